package com.core.utils.hud.builder;

import extra.actors.input.HudTextField;

public class TextBuilder extends ActorBuilder<HudTextField>
{
    boolean password;
    String text;
    String hint;
    String fontName;
    float fontScale;

    public TextBuilder()
    {
        this.text = "";
        this.hint = "";
        this.fontName = "";
        this.fontScale = 1.0f;
    }

    public static TextBuilder create()
    {
        final TextBuilder imageBuilder = new TextBuilder();
        return imageBuilder;
    }

    public TextBuilder setHint(final String hint)
    {
        this.hint = hint;
        return this;
    }

    @Override
    public HudTextField build()
    {
        final HudTextField textFiled = new HudTextField(this.text);
        if (!this.fontName.isEmpty())
        {
            textFiled.setFontName(this.fontName);
        }
        if (!this.hint.isEmpty())
        {
            textFiled.setHint(this.hint, this.password);
        }
        textFiled.setFontScale(this.fontScale);
        this.applyProperties(textFiled);
        return textFiled;
    }

    public TextBuilder setPassword(final boolean p)
    {
        this.password = p;
        return this;
    }

    public TextBuilder setText(final String text)
    {
        this.text = text;
        return this;
    }
}
