package com.game.gameplay;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.BaseScreen;
import com.core.util.Layer;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudContext;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.global.HudGlobals;
import com.game.GameApplication;
import com.game.actor.BoardActor;
import com.game.actor.PieceRow;
import com.game.actor.PooledActor;
import com.game.ball.Ball;
import com.game.ball.BallType;
import com.game.desktop.DesktopPlatform;
import com.game.popup.BoosterPopup;
import com.game.popup.Popup;
import com.game.screen.MainScreen;

import java.nio.IntBuffer;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Boots the game as the desktop start does, on libGDX's headless backend with a GL20 mock that
 * reports shaders compiled, reading assets/, and drives its frames by hand (1/60 s each). One game
 * serves every test of the run; each test sets up the screen and state it starts from.
 */
public final class PlayHarness {
    /**
     * One frame of game time; the mocked Graphics reports it as every frame's delta, so game time
     * never depends on wall time.
     */
    public static final float FRAME = 1 / 60f;
    public static GameApplication game;
    /**
     * A single store for the whole run: every application made here returns it, so a restarted
     * game reads what the booted one saved.
     */
    private static final Preferences PREFS = preferences();
    private static Application app;
    private static GL20 gl;
    private static Graphics graphics;
    private static Input input;
    private static Audio audio;

    private PlayHarness() {
    }

    public static void boot() {
        // The game is built once per run; later calls reuse it and only put Gdx back.
        if (game == null) {
            // libGDX's native library is loaded once, before the game is created.
            GdxNativesLoader.load();
            // The same desktop platform a desktop start uses, spied on so a test can stub it.
            game = new GameApplication(spy(new DesktopPlatform())); // a spy, so a test can take its video away
            app = app(game, Application.ApplicationType.HeadlessDesktop);
        }
        // Runs on every call, because other tests may have put their own application into Gdx.
        install(app);
        // Already booted: clear what the last test left, with no second create().
        if (game.getScreen() != null) {
            closeLeftovers();
            return;
        }
        game.create();
        // Up to 20 s of wall time to reach MainScreen; if it isn't reached, the loop stops and the
        // 4 s of frames below still run.
        long end = System.currentTimeMillis() + 20000;
        while (!(game.getScreen() instanceof MainScreen) && System.currentTimeMillis() < end) {
            game.render();
        }
        run(4f); // home's intro, after which its buttons show
    }

    /** Closes what an earlier test left open on the HUD: its popups (and their dimmers) and pending events. */
    private static void closeLeftovers() {
        GameApplication.getHud().clearActions();
        // A copy of the children, since hiding a popup may take it off the HUD while this loop
        // runs.
        for (Actor actor : GameApplication.getHud().getChildren().toArray()) {
            if (actor instanceof Popup) {
                ((Popup) actor).hide();
            }
        }
    }

