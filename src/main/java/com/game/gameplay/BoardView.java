/*
 * The contract the gameplay code uses to query and drive the board screen. It covers ball lookups
 * and ball collections, the launcher's cells and position, and switches for pause, aim, glow,
 * touch, tint and speed. It also has hooks that add layers, overlays, panels and the mascot to the
 * screen.
 */
package com.game.gameplay;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.core.utils.hud.HudGroup;
import com.game.ball.Ball;

public interface BoardView {

    void applyTint(boolean tint, float[] colors);

    /**
     * Takes row first, then column, which is the reverse of the GridPosition constructor's order.
     */
    Ball getBall(int row, int col);

    Image getPreviewImage();

    void setPaused(boolean paused);

    void checkLevelEnd();

    HudGroup getCurrentCell();

    void revive();

    void showHint();

    void setGlowVisible(boolean visible);

    void addSpringLayer();

    void addBoardActor();

    Array<Ball> getBoardBalls();

    void clearBoardActions();

    HudGroup getLauncherCell();

    void setReviveCount(int count);

    void placeBoosterPanel();

    Array<Ball> getShotBalls();

    void setAimVisible(boolean aimVisible);

    void setShooterTouchable(boolean touchable);

    Array<Ball> getHighlightBalls();

    void addOverlay(Actor actor);

    Vector2 getLauncherPosition();

    Array<Ball> getMatchingBalls();

    void setSpeed(float speed);

    void placeMascot();

}
