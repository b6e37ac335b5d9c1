/*
 * Empty subclass of the console's CommandExecutor, adding no members.
 */
package com.game;

import com.strongjoshua.console.CommandExecutor;

public class AdsBase extends CommandExecutor {
}
