/*
 * Builds a SpriteImage from a named skin region and gives it a shader looked up by name, an enable
 * flag and an optional configurator. With no region set it returns a bare SpriteImage with only
 * the shared properties applied. The return type is narrowed to SpriteImage, which the override
 * allows because it is an Image.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.utils.hud.SpriteImage;
import com.core.utils.hud.skin.ShaderConfigurator;

public class SpriteBuilder extends ActorBuilder<Image>
{
    String path;
    String shaderName;
    ShaderConfigurator shaderConfigurator;
    boolean shaderEnabled;

    public static SpriteBuilder create()
    {
        final SpriteBuilder builder = new SpriteBuilder();
        return builder;
    }

    @Override
    public SpriteImage build()
    {
        if (this.path != null)
        {
            final SpriteImage image = new SpriteImage(SpriteBuilder.skin.getRegion(this.path));
            // The shader name is passed to the skin unchanged, even when shader() was never
            // called.
            image.shader = SpriteBuilder.skin.getShader(this.shaderName);
            image.shaderEnabled = this.shaderEnabled;
            image.shaderConfigurator = this.shaderConfigurator;
            this.applyProperties(image);
            return image;
        }
        final SpriteImage image = new SpriteImage();
        this.applyProperties(image);
        return image;
    }

    public SpriteBuilder region(final String path)
    {
        this.path = path;
        return this;
    }

    public SpriteBuilder shader(final String shaderName)
    {
        this.shaderName = shaderName;
        return this;
    }

    public SpriteBuilder shaderSetup(final ShaderConfigurator shaderConfigurator)
    {
        this.shaderConfigurator = shaderConfigurator;
        return this;
    }
}
