/*
 * Holds the style values that button-like widgets share: press, check and release offsets, a font
 * and its state colors, and the state drawables. A subclass copies them into its library style
 * object in build(). The only setters here are the two checkbox drawables, resolved by name
 * through the shared skin when called, not at build time, so the skin must already be set.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public abstract class ButtonBuilder<T extends Button> extends WidgetGroupBuilder<T>
{
    protected float checkedOffsetX;
    protected float checkedOffsetY;
    protected float pressedOffsetX;
    protected float pressedOffsetY;
    protected float unpressedOffsetX;
    protected float unpressedOffsetY;
    protected BitmapFont font;
    protected Color checkedFontColor;
    protected Color checkedOverFontColor;
    protected Color disabledFontColor;
    protected Color downFontColor;
    protected Color fontColor;
    protected Color overFontColor;
    protected Drawable checked;
    protected Drawable checkedFocused;
    protected Drawable checkedOver;
    protected Drawable disabled;
    protected Drawable down;
    protected Drawable focused;
    protected Drawable over;
    protected Drawable up;
    protected Drawable checkboxOff;
    protected Drawable checkboxOn;
    protected Drawable checkboxOffDisabled;
    protected Drawable checkboxOnDisabled;
    protected Drawable checkboxOnOver;
    protected Drawable checkboxOver;
    /**
     * Caption passed to the widget constructor; defaults to empty.
     */
    protected String text = "";

    /**
     * The drawable is looked up now, so a later skin change does not affect this builder.
     */
    public ButtonBuilder<T> setCheckboxOff(final String name)
    {
        this.checkboxOff = ButtonBuilder.skin.getDrawable(name);
        return this;
    }

    public ButtonBuilder<T> setCheckboxOn(final String name)
    {
        this.checkboxOn = ButtonBuilder.skin.getDrawable(name);
        return this;
    }
}
