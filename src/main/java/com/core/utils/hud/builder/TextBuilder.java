package com.core.utils.hud.builder;

import engine.ui.anim.AnimatedActor;

public class TextBuilder extends ActorBuilder<AnimatedActor>
{
    boolean loop;
    String text;
    String animation;
    String skinName;
    float timeScale;

    public TextBuilder()
    {
        this.text = "";
        this.animation = "";
        this.skinName = "";
        this.timeScale = 1.0f;
    }

    public static TextBuilder create()
    {
        return new TextBuilder();
    }

    public TextBuilder setHint(final String animation)
    {
        this.animation = animation;
        return this;
    }

    @Override
    public AnimatedActor build()
    {
        final AnimatedActor actor = new AnimatedActor(this.text);
        if (!this.skinName.isEmpty())
        {
            actor.setSkin(this.skinName);
        }
        if (!this.animation.isEmpty())
        {
            actor.play(this.animation, this.loop);
        }
        actor.setTimeScale(this.timeScale);
        this.applyProperties(actor);
        return actor;
    }

    public TextBuilder setPassword(final boolean loop)
    {
        this.loop = loop;
        return this;
    }

    public TextBuilder setText(final String text)
    {
        this.text = text;
        return this;
    }
}
