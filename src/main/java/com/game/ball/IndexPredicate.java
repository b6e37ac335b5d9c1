package com.game.ball;

public interface IndexPredicate { boolean test(int idx); }
