/*
 * A ball that needs three hits to clear. Each hit() spawns an effect numbered by the hit count,
 * and the first two hits swap in a more damaged frame. The third hit explodes the ball and makes
 * the manager destroy matches and drop unanchored rows. It never matches any color, and reset()
 * zeroes the hit count for pooled reuse.
 */
package com.game.ball;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.game.GameApplication;
import com.game.gameplay.GameplayManager;
import com.game.gameplay.PlayView;
import com.game.popup.Popup;

import engine.scene.effect.particle.EffectFactory;

public class BrokenBall extends Ball implements IndexPredicate {

    int hitCount = 0;

    public void hit() {
        hitCount++;
        Vector2 position = Popup.getStagePosition(this, Align.center);
        // In spinner mode the effect sits at the ball's stage centre inside fallGroup; otherwise
        // at its local x centre with y 0 inside board.
        float x = GameApplication.getSession().playData.spinner ? position.x : getX(Align.center);
        float y = GameApplication.getSession().playData.spinner ? position.y : 0;

        Group group = GameApplication.getSession().playData.spinner ? PlayView.getInstance().fallGroup : board;
        EffectFactory.get("explodeball" + hitCount).spawn(group, x, y);

        SoundPlayer.play("broken_ball.mp3");
        if (hitCount == 1) {
            setSingleFrame(GameApplication.getCache().getRegion("ui", "e14_2"), 0);
        } else if (hitCount == 2) {
            setSingleFrame(GameApplication.getCache().getRegion("ui", "e14_3"), 0);
        } else {
            explode(false);
            GameplayManager.getInstance().destroyMatches();
            GameplayManager.getInstance().dropUnanchoredRows();
        }
    }

    @Override
    public void onBoardEnter(GameplayManager gameplayManager) {

    }

    @Override
    public void onBoardExit(GameplayManager gameplayManager) {

    }

    @Override
    public void reset() {
        super.reset();
        hitCount = 0;
    }

    @Override
    public boolean canMatch(int colorIndex) {
        return false;
    }
}
