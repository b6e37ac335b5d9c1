/*
 * A ball that does nothing on board entry or exit. init sets its stateTime to a random value from
 * 0 to 100, so each instance starts at a random point.
 */
package com.game.ball;

import com.badlogic.gdx.math.MathUtils;
import com.game.gameplay.GameplayManager;

public class RandomBall extends Ball {

    @Override
    public void init() {
        super.init();
        stateTime = MathUtils.random(0f, 100f);
    }

    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {
        // Do nothing
    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {
        // Do nothing
    }
}
