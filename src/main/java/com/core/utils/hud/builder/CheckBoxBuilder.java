/*
 * Turns the collected button settings into a CheckBox. create() preloads the skin font named
 * "font_normal32", so the skin must be set before create() is called. build() copies every style
 * field one-to-one into a new CheckBoxStyle, so drawables that were never set stay null in the
 * style. It then creates the checkbox with the stored text and applies the shared actor
 * properties.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;

public class CheckBoxBuilder extends ButtonBuilder<CheckBox>
{
    public static CheckBoxBuilder create()
    {
        final CheckBoxBuilder builder = new CheckBoxBuilder();
        builder.font = ButtonBuilder.skin.getFont("font_normal32");
        return builder;
    }

    @Override
    public CheckBox build()
    {
        // A new style object per build keeps checkboxes from sharing one style instance, though
        // they still share the same drawables and font.
        final CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
        style.checked = super.checked;
        style.checkedFocused = super.checkedFocused;
        style.checkedOver = super.checkedOver;
        style.disabled = super.disabled;
        style.down = super.down;
        style.focused = super.focused;
        style.over = super.over;
        style.up = super.up;
        style.checkedOffsetX = super.checkedOffsetX;
        style.checkedOffsetY = super.checkedOffsetY;
        style.pressedOffsetX = super.pressedOffsetX;
        style.pressedOffsetY = super.pressedOffsetY;
        style.unpressedOffsetX = super.unpressedOffsetX;
        style.unpressedOffsetY = super.unpressedOffsetY;
        style.font = super.font;
        style.checkedFontColor = super.checkedFontColor;
        style.checkedOverFontColor = super.checkedOverFontColor;
        style.disabledFontColor = super.disabledFontColor;
        style.downFontColor = super.downFontColor;
        style.fontColor = super.fontColor;
        style.overFontColor = super.overFontColor;
        style.checkboxOff = super.checkboxOff;
        style.checkboxOn = super.checkboxOn;
        style.checkboxOffDisabled = super.checkboxOffDisabled;
        style.checkboxOnDisabled = super.checkboxOnDisabled;
        style.checkboxOnOver = super.checkboxOnOver;
        style.checkboxOver = super.checkboxOver;
        final CheckBox checkbox = new CheckBox(super.text, style);
        this.applyProperties(checkbox);
        return checkbox;
    }
}
