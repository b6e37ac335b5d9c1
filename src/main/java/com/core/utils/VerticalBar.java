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
        fillRegion = new TextureRegion(fuel);
        baseY = y;
        fillImage.setDrawable(new TextureRegionDrawable(fillRegion));
        fillImage.setOrigin(com.badlogic.gdx.utils.Align.center);
        fillImage.setPosition(x, baseY);
        barHeight = fillImage.getHeight();

        reset();
        addActor(trackImage);
        addActor(fillImage);
        setTransform(false);
    }

    @Override
    protected void applyFraction(float percentage, boolean updateProgress) {
        if (percentage > 1) {
            return;
        }
        int calculated = (int) (fullRegion.getRegionHeight() * percentage);
        int current = fillRegion.getRegionHeight();
        if (updateProgress) {
            int floor = calculated - current;
            final int finalCurrent = current;
            final int finalFloor = floor;

            addAction(new TemporalAction(duration) {
                @Override
                protected void begin() {
                    setInterpolation(Interpolation.fastSlow);
                    super.begin();
                }

                @Override
                protected void update(float percent) {
                    fillRegion.setRegionHeight(finalCurrent + (int) (finalFloor * percent));
                    fillImage.setHeight(finalCurrent + finalFloor * percent);

                    fillImage.setY(baseY + barHeight - fillImage.getHeight());
                }
            });
        } else {
            fillRegion.setRegionHeight(calculated);

            fillImage.setHeight(calculated);

            fillImage.setY(baseY + barHeight - fillImage.getHeight());
        }
    }

    public void reset() {
        fillRegion.setRegionHeight(0);
        fillImage.setHeight(0);
    }
}
