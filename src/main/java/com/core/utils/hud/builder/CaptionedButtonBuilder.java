/*
 * Builds a CaptionedButton from two named skin regions, a background and a fill, plus a caption
 * made with LabelBuilder. The caption text, scale and alignment become a label first. The button
 * is then built from the regions, offsets, label and caption position. It gets its percent and
 * finally passes through the shared property step that sizes and attaches it.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.CaptionedButton;

public class CaptionedButtonBuilder extends ActorBuilder<CaptionedButton>
{
    public String labelText;
    public String fill;
    public String background;
    /**
     * Offsets handed to the CaptionedButton constructor together with the two regions.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Passed to setPercent on the built button, with false as the second argument.
     */
    public float percent;
    public float captionScale;
    public float captionX;
    public float captionY;
    public int captionAlign;

    /**
     * The caption defaults to scale 1 and center alignment; the other numeric fields start at 0.
     */
    public CaptionedButtonBuilder()
    {
        this.captionScale = 1.0f;
        this.captionAlign = Align.center;
    }

    public static CaptionedButtonBuilder create()
    {
        final CaptionedButtonBuilder builder = new CaptionedButtonBuilder();
        return builder;
    }

    public CaptionedButtonBuilder setBackground(final String region)
    {
        this.background = region;
        return this;
    }

    @Override
    public CaptionedButton build()
    {
        // The label builder gets no parent, so its applyProperties attaches nothing and the label
        // ends up only inside the button.
        final LabelBuilder labelBuilder = LabelBuilder.create();
        labelBuilder.setText(this.labelText);
        labelBuilder.setFontScale(this.captionScale);
        labelBuilder.setAlign(this.captionAlign);
        final Label label = labelBuilder.build();
        // Both regions are looked up by name at build time, so background and fill must name
        // regions the skin has.
        final CaptionedButton group = new CaptionedButton(ActorBuilder.skin.getRegion(this.background), ActorBuilder.skin.getRegion(this.fill), this.offsetX, this.offsetY, label, this.captionX, this.captionY);
        group.setPercent(this.percent, false);
        this.applyProperties(group);
        return group;
    }

    public CaptionedButtonBuilder setFill(final String region)
    {
        this.fill = region;
        return this;
    }

    public CaptionedButtonBuilder setCaptionScale(final float captionScale)
    {
        this.captionScale = captionScale;
        return this;
    }

    public CaptionedButtonBuilder setOffset(final float x, final float y)
    {
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    public CaptionedButtonBuilder setPercent(final float percent)
    {
        this.percent = percent;
        return this;
    }
}
