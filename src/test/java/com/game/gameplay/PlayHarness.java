package com.game.gameplay;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.game.GameApplication;
import com.game.actor.BoardActor;
import com.game.actor.PieceRow;
import com.game.actor.PooledActor;
import com.game.ball.Ball;
import com.game.ball.BallType;
import com.game.desktop.DesktopPlatform;
import com.game.popup.BoosterPopup;
import com.game.screen.MainScreen;

import java.nio.IntBuffer;

/**
 * Boots the game as the desktop start does, on libGDX's headless backend with a GL20 mock that
 * reports shaders compiled, reading assets/, and drives its frames by hand (1/60 s each).
 */
final class PlayHarness {
    static final float FRAME = 1 / 60f;
    static GameApplication game;

    private PlayHarness() {
    }

    static void boot() {
        if (game != null) {
            return;
        }
        GdxNativesLoader.load();
        Gdx.files = new HeadlessFiles();
        Gdx.audio = new MockAudio();
        Gdx.input = mock(Input.class);
        GL20 gl = mock(GL20.class);
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
        doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(720);
        when(graphics.getHeight()).thenReturn(1280);
        when(graphics.getBackBufferWidth()).thenReturn(720);
        when(graphics.getBackBufferHeight()).thenReturn(1280);
        when(graphics.getDeltaTime()).thenReturn(FRAME);
        when(graphics.getGL20()).thenReturn(gl);
        Gdx.graphics = graphics;

        game = new GameApplication(new DesktopPlatform());
        Application app = mock(Application.class);
        when(app.getApplicationListener()).thenReturn(game);
        when(app.getType()).thenReturn(Application.ApplicationType.HeadlessDesktop);
        when(app.getPreferences(anyString())).thenReturn(mock(Preferences.class));
        doAnswer(i -> {
            ((Runnable) i.getArgument(0)).run();
            return null;
        }).when(app).postRunnable(any());
        Gdx.app = app;

        game.create();
        long end = System.currentTimeMillis() + 20000;
        while (!(game.getScreen() instanceof MainScreen) && System.currentTimeMillis() < end) {
            game.render();
        }
    }

    /** Starts a level the way BoosterPopup's "play" does. */
    static void startLevel(int level) {
        boot();
        GameplayManager.gameMode = GameplayManager.GameMode.LEVEL;
        GameplayManager.currentLevel = level;
        BoosterPopup.boosterPicked.clear();
        GameApplication.getSession().level.curLevel = Math.max(level, GameApplication.getSession().level.curLevel);
        GameApplication.getHud().sendEvent("boosterHandler", "play", 0, null);
        untilPlaying();
    }

    /** Starts endless mode the way MainScreen's "endless" does. */
    static void startEndless() {
        boot();
        GameApplication.getHud().sendEvent("mainHandler", "endless", 0, null);
        untilPlaying();
    }

    static void untilPlaying() {
        for (int i = 0; i < 60 * 20 && !GameplayManager.getInstance().isPlaying(); i++) {
            game.render();
        }
        run(1f);
    }

    static void run(float seconds) {
        for (int i = 0; i < seconds / FRAME; i++) {
            game.render();
        }
    }

    /** Aims at a stage point as a touch does, then lets go (Board's touch-up). */
    static void shootAt(Vector2 stagePoint) {
        BoardActor.getInstance().aimAt(stagePoint, false);
        GameplayManager.getInstance().shootBall();
        run(4f);
    }

    /** Aims up, then lets go at the given cell as if the aim had snapped there; the shot gets the given colour. */
    static Ball shootInto(PieceRow row, int col, int colour) {
        Vector2 launcher = GameplayManager.board.getLauncherPosition();
        BoardActor.getInstance().aimAt(new Vector2(launcher.x, launcher.y + 400), false);
        BoardActor.currentRow = row;
        BoardActor.currentCol = col;
        BoardActor.aimPosition.set(PieceRow.columnX(col, row.pieces.length), row.getY());
        Ball shot = GameplayManager.ballQueue.first();
        shot.setColorType(colour);
        GameplayManager.getInstance().shootBall();
        run(4f);
        return shot;
    }

    /** Puts a ball of the type in the cell, as the board puts a level's balls. */
    static Ball put(BallType type, PieceRow row, int col) {
        empty(row, col);
        Ball ball = (Ball) PooledActor.obtainFor(type);
        Board.getInstance().placeBall(row, ball, col);
        ball.setColorType(type.getId());
        return ball;
    }

    /** Takes the ball out of the cell. */
    static void empty(PieceRow row, int col) {
        Ball old = row.pieces[col];
        if (old != null) {
            old.detachFromBoard();
            old.remove();
        }
    }

    static int movesLeft() {
        return GameApplication.getSession().playData.movesLeft;
    }

    /** Whether the ball sits in a cell of one of the standard board's rows. */
    static boolean onBoard(Ball ball) {
        return ball.board != null && Board.getInstance().rows.contains(ball.board, true) && ball.board.indexOfPiece(ball) >= 0;
    }

    /** Balls now held by the rows of the standard board (hidden anchor row excluded). */
    static int ballsOnBoard() {
        int n = 0;
        for (PieceRow row : Board.getInstance().rows) {
            for (Ball b : row.pieces) {
                if (b != null && b.getColorIndex() >= 0) {
                    n++;
                }
            }
        }
        return n;
    }
}
