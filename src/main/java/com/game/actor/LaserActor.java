/*
 * Draws a scrolling laser beam from one texture region and plays a timed show sequence. act
 * advances offset each frame and wraps it at the texture height. draw stacks ten tiles along the
 * actor's rotation, shifted by offset, plus a strip covering the gap at the base. showLaser spawns
 * particle effects, widens the beam from scaleX 0 to 1 and then collapses it, while darkening and
 * restoring the background.
 */
package com.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.game.GameApplication;

import engine.scene.effect.particle.EffectFactory;
import engine.scene.effect.particle.EffectActor;

public class LaserActor extends Actor {
    /**
     * Scroll position in pixels, advanced by speed each frame and kept in [0, textureHeight).
     */
    int offset = 0;
    int speed = 10;
    TextureRegion texture = GameApplication.getCache().findRegion("particle", "hero_zidan7");
    int textureWidth = texture.getRegionWidth();
    int textureHeight = texture.getRegionHeight();

    public LaserActor() {
        texture.getRegionY();
        // Width scale 0 hides the beam until showLaser widens it.
        setScale(0f, 1f);
    }

    EffectActor startFx;
	EffectActor midFx;

    public void showLaser() {
        Gdx.app.log(GameApplication.gameTag, "show laser");
        clearActions();
        // Effects from an earlier call are freed first; startFx and midFx are set together, so
        // checking one covers both.
        if (startFx != null) {
            startFx.free();
            midFx.free();
        }
        GameApplication.getGameScreen().fadeBackground(Color.BLACK, 0.5f);
        // Timeline: effects spawn at once, and after 0.5 s the beam widens over 0.2 s. 0.2 s later
        // the end effect spawns, and after another 0.2 s the beam narrows to 0 in 0.1 s. Then the
        // background returns, and the effects are freed 0.4 s later.
        addAction(Actions.sequence(Actions.run(() -> {
            startFx = EffectFactory.get("laserstart").spawn(getParent(), getX(), getY());
            startFx.reset();
            startFx.setScale(2.5f);
            midFx = EffectFactory.get("laserstart0").spawn(getParent(), getX(), getY());
            midFx.reset();
            midFx.setScale(2f);
        }), Actions.delay(0.5f), Actions.run(() -> {
        }), Actions.scaleTo(1f, 1f, 0.2f), Actions.delay(0.2f), Actions.run(() -> {
            EffectActor endFx = EffectFactory.get("laserend").spawn(getParent(), getX(), getY());
            endFx.reset();
            endFx.setScale(1f);
        }), Actions.delay(0.2f), Actions.scaleTo(0, 1.5f, 0.1f), Actions.run(() -> {
            GameApplication.getGameScreen().fadeBackground(Color.WHITE, 0.5f);
            startFx.addAction(Actions.scaleTo(0, 0, 0.1f));
        }), Actions.delay(0.4f), Actions.run(() -> {
            startFx.free();
            midFx.free();
        })));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        offset += speed;
        offset %= textureHeight;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        {
            int vOffset = offset;
            texture.setRegionHeight(textureHeight);
            for (int i = 0; i < 10; i++) {
                // Each tile sits pos pixels along the rotated up direction; at rotation 0, sin is
                // 0 and cos is 1, so with offset 10 and height 64 the tiles start at y+10, y+74
                // and so on.
                int pos = vOffset + textureHeight * i;
                float angle = getRotation();
                float x = MathUtils.sinDeg(angle) * pos;
                float y = MathUtils.cosDeg(angle) * pos;
                batch.draw(texture,
                        -x + getX() - textureWidth / 2f, y + getY(), textureWidth / 2f, 0,
                        textureWidth, texture.getRegionHeight(), getScaleX(), 1, getRotation());
            }
        }
        // Fills the first offset pixels below the first tile with a strip of that height drawn at
        // the actor's position.
        if (offset >= 1) {
            int vOffset = offset;
            texture.scroll(0, vOffset);
            texture.setRegionHeight(vOffset);
            batch.draw(texture, getX() - textureWidth / 2f, getY(),
                    textureWidth / 2f, 0, textureWidth, texture.getRegionHeight(), getScaleX(),
                    1, getRotation());
        }
    }
}
