package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.utils.hud.skin.ActorEventListener;

/**
 * The HUD root: a {@link HudGroup} that also keeps event handlers by name. Clicks bound to a path
 * and events sent by name reach the handler registered under that name, if any.
 */
public class GameStage extends HudGroup {
    private final ObjectMap<String, ActorEventListener> handlers = new ObjectMap<>();

    public GameStage(float width, float height) {
        super(width, height);
    }

    public void registerHandler(String name, ActorEventListener handler) {
        // A later handler under the same name replaces the earlier one.
        handlers.put(name, handler);
    }

    /** A click on the actor at the path sends {@code event} to the handler named {@code handler}. */
    public void bindClick(String path, final String handler, final String event, final int param, final Object data) {
        // The path must name an actor when binding. It is looked up once, not on each click.
        final Actor actor = find(path, Actor.class);
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent e, float x, float y) {
                // The handler is looked up by name at click time, so it may be registered after
                // binding.
                deliver(handler, actor, event, param, data);
            }
        });
    }

    /** Sends the event to the handler registered under that name; a name nobody registered does nothing. */
    public void sendEvent(String handler, String event, int param, Object data) {
        // Events not raised by a click carry a null actor.
        deliver(handler, null, event, param, data);
    }

    private void deliver(String name, Actor actor, String event, int param, Object data) {
        ActorEventListener handler = handlers.get(name);
        if (handler != null) {
            handler.handle(actor, event, param, data);
        }
    }

    /** Shows a popup: adds it to the HUD and places it by {@link #addAligned}. */
    public void showPopup(Actor popup, int align) {
        // The popup's current x,y are taken as the offset, so set them before showing it.
        addAligned(popup, align);
    }
}
