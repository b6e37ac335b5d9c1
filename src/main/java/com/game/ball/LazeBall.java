/*
 * A Ball with empty board enter and exit hooks, so it adds no behaviour of its own.
 */
package com.game.ball;

import com.game.gameplay.GameplayManager;

public class LazeBall extends Ball {

    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {

    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {

    }
}
