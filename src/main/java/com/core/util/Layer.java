package com.core.util;

import com.badlogic.gdx.scenes.scene2d.Group;

/** The stage's groups, in drawing order. */
public enum Layer {
    bg, game, ui, top;

    private final Group group = new Group();

    public Group getGroup() {
        return group;
    }
}
