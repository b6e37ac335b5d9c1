/*
 * Builds the main menu on the shared GameStage and routes its button clicks into gameplay modes
 * and other screens. create builds everything once, guarded by initialized, and must run before
 * show, hide or update, because they use uiRoot and the land images it creates. The intro slides
 * the background into place, then reveals the logo and pops the three buttons in. Clicks reach
 * handle through the "mainHandler" name registered on the stage. The number keys change the shared
 * ScreenSize.timeScale, which render uses to scale frame time, and update scrolls two land strips
 * once per call.
 */
package com.game.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.core.util.BaseScreen;
import com.core.util.Layer;
import com.core.util.ScreenSize;
import com.core.util.ScrollingTextureActor;
import com.core.util.SoundPlayer;
import com.core.utils.hud.GameStage;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.HudPanel;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.builder.TextBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;
import com.game.config.GameConfig;
import com.game.gameplay.Board;
import com.game.gameplay.GameplayManager;
import com.game.popup.BoosterPopup;
import com.game.popup.ChestOpenPopup;
import com.game.popup.CompletedAllLevelPopup;
import com.game.popup.FailedEndlessPopup;
import com.game.popup.FailedPopup;
import com.game.popup.GameHudScreen;
import com.game.popup.TryAgainPopup;
import com.game.popup.LeaveGameDialog;
import com.game.popup.OutOfBallsPopup;
import com.game.popup.PausePopup;
import com.game.popup.Popup;
import com.game.popup.RevivePopup;
import com.game.popup.SettingPopup;
import com.game.popup.VictoryScreen;

import engine.ui.anim.AnimatedActor;
import lib.engine.transition.ScreenTransition;

/**
 * Acts as a screen and as the stage's "mainHandler" event listener; uiRoot is the root of
 * everything this screen draws, and bgRoot is the sliding background layer inside it.
 */
public class MainScreen extends BaseScreen implements ActorEventListener {
    GameStage stage;
    HudGroup uiRoot;
    HudGroup bgRoot;
    Image landLeft;
    Image landRight;
    I18NBundle i18n;
    boolean initialized;
    /**
     * Pixels the land strips move per update call; it is not scaled by delta or timeScale.
     */
    float scrollSpeed = 1f;

    /**
     * Hides the buttons first so they stay invisible until animateButtonsIn shows them.
     */
    private void showLogoIntro() {
        uiRoot.find("level", Actor.class).setVisible(false);
        uiRoot.find("endless", Actor.class).setVisible(false);
        uiRoot.find("setting", Actor.class).setVisible(false);
        final AnimatedActor logo = uiRoot.find("logo", AnimatedActor.class);
        logo.setVisible(false);
        uiRoot.find("bgTop", Actor.class).setY(0);
        // The top background starts at y 0 and slides up by one bgRoot height over 2 seconds.
        uiRoot.find("bgTop", Actor.class).addAction(sequence(moveTo(0, bgRoot.getHeight(), 2f, Interpolation.smooth2)));
        // bgRoot starts one full height below its resting place and rises to y 0 over the same 2
        // seconds, so both layers move together.
        bgRoot.setY(-bgRoot.getHeight());
        // Once bgRoot settles, the logo is shown with its "begin" and "idle" animations; half a
        // second later the buttons pop in.
        bgRoot.addAction(sequence(moveTo(0, 0, 2f, Interpolation.smooth2), run(() -> {
            logo.playThen("begin", "idle", true);
            logo.setVisible(true);
        }), delay(0.5f, run(() -> {
            animateButtonsIn();
        }))));
    }

    /**
     * Each button grows from scale 0 back to the scale it had before, with delays of 0.2, 0.35 and
     * 0.5 seconds so they appear one after another.
     */
    private void animateButtonsIn() {
        String[] names = {"setting", "level", "endless"};
        float delay = 0.2f;
        for (int i = 0; i < 3; i++) {
            String name = names[i];
            Actor actor = uiRoot.find(name, Actor.class);
            // The scale is read before being zeroed, so the setting button grows back to its built
            // scale of 0.7 rather than to 1.
            float sx = actor.getScaleX();
            float sy = actor.getScaleY();
            actor.setVisible(true);
            actor.setScale(0);
            actor.addAction(delay(delay, scaleTo(sx, sy, 0.4f, Interpolation.swingOut)));
            delay += 0.15f;
        }
    }

