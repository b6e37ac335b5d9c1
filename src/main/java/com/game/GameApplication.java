/*
 * Serves as the libGDX entry point, holding the screens, the HUD stage, the cache, the session and
 * the platform RemoteConfig. The static accessors reach the running instance through
 * Gdx.app.getApplicationListener(), so they work only while this class is the active listener.
 * create sets up the viewport and HUD, then shows a loading screen. render draws nothing until
 * initSession has delivered a session. Ad requests go through the platform object, gated by
 * adsDisabled and the level interval.
 */
package com.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.core.model.Session;
import com.core.util.BaseGame;
import com.core.util.BaseScreen;
import com.core.util.Cache;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.SessionStorage;
import com.core.utils.hud.GameStage;
import com.core.utils.hud.HudContext;
import com.core.utils.hud.HudRoot;
import com.core.utils.hud.global.HudGlobals;
import com.game.config.GameConfig;
import com.game.gameplay.GameplayManager;
import com.game.screen.LevelScreen;
import com.game.screen.LoadingScreen;
import com.game.screen.MainScreen;
import com.game.screen.PlayScreen;

import com.strongjoshua.console.Console;
import com.strongjoshua.console.GUIConsole;
import lib.platform.BoolCallback;
import lib.platform.RemoteConfig;

public class GameApplication extends BaseGame {
    public static String gameTag = "BBS";

    /**
     * When true, showAdThen runs both continuations straight away without asking for an ad.
     */
    public static boolean adsDisabled = false;
    // Use this only for Desktop
    public static Console debugConsole;
    /**
     * Record the size from the first resize only; the zero checks stop later resizes from
     * overwriting them.
     */
    public static int screenWidth;
    public static int screenHeight;

    private BaseScreen playScreen;
    private BaseScreen levelScreen;
    private BaseScreen mainScreen;

    private GameStage hudStage;
    private Session session;
    private Cache cache;

    private SessionStorage sessionStorage;
    HudRoot hudRoot;

    private final RemoteConfig platform;

    public GameApplication(RemoteConfig platform) {
        this.platform = platform;
    }

    public static BaseScreen getMainState() {
        // Returns whichever screen BaseGame currently shows.
        return ((GameApplication) Gdx.app.getApplicationListener()).getScreen();
    }

    public static Cache getCache() {
        // Creates the cache lazily on first access, so callers never get null.
        if (((GameApplication) Gdx.app.getApplicationListener()).cache == null)
            ((GameApplication) Gdx.app.getApplicationListener()).cache = new Cache();
        return ((GameApplication) Gdx.app.getApplicationListener()).cache;
    }

    // Global access to hud stage
    public static GameStage getHud() {
        return ((GameApplication) Gdx.app.getApplicationListener()).hudStage;
    }

    /**
     * Fixes the virtual width at 720 and scales the height by the window's aspect ratio, e.g. a
     * 1080x2340 window gives 720*2340/1080 = 1560.
     */
    private void initViewport() {
        float virtualWidth = 720;
        float virtualHeight = virtualWidth * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();

        ScreenSize.setViewport(virtualWidth, virtualHeight, 0, 0);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            initDebugConsole();
        }

