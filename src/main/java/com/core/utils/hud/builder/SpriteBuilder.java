package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.utils.hud.SpriteImage;
import com.core.utils.hud.skin.ShaderConfigurator;

public class SpriteBuilder extends ActorBuilder<Image>
{
    String path;
    String atlasName;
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
            final SpriteImage sheetGroup = new SpriteImage(SpriteBuilder.skin.getRegion(this.path));
            sheetGroup.shader = SpriteBuilder.skin.getShader(this.atlasName);
            sheetGroup.shaderEnabled = this.shaderEnabled;
            sheetGroup.shaderConfigurator = this.shaderConfigurator;
            this.applyProperties(sheetGroup);
            return sheetGroup;
        }
        final SpriteImage sheetGroup = new SpriteImage();
        this.applyProperties(sheetGroup);
        return sheetGroup;
    }

    public SpriteBuilder region(final String path)
    {
        this.path = path;
        return this;
    }

    public SpriteBuilder shader(final String atlasName)
    {
        this.atlasName = atlasName;
        return this;
    }

    public SpriteBuilder shaderSetup(final ShaderConfigurator shaderConfigurator)
    {
        this.shaderConfigurator = shaderConfigurator;
        return this;
    }
}
