/*
 * Base for animated progress bars. setProgress takes a percentage, turns it into a fraction and
 * passes it to applyFraction, which crops fillRegion and resizes the image to that share of
 * fullRegion. Subclasses must assign the images and regions before any progress is set.
 */
package com.core.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BarGroup extends Group {
    Image fillImage;
    Image trackImage;
    TextureRegion fullRegion;
    TextureRegion fillRegion;
    float baseY;
    float barHeight;
    float duration = 0.2f;
    float progress = 0f;

    public Image getTrackImage() {
        return trackImage;
    }

    public Image getFillImage() {
        return fillImage;
    }

    /**
     * Negative values are ignored. Values above 100 are still stored in progress, but
     * applyFraction then drops them.
     */
    public void setProgress(float percentage, boolean animate) {
        if (percentage < 0) {
            return;
        }
        progress = percentage;
        applyFraction(percentage * 0.01f, animate);
    }

    protected void applyFraction(float fraction, boolean animate) {
        if (fraction > 1) {
            return;
        }
        // For example, a full region 200 wide at 45% gives 90.
        int calculated = (int) (fullRegion.getRegionWidth() * fraction);
        int current = fillRegion.getRegionWidth();
        if (animate) {
            // current and change are captured now, so the action eases from the width at call time
            // to the target over duration seconds.
            int change = calculated - current;

            addAction(new TemporalAction(duration) {
                @Override
                protected void begin() {
                    setInterpolation(Interpolation.fastSlow);
                    super.begin();
                }

                @Override
                protected void update(float percent) {
                    fillRegion.setRegionWidth(current + (int) (change * percent));
                    fillImage.setWidth(current + change * percent);
                }
            });
        } else {
            fillRegion.setRegionWidth(calculated);
            fillImage.setWidth(calculated);
        }
    }
}
