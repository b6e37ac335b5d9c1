/*
 * Callback that receives a ShaderProgram so the caller can configure it.
 */
package com.core.utils.hud.skin;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

@FunctionalInterface
public interface ShaderConfigurator {
    void apply(ShaderProgram shader);
}
