/*
 * Vertical progress bar that draws the fuel region through the cached grayscale shader, with
 * u_grayness set to 1, over a track image. applyFraction crops a copy of the fuel region to a
 * share of its height and resizes the bar to match. It keeps the bar's top edge fixed, so the bar
 * grows downward.
 */
package com.core.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.game.GameApplication;

public class GrayscaleVerticalBar extends BarGroup {
    com.core.utils.hud.SpriteImage grayBar;

    public GrayscaleVerticalBar(TextureRegion fill, TextureRegion fuel, float x, float y) {
        setSize(fill.getRegionWidth(), fill.getRegionHeight());
        trackImage = new Image(fill);
        grayBar = new com.core.utils.hud.SpriteImage(fuel);
        grayBar.shader = GameApplication.getCache().getShader("grayscale");
        grayBar.shaderConfigurator = shaderProgram -> {
            shaderProgram.setUniformf("u_grayness", 1f);
        };
        grayBar.setShaderEnabled(true);

        fullRegion = fuel;
        // A copy, so cropping fillRegion leaves fullRegion at full height as the reference for
        // every fraction.
        fillRegion = new TextureRegion(fuel);
        baseY = y;
        grayBar.setDrawable(new TextureRegionDrawable(fillRegion));
        grayBar.setOrigin(com.badlogic.gdx.utils.Align.center);
        grayBar.setPosition(x, baseY);
        // Read before reset sets the height to 0; it stays the fixed span used to pin the top
        // edge.
        barHeight = grayBar.getHeight();

        reset();
        addActor(trackImage);
        addActor(grayBar);
    }

    @Override
    protected void applyFraction(float fraction, boolean animate) {
        if (fraction > 1) {
            return;
        }
        int calculated = (int) (fullRegion.getRegionHeight() * fraction);
        int current = fillRegion.getRegionHeight();
        if (animate) {
            int change = calculated - current;

            addAction(new TemporalAction(duration) {
                @Override
                protected void begin() {
                    setInterpolation(Interpolation.fastSlow);
                    super.begin();
                }

                @Override
                protected void update(float percent) {
                    fillRegion.setRegionHeight(current + (int) (change * percent));
                    grayBar.setHeight(current + change * percent);

                    // Pins the top edge at baseY + barHeight: with baseY 20, barHeight 100 and
                    // height 30, y becomes 90 and the bar spans 90 to 120.
                    grayBar.setY(baseY + barHeight - grayBar.getHeight());
                }
            });
        } else {
            fillRegion.setRegionHeight(calculated);

            grayBar.setHeight(calculated);

            grayBar.setY(baseY + barHeight - grayBar.getHeight());
        }
    }

    /**
     * Empties the bar without moving it; progress keeps its last value.
     */
    public void reset() {
        fillRegion.setRegionHeight(0);
        grayBar.setHeight(0);
    }
}
