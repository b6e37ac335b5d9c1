/*
 * An animated ball that draws a glow region over itself in stage mode and takes its color from
 * GameplayManager.pickNextEgg when attachToBoard is called. It matches by color index and does
 * nothing on board entry or exit. init loads the UI region named by its data, as BubbleBall does.
 */
package com.game.ball;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.game.GameApplication;
import com.game.effect.chain.ClusterPopEffect;
import com.game.gameplay.GameplayManager;

public class HighlightBall extends AnimatedBall implements IndexPredicate {
    TextureRegion glowRegion;
    public HighlightBall() {
        new ClusterPopEffect();
        glowRegion = GameApplication.getCache().getRegion("ui","e19");
    }

    public void attachToBoard(){
        int type = GameplayManager.getInstance().pickNextEgg();
        this.setColorType(type);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // In skeleton mode only the skeleton is drawn, with no glow.
        if (!useStage) return;
        int spriteWidth = glowRegion.getRegionWidth();
        int spriteHeight = glowRegion.getRegionHeight();
        batch.setColor(Color.WHITE);
        // The glow is centered on the actor's center at 1.05 times the region size, then uses the
        // actor's origin, scale and rotation.
        batch.draw(glowRegion, this.getX(Align.center)-spriteWidth/2f,this.getY(Align.center)-spriteHeight/2f,this.getOriginX(),this.getOriginY(),
                spriteWidth *1.05f,spriteHeight *1.05f,this.getScaleX(),getScaleY(),getRotation());
    }

    @Override
    public boolean canMatch(int type) {
        return this.getColorIndex() == type;
    }

    @Override
    public void init() {
        super.init();
        super.loadSkeletonWithAnimation(data.getEffectGroup(), data.getEffectName());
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
