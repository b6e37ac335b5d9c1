/*
 * Draws as a plain Image unless shaderEnabled is set. Then it puts its shader on the batch for its
 * own draw, lets the configurator apply its settings if one is given, and puts the batch back
 * afterwards.
 */
package com.core.utils.hud;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.utils.hud.skin.ShaderConfigurator;

/** An image that, while its shader is enabled, draws with that shader set up by its configurator. */
public class SpriteImage extends Image {
    public ShaderProgram shader;
    public boolean shaderEnabled;
    public ShaderConfigurator shaderConfigurator;

    public SpriteImage() {
    }

    public SpriteImage(TextureRegion region) {
        super(region);
    }

    public void setShaderEnabled(boolean enabled) {
        shaderEnabled = enabled;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!shaderEnabled) {
            super.draw(batch, parentAlpha);
            return;
        }
        batch.setShader(shader);
        if (shaderConfigurator != null) {
            shaderConfigurator.apply(shader);
        }
        super.draw(batch, parentAlpha);
        // Setting null returns the batch to its default shader, so actors drawn after this one are
        // not affected.
        batch.setShader(null);
    }
}
