package com.core.utils.hud.builder;

import engine.ui.anim.AnimatedActor;

public class TextBuilder extends ActorBuilder<AnimatedActor>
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
    public AnimatedActor build()
    {
        final AnimatedActor textFiled = new AnimatedActor(this.text);
        if (!this.fontName.isEmpty())
        {
            textFiled.setSkin(this.fontName);
        }
        if (!this.hint.isEmpty())
        {
            textFiled.play(this.hint, this.password);
        }
        textFiled.setTimeScale(this.fontScale);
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
