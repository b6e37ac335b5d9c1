package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.core.utils.hud.global.HudGlobals;

/** Runs and draws the HUD's stage outside a screen's own render. */
public class HudRoot {
    public void draw(float delta, boolean act) {
        Stage stage = HudGlobals.context.stage;
        if (act) {
            stage.act(delta);
        }
        stage.draw();
    }
}
