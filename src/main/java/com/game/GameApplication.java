package com.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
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

import e.f.a.e_2;
import e.f.a.h_2;
import platform.bridge.BoolCallback;
import platform.bridge.RemoteConfig;

public class GameApplication extends BaseGame {
    public static String gameTag = "BBS";

    public static boolean adsDisabled = false;
    // Use this only for Desktop
    public static e_2 debugConsole;
    public static int screenWidth;
    public static int screenHeight;

    private BaseScreen mainState;
    private BaseScreen menuState;
    private BaseScreen gameScreenHolder;

    private GameStage hudStage;
    private Session session;
    private Cache cache;

    private SessionStorage sessionStorage;
    HudRoot hudRoot;

    private final RemoteConfig adsConfig;

    public GameApplication(RemoteConfig mediationConfig) {
        this.adsConfig = mediationConfig;
    }

    public static BaseScreen getMainState() {
        return ((GameApplication) Gdx.app.getApplicationListener()).getScreen();
    }

    public static Cache getCache() {
        if (((GameApplication) Gdx.app.getApplicationListener()).cache == null)
            ((GameApplication) Gdx.app.getApplicationListener()).cache = new Cache();
        return ((GameApplication) Gdx.app.getApplicationListener()).cache;
    }

    // Global access to hud stage
    public static GameStage getHud() {
        return ((GameApplication) Gdx.app.getApplicationListener()).hudStage;
    }

    private void initViewport() {
        float virtualWidth = 720;
        float virtualHeight = virtualWidth * Gdx.graphics.getHeight() / Gdx.graphics.getWidth();
        float scale = Gdx.graphics.getWidth() / virtualWidth;

        ScreenSize.setViewport(virtualWidth, virtualHeight, 0, 0);
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            initDebugConsole();
        }

        hudStage = new GameStage(virtualWidth, virtualHeight);
        HudGlobals.context = new HudContext(hudStage);
        SoundPlayer.init();
    }

    private void initDebugConsole() {
        debugConsole = new h_2(new Skin(Gdx.files.internal("test_skin/uiskin.json")), false);
        debugConsole.p(68);
        debugConsole.m(true);
        debugConsole.setTitle("Console");
        debugConsole.h(Color.WHITE);
        debugConsole.e(Color.BLUE);
        debugConsole.o(1f);
        debugConsole.g(1f);
        debugConsole.a(new AdsBase());
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(ScreenSize.getInputProcessor());
        Gdx.input.setInputProcessor(inputMultiplexer);

        debugConsole.f(100);

        debugConsole.j();
        debugConsole.j();

        debugConsole.b(100f, 50f);
        debugConsole.n(0f, 67f);

        debugConsole.i(true);
        debugConsole.k("Fire!");
        debugConsole.setVisible(false);
    }

    public static void initSession() {
        ((GameApplication) Gdx.app.getApplicationListener()).sessionStorage = getAdsConfig().loadSession();
        ((GameApplication) Gdx.app.getApplicationListener()).sessionStorage.load(session -> {
            ((GameApplication) Gdx.app.getApplicationListener()).session = session;
            SoundPlayer.setMusicOn(!session.setting.musicOn);
            SoundPlayer.setSoundOn(!session.setting.soundOn);
            System.gc();
        });
    }

    public static LevelScreen getMenuScreen() {
        if (((GameApplication) Gdx.app.getApplicationListener()).menuState == null)
            ((GameApplication) Gdx.app.getApplicationListener()).menuState = new LevelScreen();
        return (LevelScreen) ((GameApplication) Gdx.app.getApplicationListener()).menuState;

    }

    public static MainScreen getMainScreen() {
        if (((GameApplication) Gdx.app.getApplicationListener()).gameScreenHolder == null)
            ((GameApplication) Gdx.app.getApplicationListener()).gameScreenHolder = new MainScreen();
        return (MainScreen) ((GameApplication) Gdx.app.getApplicationListener()).gameScreenHolder;

    }

    public static RemoteConfig getAdsConfig() {
        return ((GameApplication) Gdx.app.getApplicationListener()).adsConfig;
    }

    public static PlayScreen getGameScreen() {
        if (((GameApplication) Gdx.app.getApplicationListener()).mainState == null)
            ((GameApplication) Gdx.app.getApplicationListener()).mainState = new PlayScreen();
        return (PlayScreen) ((GameApplication) Gdx.app.getApplicationListener()).mainState;
    }

    public static Session getSession() {
        return ((GameApplication) Gdx.app.getApplicationListener()).session;
    }

    public static void showAdThen(Runnable play, Runnable back) {
        BoolCallback playCb = val -> {
            SoundPlayer.resume();
            if (play != null) {
                Gdx.app.postRunnable(play);
            }
        };
        BoolCallback backCb = val -> {
            SoundPlayer.pause();
            if (back != null) {
                Gdx.app.postRunnable(back);
            }
        };
        if (adsDisabled) {
            playCb.accept(true);
            backCb.accept(true);
        } else if (getAdsConfig().isInterstitialReady() && GameplayManager.currentLevel > GameConfig.getLevelFullscreenInterval()) {
            getAdsConfig().showFullscreen(playCb, backCb);
        } else {
            playCb.accept(true);
            backCb.accept(true);
        }
    }

    public static void requestAds(BoolCallback callback) {
        getAdsConfig().showRewarded(val -> callback.accept(val));
    }

    public static void saveSession() {
        SessionStorage storage = ((GameApplication) Gdx.app.getApplicationListener()).sessionStorage;
        if (storage != null) storage.save();
    }

    @Override
    public void create() {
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
        if (session == null) return;
        super.render();
        if (debugConsole != null)
            debugConsole.l();

        if (hudRoot != null) {
            float delta = getCache().getDelta();
            hudRoot.draw(delta, true);
        }
    }

    @Override
    public void resize(int width, int height) {
        adsConfig.onResize();
        if (screenWidth == 0) {
            screenWidth = width;
        }
        if (screenHeight == 0) {
            screenHeight = height;
        }
        super.resize(width, height);
    }
}
