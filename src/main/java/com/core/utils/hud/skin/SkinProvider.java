/*
 * Contract for a source of named UI resources, covering texture regions, fonts, nine-patches,
 * shaders, drawables and actor groups. It also reports an overall width and height and an enabled
 * flag, and can release a resource by name.
 */
package com.core.utils.hud.skin;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public interface SkinProvider {
    float getWidth();

    TextureRegion getRegion(String name);

    BitmapFont getFont(String name);

    NinePatch getNinePatch(String name, int left, int right, int top, int bottom);

    ShaderProgram getShader(String name);

    Drawable getDrawable(String name);

    Group getGroup(String name);

    float getHeight();

    void release(String res);

    boolean isEnabled();
}
