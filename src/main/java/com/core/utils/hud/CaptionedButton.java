package com.core.utils.hud;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

/**
 * A progress bar: a background with a fill inset by (padX, padY) that shows the given percent of
 * the fill region's width, and a caption centred on it, moved by (labelX, labelY).
 */
public class CaptionedButton extends Group {
    private final TextureRegion fullRegion;
    private final TextureRegion fillRegion;
    private final Image fillImage;
    private final float duration = 0.2f;

    public CaptionedButton(TextureRegion background, TextureRegion fill, float padX, float padY, Label label, float labelX, float labelY) {
        Image backgroundImage = new Image(background);
        setSize(backgroundImage.getWidth(), backgroundImage.getHeight());
        addActor(backgroundImage);

        fullRegion = fill;
        fillRegion = new TextureRegion(fill);
        fillImage = new Image(new TextureRegionDrawable(fillRegion));
        fillImage.setPosition(padX, padY);
        addActor(fillImage);

        label.setPosition(getWidth() / 2f + labelX, getHeight() / 2f + labelY, Align.center);
        addActor(label);
    }

    /** Shows {@code percent} (0..100) of the fill, sliding to it when {@code animate}. */
    public void setPercent(float percent, boolean animate) {
        final int toWidth = (int) (fullRegion.getRegionWidth() * MathUtils.clamp(percent, 0f, 100f) / 100f);
        if (!animate) {
            setFillWidth(toWidth);
            return;
        }
        final int fromWidth = fillRegion.getRegionWidth();
        addAction(new TemporalAction(duration, Interpolation.fastSlow) {
            @Override
            protected void update(float progress) {
                setFillWidth(fromWidth + (int) ((toWidth - fromWidth) * progress));
            }
        });
    }

    private void setFillWidth(int width) {
        fillRegion.setRegionWidth(width);
        fillImage.setWidth(width);
    }
}