    /** Gdx as the desktop start has it (other tests' applications may have replaced it); sounds are mocks to verify. */
    private static void install(Application application) {
        // The mocks are built only on the first call; later calls put the same objects back, so
        // sound and input stubs last the whole run.
        if (gl == null) {
            audio = mock(Audio.class);
            when(audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
            when(audio.newMusic(any())).thenAnswer(i -> mock(Music.class));
            input = mock(Input.class);
            InputProcessor[] processor = new InputProcessor[1];
            // Keeps the last processor set, so getInputProcessor() returns it as a real Input
            // would.
            doAnswer(i -> processor[0] = i.getArgument(0)).when(input).setInputProcessor(any());
            when(input.getInputProcessor()).thenAnswer(i -> processor[0]);
            gl = mock(GL20.class);
            // Non-zero handles, so shader and program creation are not taken as failures.
            when(gl.glCreateShader(anyInt())).thenReturn(1);
            when(gl.glCreateProgram()).thenReturn(1);
            // Writes 1 (GL_TRUE) into the status buffer, so every shader compiles and every
            // program links.
            doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
            doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
            graphics = mock(Graphics.class);
            // A fixed 720 x 1280 screen, the same size restart() gives back to ScreenSize.
            when(graphics.getWidth()).thenReturn(720);
            when(graphics.getHeight()).thenReturn(1280);
            when(graphics.getBackBufferWidth()).thenReturn(720);
            when(graphics.getBackBufferHeight()).thenReturn(1280);
            when(graphics.getDeltaTime()).thenReturn(FRAME);
            when(graphics.getGL20()).thenReturn(gl);
        }
        Gdx.app = application;
        // Asset paths resolve against the working directory, where assets/ is read from.
        Gdx.files = new HeadlessFiles();
        Gdx.audio = audio;
        Gdx.input = input;
        Gdx.gl = Gdx.gl20 = gl;
        Gdx.graphics = graphics;
    }

    /** An application running the game, of that type; its preferences are the one map-backed store. */
    private static Application app(GameApplication listener, Application.ApplicationType type) {
        // A Mockito mock: methods not stubbed here, exit() among them, do nothing and can be
        // verified.
        Application application = mock(Application.class);
        when(application.getApplicationListener()).thenReturn(listener);
        when(application.getType()).thenReturn(type);
        when(application.getPreferences(anyString())).thenReturn(PREFS);
        // Posted runnables run at once on the caller, so their work is done before postRunnable
        // returns, not on a later frame.
        doAnswer(i -> {
            ((Runnable) i.getArgument(0)).run();
            return null;
        }).when(application).postRunnable(any());
        return application;
    }

    private static Preferences preferences() {
        ObjectMap<String, String> saved = new ObjectMap<>();
        Preferences prefs = mock(Preferences.class);
        // Only strings are stored; other getters and put methods of the mock return Mockito's
        // defaults, and flush() does nothing.
        when(prefs.putString(anyString(), anyString())).thenAnswer(i -> {
            saved.put(i.getArgument(0), i.getArgument(1));
            return prefs;
        });
        // A key never saved returns the caller's default.
        when(prefs.getString(anyString(), anyString())).thenAnswer(i -> saved.get(i.getArgument(0), i.getArgument(1)));
        return prefs;
    }

    /**
     * Starts a second GameApplication of the given type on the same preferences, as a new start does
     * (create() only, no frame), lets the check look at it, then gives the booted game back its Gdx,
     * stage, layers, input, sound settings and skin.
     */
    public static void restart(Application.ApplicationType type, Consumer<Application> check) {
        boot();
        // A plain DesktopPlatform, not the spy, so stubs on the booted game's platform do not
        // reach this second game.
        Application again = app(new GameApplication(new DesktopPlatform()), type);
        Gdx.app = again;
        // The finally block restores the booted game even when the check fails, so later tests of
        // the run still start from it.
        try {
            again.getApplicationListener().create();
            check.accept(again);
        } finally {
            Gdx.app = app;
            // The console is static; cleared so later tests don't find the second game's console.
            GameApplication.debugConsole = null;
            ScreenSize.setViewport(720, 1280, 0, 0);
            HudGlobals.context = new HudContext(GameApplication.getHud());
            ScreenSize.attach(Layer.ui, GameApplication.getHud());
            // Shows the booted game's own screen again, so that screen takes the stage and input
            // back.
            game.setScreen(game.getScreen());
            SoundPlayer.setMusicMuted(!GameApplication.getSession().musicOn());
            SoundPlayer.setSoundMuted(!GameApplication.getSession().soundOn());
            ActorBuilder.skin = GameApplication.getCache();
        }
    }

    /** A finger's tap on the centre of the HUD actor at the path, through the game's input; then a quarter second. */
    public static void tap(String path) {
        Actor actor = GameApplication.getHud().find(path, Actor.class);
        Vector2 at = ScreenSize.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        // Down then up at the same screen point is a tap; stageToScreenCoordinates gives y counted
        // from the top, as touch events expect.
        ScreenSize.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
        ScreenSize.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
        run(0.25f);
    }

    /** Whether the popup (or HUD actor) registered under the name is on the HUD now. */
    public static boolean shown(String name) {
        return GameApplication.getHud().find(name, Actor.class).hasParent();
    }

    /** Shows the screen as the game's setScreen does, the level header hidden as the ways out of a level hide it; then a second. */
    public static void show(Supplier<BaseScreen> screen) {
        boot();
        GameApplication.getHud().find("header", Actor.class).setVisible(false);
        game.setScreen(screen.get());
        run(1f);
    }

    /** Starts a level the way BoosterPopup's "play" does. */
    public static void startLevel(int level) {
        boot();
        GameplayManager.gameMode = GameplayManager.GameMode.LEVEL;
        GameplayManager.currentLevel = level;
        BoosterPopup.boosterPicked.clear();
        // Unlocks the level if needed and never lowers progress already made.
        GameApplication.getSession().level.curLevel = Math.max(level, GameApplication.getSession().level.curLevel);
        GameApplication.getHud().sendEvent("boosterHandler", "play", 0, null);
        untilPlaying();
    }

    /** Starts endless mode the way MainScreen's "endless" does. */
    public static void startEndless() {
        boot();
        GameApplication.getHud().sendEvent("mainHandler", "endless", 0, null);
        untilPlaying();
    }

    public static void untilPlaying() {
        // At most 1200 frames (20 s of game time) waiting to play, then 1 s more whether or not
        // play began.
        for (int i = 0; i < 60 * 20 && !GameplayManager.getInstance().isPlaying(); i++) {
            game.render();
        }
        run(1f);
    }

    public static void run(float seconds) {
        // One frame per FRAME of the given time; float rounding can add one frame, so 0.25 s may
        // run 16 frames rather than 15.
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
        // Set after aimAt, replacing the cell the aim snapped to.
        BoardActor.currentRow = row;
        BoardActor.currentCol = col;
        // The aim point is moved to that cell's column and row, to match the cell set above.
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
        // The colour is the type's id, set after the ball is placed.
        ball.setColorType(type.getId());
        return ball;
    }

    /** Takes the ball out of the cell. */
    static void empty(PieceRow row, int col) {
        Ball old = row.pieces[col];
        if (old != null) {
            // Taken off the board first, then off the stage.
            old.detachFromBoard();
            old.remove();
        }
    }

    static int movesLeft() {
        return GameApplication.getSession().playData.movesLeft;
    }

    /** Whether the ball sits in a cell of one of the standard board's rows. */
    static boolean onBoard(Ball ball) {
        // Compares rows by identity, so only the standard board's own row objects count.
        return ball.board != null && Board.getInstance().rows.contains(ball.board, true) && ball.board.indexOfPiece(ball) >= 0;
    }

    /** Balls now held by the rows of the standard board (hidden anchor row excluded). */
    static int ballsOnBoard() {
        int n = 0;
        for (PieceRow row : Board.getInstance().rows) {
            for (Ball b : row.pieces) {
                // Cells whose ball has a negative colour index are not counted.
                if (b != null && b.getColorIndex() >= 0) {
                    n++;
                }
            }
        }
        return n;
    }
}