    /**
     * Must run after uiRoot is registered as "main", because the click bindings below address the
     * buttons through "main/level", "main/endless" and "main/setting".
     */
    private void buildMenuButtons() {
        PanelBuilder builder = PanelBuilder.create();
        builder.setBackgroundImage("adventure_button");
        builder.setTopText("ic_lv_map", 68, -8, Align.left | Align.center);
        builder.setLabel(i18n.get("adventure"), "font_normal32", 30, 0, Align.center);
        builder.setPositionAndAlign(0, 0, Align.center);
        builder.setParent(uiRoot);
        builder.setGroupName("level");
        builder.build();

        builder = PanelBuilder.create();
        builder.setBackgroundImage("endless_button");
        builder.setTopText("ic_endless", 60, -7, Align.left | Align.center);
        builder.setTopScale(0.8f, 0.7f);
        builder.setLabel(i18n.get("endless"), "font_normal32", 30, 0, Align.center);
        // The endless button sits 140 units below the centred adventure button.
        builder.setPositionAndAlign(0, -140, Align.center);
        builder.setParent(uiRoot);
        builder.setGroupName("endless");
        builder.build();

        builder = PanelBuilder.create();
        builder.setBackgroundImage("ic_setting");
        builder.setTopUniformScale(1.25f);
        builder.setPositionAndAlign(26, 17, Align.topLeft);
        // The origin is set to the top-left corner, so the 0.7 scale shrinks the icon toward its
        // anchored corner and it stays in place.
        builder.setOrigin(Align.topLeft);
        builder.setUniformScale(0.7f);
        builder.setGroupName("setting");
        builder.setParent(uiRoot);
        builder.build();

        // Clears the builder's listeners before adding the press effect, so each button has only
        // this effect plus the click binding below.
        uiRoot.find("level", Actor.class).clearListeners();
        uiRoot.find("endless", Actor.class).clearListeners();
        Popup.addPressEffect(uiRoot.find("level", Actor.class), 1f);
        Popup.addPressEffect(uiRoot.find("endless", Actor.class), 1f);
        GameApplication.getHud().bindClick("main/level", "mainHandler", "level", 0, null);
        GameApplication.getHud().bindClick("main/endless", "mainHandler", "endless", 0, null);
        GameApplication.getHud().bindClick("main/setting", "mainHandler", "setting", 0, null);

        Label label = uiRoot.find("level", HudPanel.class).getLabel();
        // Resets the font scale to 1 before measuring, so the preferred width is taken at natural
        // size; the label then shrinks to fit 180 units, for example a width of 240 gives 0.75,
        // and a width of 150 stays at 1.
        label.setFontScale(1);
        label.setFontScale(Math.min(1, 180 / label.getPrefWidth()));

        label = uiRoot.find("endless", HudPanel.class).getLabel();
        label.setFontScale(1);
        label.setFontScale(Math.min(1, 160 / label.getPrefWidth()));
    }

    /**
     * Constructs each popup, the board instance and the HUD screen once and keeps no reference, so
     * anything they set up happens in their constructors; create calls this before buildUi.
     */
    private void preloadActors() {
        new GameHudScreen();
        new PausePopup();
        new VictoryScreen();
        new FailedPopup();
        new SettingPopup();
        new OutOfBallsPopup();
        new ChestOpenPopup();
        new BoosterPopup();
        new CompletedAllLevelPopup();
        Board.getInstance();
        new TryAgainPopup();
        new LeaveGameDialog();
        new RevivePopup();
        new FailedEndlessPopup();
    }

