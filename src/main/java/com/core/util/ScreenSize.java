package com.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

/** The one stage of the game: its virtual size, its layers and its input. */
public final class ScreenSize {
    public static float timeScale = 1f;

    private static Stage stage;
    private static final InputMultiplexer input = new InputMultiplexer();

    private ScreenSize() {
    }

    public static void setViewport(float width, float height, float x, float y) {
        stage = new Stage(new FitViewport(width, height));
        stage.getRoot().setPosition(x, y);
        for (Layer layer : Layer.values()) {
            layer.getGroup().clear();
            stage.addActor(layer.getGroup());
        }
        input.setProcessors(stage);
        Gdx.input.setInputProcessor(input);
    }

    public static Stage getStage() {
        return stage;
    }

    /** The stage and the current screen, in that order (BaseGame puts the screen in). */
    public static InputMultiplexer getInputProcessor() {
        return input;
    }

    public static int getWidth() {
        return (int) stage.getViewport().getWorldWidth();
    }

    public static int getHeight() {
        return (int) stage.getViewport().getWorldHeight();
    }

    /** Replaces what the layer shows with the group. */
    public static void attach(Layer layer, Group group) {
        layer.getGroup().clearChildren();
        layer.getGroup().addActor(group);
    }
}
