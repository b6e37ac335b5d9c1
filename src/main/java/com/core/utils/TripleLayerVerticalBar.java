/*
 * Vertical bar of three stacked images: the track, the full fuel image, and on top an overlay cut
 * from the track texture whose height follows the progress fraction. applyFraction crops a copy of
 * the fill region and keeps the overlay's top edge fixed, so the overlay grows downward over the
 * fuel.
 */
package com.core.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class TripleLayerVerticalBar extends BarGroup {
    Image overlayImage;

    public TripleLayerVerticalBar(TextureRegion fill, TextureRegion fuel, float x, float y) {
        setSize(fill.getRegionWidth(), fill.getRegionHeight());
        trackImage = new Image(fill);
        fillImage = new Image(fuel);
        overlayImage = new Image(fill);

        // Here the fraction is measured against the track region, not the fuel. fillRegion is a
        // copy, so cropping it leaves fullRegion at full height.
        fullRegion = fill;
        fillRegion = new TextureRegion(fill);
        baseY = y;
        fillImage.setDrawable(new TextureRegionDrawable(fuel));
        fillImage.setOrigin(com.badlogic.gdx.utils.Align.center);
        fillImage.setPosition(x, baseY);

        overlayImage.setDrawable(new TextureRegionDrawable(fillRegion));
        overlayImage.setOrigin(com.badlogic.gdx.utils.Align.center);
        overlayImage.setPosition(x, baseY);
        // Taken before reset sets the height to 0, so it holds the overlay's full height.
        barHeight = overlayImage.getHeight();

        reset();
        addActor(trackImage);
        addActor(fillImage);
        addActor(overlayImage);
        // Children are drawn without the group's transform, so this group's scale and rotation are
        // not applied to them.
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
                    overlayImage.setHeight(current + change * percent);

                    overlayImage.setY(baseY + barHeight - overlayImage.getHeight());
                }
            });
        } else {
            fillRegion.setRegionHeight(calculated);

            overlayImage.setHeight(calculated);

            // For example, with a track 100 high, 40% gives an overlay 40 high at baseY + 60.
            overlayImage.setY(baseY + barHeight - overlayImage.getHeight());
        }
    }

    public void reset() {
        fillRegion.setRegionHeight(0);
        overlayImage.setHeight(0);
    }
}
