/*
 * Starts the game on desktop in a fixed-size 450 by 800 LWJGL3 window, running GameApplication
 * with the desktop platform services.
 */
package com.game.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.game.GameApplication;

/** Starts the game in a portrait desktop window. */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Dino Bubble Shooter");
        config.setWindowedMode(450, 800);
        config.setResizable(false);
        new Lwjgl3Application(new GameApplication(new DesktopPlatform()), config);
    }
}
