/*
 * Narrows the actor builder to scene2d Group types without adding state.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.Group;

abstract class GroupBuilder<T extends Group> extends ActorBuilder<T>
{
    public GroupBuilder()
    {
    }
}
