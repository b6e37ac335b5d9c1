/*
 * A ball that never matches any color and does nothing when it enters or leaves the board.
 * BubbleBall detects it as a neighbor to play the stone sound.
 */
package com.game.ball;

import com.game.effect.chain.ClusterPopEffect;
import com.game.gameplay.GameplayManager;

public class StoneBall extends Ball implements IndexPredicate  {


    public StoneBall() {
        new ClusterPopEffect();
    }

    @Override
    public boolean canMatch(int type) {
       return false;
    }

    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {
        // Do nothing
    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {

    }


}
