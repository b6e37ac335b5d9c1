/*
 * Builds an AnimatedActor from a skeleton name, optionally switching its skin and starting an
 * animation, then sets its playback time scale and the shared actor properties. An empty skin name
 * or animation name skips that step.
 */
package com.core.utils.hud.builder;

import engine.ui.anim.AnimatedActor;

public class TextBuilder extends ActorBuilder<AnimatedActor>
{
    boolean loop;
    String skeleton;
    String animation;
    String skinName;
    /**
     * Defaults to 1 and is passed to setTimeScale on every build.
     */
    float timeScale;

    public TextBuilder()
    {
        this.skeleton = "";
        this.animation = "";
        this.skinName = "";
        this.timeScale = 1.0f;
    }

    public static TextBuilder create()
    {
        return new TextBuilder();
    }

    public TextBuilder setAnimation(final String animation)
    {
        this.animation = animation;
        return this;
    }

    @Override
    public AnimatedActor build()
    {
        final AnimatedActor actor = new AnimatedActor(this.skeleton);
        if (!this.skinName.isEmpty())
        {
            actor.setSkin(this.skinName);
        }
        if (!this.animation.isEmpty())
        {
            // The loop flag is read at build time, so setLoop works before or after setAnimation.
            actor.play(this.animation, this.loop);
        }
        actor.setTimeScale(this.timeScale);
        this.applyProperties(actor);
        return actor;
    }

    public TextBuilder setLoop(final boolean loop)
    {
        this.loop = loop;
        return this;
    }

    public TextBuilder setSkeleton(final String skeleton)
    {
        this.skeleton = skeleton;
        return this;
    }
}