    private void buildUi() {
        ActorBuilder builder;
        TextBuilder textBuilder;

        //root actor for content
        builder = TableBuilder.create();
        // uiRoot is a full-stage table attached to the stage; bgRoot gets no parent from its
        // builder and is placed inside uiRoot below.
        builder.setSize(stage.getWidth(), stage.getHeight());
        builder.setPosition(0, 0);
        builder.setAlign(Align.center);
        builder.setParent(stage);
        uiRoot = (HudGroup) builder.build();

        builder = TableBuilder.create();
        builder.setSize(stage.getWidth(), stage.getHeight());
        builder.setPosition(0, 0);
        builder.setAlign(Align.center);
        bgRoot = (HudGroup) builder.build();

        Image bg = new Image(GameApplication.getCache().getTexture("bg.png"));
        Image bg1 = new Image(GameApplication.getCache().getTexture("bg.png"));
        // bg is added before bgRoot, so the top background draws beneath the sliding layer.
        uiRoot.addAligned(bg, Align.bottom | Align.center);
        uiRoot.addAligned(bgRoot, Align.center);
        bgRoot.addAligned(bg1, Align.bottom | Align.center);
        uiRoot.registerActor("gBg", bgRoot);
        bgRoot.registerActor("bg", bg1);
        uiRoot.registerActor("bgTop", bg);
        // Lets touches pass through the root itself to its child buttons.
        uiRoot.setTouchable(Touchable.childrenOnly);

        stage.registerActor("main", uiRoot);
        stage.registerHandler("mainHandler", this);

        // The landscape goes into bgRoot before the character skeleton below, so the character
        // draws on top of it.
        buildLandscape();

        textBuilder = TextBuilder.create();
        textBuilder.setSkeleton("logo_dino");
        textBuilder.setPositionAndAlign(0, 250, Align.center);
        textBuilder.setUniformScale(0.6f);
        textBuilder.setVisible(true);
        textBuilder.setGroupName("logo");
        textBuilder.setParent(uiRoot);
        textBuilder.build();

        textBuilder = TextBuilder.create();
        textBuilder.setSkeleton("ch_1");
        textBuilder.setAnimation("loading");
        textBuilder.setLoop(true);
        // The looping character is placed on bgRoot, so it slides in with the background during
        // the intro.
        textBuilder.setPositionAndAlign(-80, -490, Align.center);
        textBuilder.setVisible(true);
        textBuilder.setParent(bgRoot);
        textBuilder.build();

        buildMenuButtons();
    }

    private void buildLandscape() {
        // Each texture is paired with the offset at the same index: -190 and -50 for the two
        // loading backgrounds, and -420 for the land.
        Array<Texture> textures = new Array<>();
        textures.add(GameApplication.getCache().getTexture("bg_loading_2.png"));
        textures.add(GameApplication.getCache().getTexture("bg_loading_1.png"));
        textures.add(GameApplication.getCache().getTexture("land_1.png"));

        Array<Vector2> offsets = new Array<>();
        offsets.add(new Vector2(0, -190));
        offsets.add(new Vector2(0, -50));
        offsets.add(new Vector2(0, -420));

        ScrollingTextureActor scrollingTextureActor = new ScrollingTextureActor(textures);
        scrollingTextureActor.setSize(720, 728);
        scrollingTextureActor.setOffsets(offsets);
        bgRoot.addAligned(scrollingTextureActor, Align.center);
        // Scrolls the layered strip horizontally at 0.2 per the actor's own velocity units.
        scrollingTextureActor.setVelocity(0.2f, 0);

        landLeft = new Image(GameApplication.getCache().getTexture("land_2.png"));
        landRight = new Image(GameApplication.getCache().getTexture("land_3.png"));
        // The two land images sit 690 units below centre; update moves them after this.
        bgRoot.alignActor(landLeft, -200, -690, Align.center);
        bgRoot.alignActor(landRight, 300, -690, Align.center);
    }

    @Override
    public void handle(Actor actor, String type, int id, Object o) {
        switch (type) {
            case "level":
                SoundPlayer.playSound("click1.mp3");
                GameplayManager.gameMode = GameplayManager.GameMode.LEVEL;
                // Starts a 1-second transition to the menu screen, then asks "levelHandler" to
                // scroll to the current level.
                transitionTo(GameApplication.getMenuScreen(), ScreenTransition.create(1f));
                GameApplication.getHud().sendEvent("levelHandler", "updateScrollLevel", GameplayManager.currentLevel, null);
                break;
            case "locale_change":
                // Reloads the bundle for the newly chosen locale and reapplies the same
                // fit-to-width scaling used in buildMenuButtons, since translated text changes the
                // label width.
                String i18nKey = GameApplication.getSession().setting.getI18nKey();
                i18n = GameApplication.getCache().getBundle(i18nKey);
                Label label = uiRoot.find("level", HudPanel.class).getLabel();
                label.setText(i18n.get("adventure"));
                label.setFontScale(1);
                label.setFontScale(Math.min(1, 180 / label.getPrefWidth()));

                label = uiRoot.find("endless", HudPanel.class).getLabel();
                label.setText(i18n.get("endless"));
                label.setFontScale(1);
                label.setFontScale(Math.min(1, 160 / label.getPrefWidth()));
                break;
            case "endless":
                GameplayManager.gameMode = GameplayManager.GameMode.ENDLESS;
                // Endless mode always uses HARD difficulty and resets the failure count, then
                // switches straight to the game screen without a transition.
                Board.difficulty = Board.Difficulty.HARD;
                GameApplication.getHud().sendEvent("pauseHandler", "hide", 0, null);
                GameplayManager.failedCount = 0;
                GameApplication.getMainState().setScreen(GameApplication.getGameScreen());
                break;
            case "setting":
                SoundPlayer.playSound("click1.mp3");
                // The settings popup is opened by sending "show" to "settingHandler".
                GameApplication.getHud().sendEvent("settingHandler", "show", 0, null);
                break;
        }
    }

