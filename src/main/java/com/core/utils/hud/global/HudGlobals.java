package com.core.utils.hud.global;

import com.core.utils.hud.HudContext;

/** The HUD context of the running game, set once at start. */
public class HudGlobals {
    public static HudContext context;
}
