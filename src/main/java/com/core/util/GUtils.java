/*
 * Small drawing and text helpers: coloured overlay images built on one shared white pixel, and
 * time formatting for countdowns.
 */
package com.core.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public final class GUtils {
    private static Texture white;

    private GUtils() {
    }

    /** A plain rectangle of the given colour and alpha. */
    public static Image createOverlay(Color color, float width, float height, float alpha) {
        // The white texture is created on first use and then shared by every overlay; the pixmap
        // can be disposed once its pixels are in the texture.
        if (white == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            white = new Texture(pixmap);
            pixmap.dispose();
        }
        Image image = new Image(white);
        image.setSize(width, height);
        // Tinting white by the colour gives exactly that colour at the requested alpha.
        image.setColor(color.r, color.g, color.b, alpha);
        return image;
    }

    /** HH:MM:SS */
    public static String msToHhMmSs(long ms) {
        // Negative input counts as 0; 3723500 ms gives s = 3723, which formats as 01:02:03.
        long s = Math.max(0, ms) / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** HH:MM */
    public static String msToHhMm(long ms) {
        // 3723500 ms gives m = 62, which formats as 01:02; the hours field does not wrap, so 100
        // hours shows as 100:00.
        long m = Math.max(0, ms) / 60000;
        return String.format("%02d:%02d", m / 60, m % 60);
    }
}
