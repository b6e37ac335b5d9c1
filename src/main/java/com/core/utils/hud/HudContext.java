package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.core.util.ScreenSize;

/** The HUD root together with the libGDX stage (and so the viewport) it is shown in. */
public class HudContext {
    public final GameStage root;
    public final Stage stage;

    public HudContext(GameStage root) {
        this.root = root;
        this.stage = ScreenSize.getStage();
    }
}
