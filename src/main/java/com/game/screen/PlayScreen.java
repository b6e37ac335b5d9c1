/*
 * Hosts the gameplay screen: on first creation it builds a full-stage root with a background image
 * and hands that root to GameplayManager. Each create call restarts music and dispatches "play"
 * for GameplayManager.currentLevel. Each show then picks a background chapter from the level
 * number. lastBgChapter is static, so the last applied chapter is shared across instances and the
 * background is swapped only when the chapter changes. Events sent to "playHandler" arrive in
 * handle, and the number keys scale frame time through ScreenSize.timeScale, as on the main
 * screen.
 */
package com.game.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.model.composite.Level;
import com.core.model.dto.TutorialDto;
import com.core.util.BaseScreen;
import com.core.util.Layer;
import com.core.util.ScreenSize;
import com.core.util.SoundPlayer;
import com.core.utils.hud.GameStage;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;
import com.game.actor.SpringLayer;
import com.game.gameplay.GameplayManager;

public class PlayScreen extends BaseScreen implements ActorEventListener {
    /**
     * Starts at 1 to match the "bg1" drawable that buildPlayUi installs.
     */
    static int lastBgChapter = 1;

    GameStage stage;
    HudGroup uiRoot;
    boolean initialized;

    private void buildPlayUi() {
        ActorBuilder builder;
        builder = TableBuilder.create();
        builder.setSize(stage.getWidth(), stage.getHeight());
        builder.setPosition(0, 0);
        builder.setAlign(Align.center);
        builder.setGroupName("playUI");
        // The root is attached to the shared stage, so hide must make it invisible when other
        // screens take over.
        builder.setParent(stage);
        uiRoot = (HudGroup) builder.build();

        Image bg = new Image(GameApplication.getCache().getDrawable("bg1"));
        uiRoot.addAligned(bg, Align.center);
        uiRoot.registerActor("bg", bg);
        uiRoot.setTouchable(Touchable.childrenOnly);
        stage.registerActor("play", uiRoot);
        stage.registerHandler("playHandler", this);

        // GameplayManager receives uiRoot here, so it must be built before the "play" event in
        // create starts a level.
        GameplayManager.getInstance().setHud(uiRoot);
    }

    /**
     * Tweens the background image's colour to toColor over duration seconds.
     */
    public void fadeBackground(Color toColor, float duration) {
        uiRoot.find("bg", Image.class).addAction(Actions.color(toColor, duration));
    }

    @Override
    public void handle(Actor actor, String type, int id, Object o) {
        switch (type) {
            case "play":
                // The level comes from the event id; create passes GameplayManager.currentLevel
                // back in, so a restart keeps the same level.
                GameplayManager.currentLevel = id;
                GameplayManager.getInstance().startLevel();
                handle(actor, "updateLevel", id, o);
                handle(actor, "updateItem", id, o);
                break;
            case "pause":
                SoundPlayer.playSound("click1.mp3");
                GameApplication.getHud().sendEvent("pauseHandler", "show", 0, null);
                break;
            case "share":
                SoundPlayer.playSound("click1.mp3");
                break;
            case "hideTutorial":
                // Calls hide on every registered tutorial.
                for (TutorialDto tutorialDto : TutorialDto.getTutorials().values()) {
                    tutorialDto.hide();
                }
                break;
            case "locale_change":
                String i18nKey = GameApplication.getSession().setting.getI18nKey();
                GameApplication.getCache().getBundle(i18nKey);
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
        return super.keyDown(keyCode);
    }

    @Override
    public boolean keyUp(int keyCode) {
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
        // Routes "hideTutorial" through the stage back to this screen's own handler, then clears
        // pending board actions.
        GameApplication.getHud().sendEvent("playHandler", "hideTutorial", 0, null);
        GameplayManager.board.clearBoardActions();
    }

    @Override
    public void render(float delta) {
        super.render(delta * ScreenSize.timeScale);
    }

    /**
     * The UI is built only once, but music, layer attachment and the "play" event run on every
     * call, so each create starts the level again.
     */
    @Override
    public void create() {
        if (!initialized) {
            setScreenName("PlayScreen");
            initialized = true;
            stage = GameApplication.getHud();
            String i18nKey = GameApplication.getSession().setting.getI18nKey();
            GameApplication.getCache().getBundle(i18nKey);
            buildPlayUi();
        }
        SoundPlayer.playMusic("bg_music.mp3");
        SoundPlayer.setMusicVolume(0.3f);
        ScreenSize.attach(Layer.ui, this.stage);

        handle(null, "play", GameplayManager.currentLevel, null);
    }

    @Override
    public void show() {
        super.show();
        uiRoot.setVisible(true);
        GameApplication.getAdsConfig().logScreen("screen_play");

        // The three steps reduce to ((level - 1) / levelPerBg) % maxChapter + 1; for example, with
        // 10 levels per background and 3 chapters, level 35 gives 34 / 10 = 3, 3 % 3 = 0, so
        // chapter 1 and the backgrounds cycle.
        int bgId = (GameplayManager.currentLevel - 1) / Level.levelPerBg + 1;
        bgId--;
        bgId = bgId % Level.maxChapter + 1;
        // Keeps the id within 1..maxChapter when a level below 1 yields a negative remainder.
        bgId = MathUtils.clamp(bgId, 1, Level.maxChapter);
        // The drawable and spring settings are replaced only when the chapter differs from the
        // last one applied.
        if (lastBgChapter != bgId) {
            uiRoot.find("bg", Image.class).setDrawable(GameApplication.getCache().getDrawable("bg" + bgId));
            System.out.println("change bg id");
            SpringLayer.getInstance().applyToSprings(bgId);
        }
        lastBgChapter = bgId;
    }

    @Override
    public void update() {
    }
}
