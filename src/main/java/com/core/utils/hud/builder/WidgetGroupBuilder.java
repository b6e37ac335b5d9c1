/*
 * Narrows the group builder to WidgetGroup types without adding anything; ButtonBuilder extends
 * it.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

abstract class WidgetGroupBuilder<T extends WidgetGroup> extends GroupBuilder<T>
{
}