    // Number keys 1-5 slow down the time scale while held
    @Override
    public boolean keyDown(int keyCode) {
        switch (keyCode) {
            case Input.Keys.NUM_1: {
                ScreenSize.timeScale = 0.1f;
                break;
            }
            case Input.Keys.NUM_2: {
                ScreenSize.timeScale = 0.2f;
                break;
            }
            case Input.Keys.NUM_3: {
                ScreenSize.timeScale = 0.3f;
                break;
            }
            case Input.Keys.NUM_4: {
                ScreenSize.timeScale = 0.4f;
                break;
            }
            case Input.Keys.NUM_5: {
                ScreenSize.timeScale = 0.5f;
                break;
            }
        }
        // The base class still receives every key, including the five handled here.
        return super.keyDown(keyCode);
    }

    @Override
    public boolean keyUp(int keyCode) {
        // Releasing any of the five keys restores normal speed, even if another of them is still
        // held.
        switch (keyCode) {
            case Input.Keys.NUM_1:
            case Input.Keys.NUM_2:
            case Input.Keys.NUM_3:
            case Input.Keys.NUM_4:
            case Input.Keys.NUM_5: {
                ScreenSize.timeScale = 1f;
                break;
            }
        }
        return super.keyUp(keyCode);
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {
        super.hide();
        uiRoot.setVisible(false);
    }

    @Override
    public void render(float delta) {
        // Scales frame time before the base class uses it; for example, 0.016 seconds with key 2
        // held becomes 0.0032.
        super.render(delta * ScreenSize.timeScale);
    }

    @Override
    public void create() {
        // The UI is built only on the first call; attaching the stage to the ui layer below
        // happens on every call.
        if (!initialized) {
            setScreenName("MainScreen");
            initialized = true;
            stage = GameApplication.getHud();
            String i18nKey = GameApplication.getSession().setting.getI18nKey();
            // The bundle must be loaded before buildUi, because buildMenuButtons reads the button
            // labels from it.
            i18n = GameApplication.getCache().getBundle(i18nKey);

            preloadActors();
            buildUi();

            // Music starts 2 seconds after creation, through an action on the stage.
            stage.addAction(delay(2, run(() -> SoundPlayer.playMusic("walk.mp3"))));
            showLogoIntro();

            // Called only for its side effect; the returned screen is not used here.
            GameApplication.getMenuScreen();
            GameApplication.getAdsConfig().setBannerVisible(GameConfig.isAdsBannerShown());
        }
        ScreenSize.attach(Layer.ui, this.stage);
    }

    @Override
    public void show() {
        super.show();
        if(GameConfig.isFullscreenOpen()) {
            // The profile flag is cleared before the ad is shown, so the opening ad appears only
            // once; until the second callback runs, uiRoot stays hidden.
            if (GameApplication.getSession().profile.isShowFullScreenOpen) {
                GameApplication.getSession().profile.isShowFullScreenOpen = false;
                GameApplication.showAdThen(() -> {
                }, () -> uiRoot.setVisible(true));
            }else
                uiRoot.setVisible(true);
        }else{
            uiRoot.setVisible(true);
        }
        GameApplication.getAdsConfig().logScreen("screen_main");
    }

    // Scroll the land strips left and wrap them around to the right edge
    @Override
    public void update() {
        landLeft.moveBy(-scrollSpeed, 0);
        landRight.moveBy(-scrollSpeed, 0);
        // A strip wraps only once it is fully off the left edge: a 300-wide image jumps to the
        // stage's right edge when x reaches -300.
        if (landLeft.getX() <= -landLeft.getWidth()) {
            landLeft.setX(GameApplication.getHud().getWidth());
        }
        if (landRight.getX() <= -landRight.getWidth()) {
            landRight.setX(GameApplication.getHud().getWidth());
        }
    }
}
