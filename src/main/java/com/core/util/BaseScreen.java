/*
 * Base for screens that all draw into the one shared stage from ScreenSize. show calls create, and
 * render clears to black, acts the stage, calls update, then draws. Switching goes through the
 * application's Game, either at once or from inside a transition action on the stage root.
 */
package com.core.util;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;

import lib.engine.transition.ScreenTransition;

public abstract class BaseScreen extends InputAdapter implements Screen {
    protected String screenName = "";

    /** Builds or re-attaches the screen's actors; runs each time the screen is shown. */
    public void create() {
    }

    /** Runs once a frame, after the stage has acted. */
    public void update() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void switchScreen(BaseScreen screen) {
        ((Game) Gdx.app.getApplicationListener()).setScreen(screen);
    }

    public void setScreen(BaseScreen screen) {
        switchScreen(screen);
    }

    public void transitionTo(BaseScreen screen, ScreenTransition transition) {
        ScreenSize.getStage().getRoot().addAction(transition.around(() -> switchScreen(screen)));
    }

    @Override
    public void show() {
        create();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        ScreenSize.getStage().act(delta);
        // update runs after act, so it sees this frame's actor state, and before draw, so its
        // changes show in the same frame.
        update();
        ScreenSize.getStage().draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera on the virtual world after the window size changes.
        ScreenSize.getStage().getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
