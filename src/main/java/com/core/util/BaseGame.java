package com.core.util;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

public abstract class BaseGame extends Game {

    @Override
    public BaseScreen getScreen() {
        return (BaseScreen) super.getScreen();
    }

    /** Touches go to the stage first, then to the screen now shown. */
    @Override
    public void setScreen(Screen screen) {
        super.setScreen(screen);
        ScreenSize.getInputProcessor().setProcessors(ScreenSize.getStage(), getScreen());
    }
}
