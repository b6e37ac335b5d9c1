/*
 * Exercises GameStage on a 720 by 1280 stage. One test binds a click to a named handler, finding
 * the actor by a slash-separated path of registered names. Another sends events to handlers by
 * name, and a third shows an aligned popup and removes it. Each test gets a fresh stage, because
 * JUnit makes a new instance of the class for each test.
 */
package com.core.utils.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class GameStageTest {
    private final GameStage hud = new GameStage(720, 1280);

    @Test
    public void clickOnBoundPathReachesItsHandler() {
        HudGroup popup = new HudGroup(400, 300);
        Actor ok = new Actor();
        ok.setBounds(150, 100, 100, 50);
        popup.addActor(ok);
        popup.registerActor("ok", ok);
        hud.addActor(popup);
        hud.registerActor("popup", popup);
        List<Object[]> calls = new ArrayList<>();
        // The handler records all four arguments so the test can check exactly what the click
        // delivered.
        hud.registerHandler("popupHandler", (actor, event, param, data) -> calls.add(new Object[]{actor, event, param, data}));

        // popup/ok resolves through the name registered on the stage, then the name registered on
        // the popup; "ok", 3 and "data" are the event, parameter and data passed on.
        hud.bindClick("popup/ok", "popupHandler", "ok", 3, "data");
        click(ok);

        assertEquals(1, calls.size());
        // The bound actor comes first, followed by the three values given to bindClick.
        assertArrayEquals(new Object[]{ok, "ok", 3, "data"}, calls.get(0));
    }

    @Test
    public void eventForAnUnregisteredHandlerDoesNothing() {
        List<String> events = new ArrayList<>();
        hud.registerHandler("levelHandler", (actor, event, param, data) -> events.add(event));

        // No handler is registered under this name, so the event must neither throw nor reach
        // levelHandler.
        hud.sendEvent("addHeartHandler", "show", 0, null);
        hud.sendEvent("levelHandler", "unlock", 2, null);

        assertEquals(Collections.singletonList("unlock"), events);
    }

    @Test
    public void popupIsShownCentredAndHiddenAgain() {
        HudGroup popup = new HudGroup(600, 400);

        hud.showPopup(popup, Align.center);
        assertSame(hud, popup.getParent());
        // The centre of a 720 by 1280 stage is 360 across and 640 up.
        assertEquals(360, popup.getX(Align.center), 0f);
        assertEquals(640, popup.getY(Align.center), 0f);

        popup.remove();
        assertFalse(hud.getChildren().contains(popup, true));
    }

    private static void click(Actor actor) {
        // Uses the actor's centre in stage coordinates so that listeners checking whether the
        // touch is over the actor accept it.
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // A touchDown followed by a touchUp at the same point is what a click listener counts as a
        // click.
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStageX(at.x);
            event.setStageY(at.y);
            // The events are fired straight at the actor, not through the stage's input handling,
            // so touch focus is turned off for them.
            event.setTouchFocus(false);
            actor.fire(event);
        }
    }
}
