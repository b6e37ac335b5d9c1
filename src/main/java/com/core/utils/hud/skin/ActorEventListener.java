/*
 * Callback contract that receives an actor, a named event, an integer parameter and arbitrary
 * data.
 */
package com.core.utils.hud.skin;

import com.badlogic.gdx.scenes.scene2d.Actor;

@FunctionalInterface
public interface ActorEventListener {
    void handle(Actor actor, String eventName, int param, Object data);
}