        hudStage = new GameStage(virtualWidth, virtualHeight);
        HudGlobals.context = new HudContext(hudStage);
        SoundPlayer.init();
    }

    private void initDebugConsole() {
        debugConsole = new GUIConsole(new Skin(Gdx.files.internal("test_skin/uiskin.json")), false);
        debugConsole.setDisplayKeyID(Input.Keys.GRAVE);
        debugConsole.setConsoleStackTrace(true);
        debugConsole.setTitle("Console");
        debugConsole.setHoverColor(Color.WHITE);
        debugConsole.setNoHoverColor(Color.BLUE);
        debugConsole.setHoverAlpha(1f);
        debugConsole.setNoHoverAlpha(1f);
        debugConsole.setCommandExecutor(new AdsBase());
        // The multiplexer is installed before resetInputProcessing, so the console can attach to
        // it next to the screen's input processor.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(ScreenSize.getInputProcessor());
        Gdx.input.setInputProcessor(inputMultiplexer);

        debugConsole.setMaxEntries(100);

        debugConsole.resetInputProcessing();

        debugConsole.setSizePercent(100f, 50f);
        debugConsole.setPositionPercent(0f, 67f);

        debugConsole.enableSubmitButton(true);
        debugConsole.setSubmitText("Fire!");
        debugConsole.setVisible(false);
    }

    /**
     * Loads the session asynchronously; only once the callback sets session does render start
     * drawing. The stored music and sound settings are applied to SoundPlayer in the same
     * callback.
     */
    public static void initSession() {
        ((GameApplication) Gdx.app.getApplicationListener()).sessionStorage = getAdsConfig().createSessionStorage();
        ((GameApplication) Gdx.app.getApplicationListener()).sessionStorage.load(session -> {
            ((GameApplication) Gdx.app.getApplicationListener()).session = session;
            SoundPlayer.setMusicMuted(!session.setting.musicOn);
            SoundPlayer.setSoundMuted(!session.setting.soundOn);
            System.gc();
        });
    }

    public static LevelScreen getMenuScreen() {
        // Creates the LevelScreen lazily and keeps it for reuse.
        if (((GameApplication) Gdx.app.getApplicationListener()).levelScreen == null)
            ((GameApplication) Gdx.app.getApplicationListener()).levelScreen = new LevelScreen();
        return (LevelScreen) ((GameApplication) Gdx.app.getApplicationListener()).levelScreen;

    }

    public static MainScreen getMainScreen() {
        if (((GameApplication) Gdx.app.getApplicationListener()).mainScreen == null)
            ((GameApplication) Gdx.app.getApplicationListener()).mainScreen = new MainScreen();
        return (MainScreen) ((GameApplication) Gdx.app.getApplicationListener()).mainScreen;

    }

    public static RemoteConfig getAdsConfig() {
        return ((GameApplication) Gdx.app.getApplicationListener()).platform;
    }

    public static PlayScreen getGameScreen() {
        if (((GameApplication) Gdx.app.getApplicationListener()).playScreen == null)
            ((GameApplication) Gdx.app.getApplicationListener()).playScreen = new PlayScreen();
        return (PlayScreen) ((GameApplication) Gdx.app.getApplicationListener()).playScreen;
    }

    public static Session getSession() {
        return ((GameApplication) Gdx.app.getApplicationListener()).session;
    }

    /**
     * The play continuation pauses sound and posts play to the game thread; the back continuation
     * resumes sound and posts back. An interstitial is shown only when one is ready and the
     * current level is above the interval: with an interval of 3, level 3 shows nothing and level
     * 4 shows the ad. Otherwise both continuations run at once, play first.
     */
    public static void showAdThen(Runnable play, Runnable back) {
        BoolCallback playCb = val -> {
            SoundPlayer.pause();
            if (play != null) {
                Gdx.app.postRunnable(play);
            }
        };
        BoolCallback backCb = val -> {
            SoundPlayer.resume();
            if (back != null) {
                Gdx.app.postRunnable(back);
            }
        };
        if (adsDisabled) {
            playCb.call(true);
            backCb.call(true);
        } else if (getAdsConfig().isFullscreenReady() && GameplayManager.currentLevel > GameConfig.getLevelFullscreenInterval()) {
            getAdsConfig().showInterstitial(playCb, backCb);
        } else {
            playCb.call(true);
            backCb.call(true);
        }
    }

    public static void requestAds(BoolCallback callback) {
        // Forwards the rewarded result to the caller unchanged.
        getAdsConfig().showRewarded(val -> callback.call(val));
    }

    public static void saveSession() {
        SessionStorage storage = ((GameApplication) Gdx.app.getApplicationListener()).sessionStorage;
        // Does nothing before initSession has created the storage.
        if (storage != null) storage.save();
    }

    @Override
    public void create() {
        // The viewport and HUD must exist before the loading screen starts.
        initViewport();
        LoadingScreen loadingScreen = new LoadingScreen();
        loadingScreen.start();
        setScreen(loadingScreen);

    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void pause() {
        super.pause();
    }


    @Override
    public void render() {
        // Skips the whole frame, console included, until the session has loaded.
        if (session == null) return;
        super.render();
        if (debugConsole != null)
            debugConsole.draw();

        if (hudRoot != null) {
            float delta = getCache().getDelta();
            hudRoot.draw(delta, true);
        }
    }

    @Override
    public void resize(int width, int height) {
        // Notifies the platform before the stored size and the screens are updated.
        platform.onResize();
        if (screenWidth == 0) {
            screenWidth = width;
        }
        if (screenHeight == 0) {
            screenHeight = height;
        }
        super.resize(width, height);
    }
}
