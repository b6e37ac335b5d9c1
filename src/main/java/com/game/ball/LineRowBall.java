/*
 * On landing, the ball places itself at the current cell and explodes at once. Exploding hits each
 * BrokenBall in the row after its own, at most once each through pendingBalls. It schedules the
 * level-end check and input re-enable after the ColumnPopEffect swap delay and spawns a lightning
 * effect. It then removes itself and has the manager destroy matches and drop unanchored rows.
 */
package com.game.ball;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.HudGroup;
import com.game.actor.BoardActor;
import com.game.effect.chain.ColumnPopEffect;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;

import engine.scene.effect.particle.EffectFactory;

public class LineRowBall extends Ball {

    public DropStrategy delayStrategy;

    public LineRowBall() {
        this.delayStrategy = new ColumnPopEffect();
    }

    protected void fireRow(Ball ball) {
        // Reads the row at getRow() + 1, so that row must exist in Board.rows.
        for (Ball nextBall : Board.getInstance().rows.get(ball.getRow() + 1).pieces) {
            if (nextBall instanceof BrokenBall) {
                if (!pendingBalls.contains(nextBall, false)) {
                    pendingBalls.add(nextBall);
                    ((BrokenBall) nextBall).hit();
                }
            }
        }
    }

    @Override
    public void init() {
        super.init();
        stateTime = MathUtils.random(0f, 100f);
    }

    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {
        BoardActor.currentRow.placePiece(this, BoardActor.currentCol);
        explode(true);
    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {
        System.out.println("line row ball collide");
    }

    @Override
    public void explode(boolean showEffect) {
        // Cleared first, so fireRow's once-per-ball check starts empty for this blast.
        pendingBalls.clear();
        fireRow(this);
        float dropDelay = delayStrategy.getSwapDelay(this);
        ((HudGroup) GameplayManager.board).addAction(Actions.delay(dropDelay, Actions.run(() -> {
            GameplayManager.board.checkLevelEnd();
            GameplayManager.setInputEnabled(true);
        })));
        EffectFactory.get("lighting").spawn(board, getX(Align.center), 0);
        super.explode(showEffect);
        GameplayManager.getInstance().destroyMatches();
        GameplayManager.getInstance().dropUnanchoredRows();
    }

}
