package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.CaptionedButton;

public class CaptionedButtonBuilder extends ActorBuilder<CaptionedButton>
{
    public String labelText;
    public String caption;
    public String regionName;
    public float offsetX;
    public float offsetY;
    public float padding;
    public float captionScale;
    public float captionX;
    public float captionY;
    public int captionAlign;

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

    public CaptionedButtonBuilder setName2(final String text)
    {
        this.regionName = text;
        return this;
    }

    @Override
    public CaptionedButton build()
    {
        final LabelBuilder labelBuilder = LabelBuilder.create();
        labelBuilder.setText(this.labelText);
        labelBuilder.setFontScale(this.captionScale);
        labelBuilder.setAlign(this.captionAlign);
        final Label label = labelBuilder.build();
        final CaptionedButton group = new CaptionedButton(ActorBuilder.skin.getRegion(this.regionName), ActorBuilder.skin.getRegion(this.caption), this.offsetX, this.offsetY, label, this.captionX, this.captionY);
        group.setPercent(this.padding, false);
        this.applyProperties(group);
        return group;
    }

    public CaptionedButtonBuilder setCaption(final String text)
    {
        this.caption = text;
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

    public CaptionedButtonBuilder setPadding(final float padding)
    {
        this.padding = padding;
        return this;
    }
}
