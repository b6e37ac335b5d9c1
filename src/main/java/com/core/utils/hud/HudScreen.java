package com.core.utils.hud;

/** A full-screen {@link HudGroup} that a play screen builds its layers in. */
public class HudScreen extends HudGroup {
    public HudScreen(float width, float height) {
        super(width, height);
    }
}
