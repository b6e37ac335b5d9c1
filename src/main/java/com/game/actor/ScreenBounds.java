/*
 * Holds horizontal bounds spanning 0 to the screen width, built once when the class loads; width
 * is maxX minus minX.
 */
package com.game.actor;

import com.core.util.ScreenSize;
import com.core.utils.hud.builder.ImageBuilder;

public class ScreenBounds {
    private static ScreenBounds instance = new ScreenBounds();
    public float minX, maxX, width;

    public ScreenBounds() {
        ImageBuilder component = ImageBuilder.create();
        component.setImage("e1");
        component.build();
        minX = 0;
        maxX = ScreenSize.getWidth();
        ScreenSize.getHeight();

        width = maxX - minX;
    }

    public static ScreenBounds getInstance() {
        return instance;
    }

    public float getWidth() {
        return width;
    }
}
