/*
 * Vertical bar with a track image and a fuel image whose height follows the progress fraction.
 * applyFraction crops a copy of the fuel region and resizes the image while pinning its top edge
 * at baseY + barHeight, so the fill extends downward as the fraction rises.
 */
package com.core.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class VerticalBar extends BarGroup {
    public VerticalBar(TextureRegion fill, TextureRegion fuel, float x, float y) {
        setSize(fill.getRegionWidth(), fill.getRegionHeight());
        trackImage = new Image(fill);
        fillImage = new Image(fuel);

        fullRegion = fuel;
        // A copy, so that cropping it keeps fullRegion as the full-height reference.
        fillRegion = new TextureRegion(fuel);
        baseY = y;
        fillImage.setDrawable(new TextureRegionDrawable(fillRegion));
        fillImage.setOrigin(com.badlogic.gdx.utils.Align.center);
        fillImage.setPosition(x, baseY);
        // Read before reset sets the height to 0, so it holds the image's full height.
        barHeight = fillImage.getHeight();

        reset();
        addActor(trackImage);
        addActor(fillImage);
        setTransform(false);
    }

    @Override
    protected void applyFraction(float fraction, boolean animate) {
        if (fraction > 1) {
            return;
        }
        int calculated = (int) (fullRegion.getRegionHeight() * fraction);
        int current = fillRegion.getRegionHeight();
        if (animate) {
            // Positive when filling and negative when draining. The eased value is truncated for
            // the region but kept fractional for the image height.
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
                    fillImage.setHeight(current + change * percent);

                    fillImage.setY(baseY + barHeight - fillImage.getHeight());
                }
            });
        } else {
            fillRegion.setRegionHeight(calculated);

            fillImage.setHeight(calculated);

            fillImage.setY(baseY + barHeight - fillImage.getHeight());
        }
    }

    /**
     * Sets only the heights; y stays where it was until the next applyFraction.
     */
    public void reset() {
        fillRegion.setRegionHeight(0);
        fillImage.setHeight(0);
    }
}
