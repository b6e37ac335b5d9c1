/*
 * Tests whether a color index is allowed to match.
 */
package com.game.ball;

public interface IndexPredicate { boolean canMatch(int colorIndex); }
