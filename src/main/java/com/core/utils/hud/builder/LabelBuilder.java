/*
 * Builds a Label with a style made fresh on each build. The font is taken from the skin by name,
 * falling back to "font_normal32", and the color is parsed from a hex string that defaults to
 * "FFFFFF". Font scale and optional wrapping are applied before the shared actor properties.
 * Because of that order, an explicit builder size still overrides the wrap width.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class LabelBuilder extends ActorBuilder<Label>
{
    public String fontName;
    public String text;
    public String fontColor;
    public float fontScale;
    public boolean wrap;
    public float wrapWidth;

    /**
     * Private, so instances come only from create().
     */
    private LabelBuilder()
    {
        this.fontName = "";
        this.text = "";
        this.fontScale = 1.0f;
    }

    public static LabelBuilder create()
    {
        final LabelBuilder builder = new LabelBuilder();
        return builder;
    }

    public LabelBuilder setWrap(final boolean wrap, final float width)
    {
        this.wrap = wrap;
        this.wrapWidth = width;
        return this;
    }

    @Override
    public Label build()
    {
        // The fallback is written back into the field, so a reused builder keeps "font_normal32"
        // from then on.
        this.fontName = (this.fontName.equals("") ? "font_normal32" : this.fontName);
        final Label.LabelStyle style = new Label.LabelStyle();
        style.fontColor = Color.valueOf((this.fontColor == null) ? "FFFFFF" : this.fontColor);
        style.font = LabelBuilder.skin.getFont(this.fontName);
        final Label label = new Label(this.text, style);
        label.setFontScale(this.fontScale);
        if (this.wrap)
        {
            label.setWrap(true);
            // Wrapping breaks lines at the label width, so the width is set together with the wrap
            // flag.
            label.setWidth(this.wrapWidth);
        }
        this.applyProperties(label);
        return label;
    }

    public LabelBuilder setFontName(final String font)
    {
        this.fontName = font;
        return this;
    }

    public LabelBuilder setFontColor(final String color)
    {
        this.fontColor = color;
        return this;
    }

    public LabelBuilder setFontScale(final float scale)
    {
        this.fontScale = scale;
        return this;
    }

    public LabelBuilder setTextInt(final int value)
    {
        // String concatenation turns the int into its decimal text, e.g. 42 becomes "42".
        this.text = "" + value;
        return this;
    }

    public LabelBuilder setText(final String text)
    {
        this.text = text;
        return this;
    }

    public LabelBuilder text(final String text)
    {
        return this.setText(text);
    }
}
