/*
 * Runs the in-game pause popup: it builds the layout of music, sound and vibration toggles, a grid
 * of language flags and map, resume and replay buttons. Clicks bound in registerHandlers reach
 * handle, which switches on the event type string. Toggles and language choices write the session
 * settings and save them at once. A language change is also broadcast to a fixed list of other
 * handlers. show plays a staggered scale-in of the main groups, and the "show" event opens the
 * popup and pauses the board.
 */
package com.game.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.LangDto;
import com.core.util.SoundPlayer;
import com.core.utils.hud.GridActor;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.CheckBoxBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.ScrollPaneBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;
import com.game.config.GameConfig;
import com.game.gameplay.GameplayManager;

public class PausePopup extends Popup implements ActorEventListener {
    /**
     * Counts taps on the title; it is never reset here, so the FPS test stays reachable for the
     * rest of the popup's life.
     */
    int fpsCount;

    @Override
    public void show() {
        super.show();

        // animTime is the running delay for the staggered entrance; each group starts 0.05s after
        // the one before.
        animTime = 0.2f;
        // The order of this array is the order in which the groups pop in; every key must name a
        // child that find can resolve.
        String[] grs = {"gr_m", "gr_s", "gr_v", "grid", "map", "resume", "replay"};
        for (int i = 0; i < grs.length; i++) {
            String k = grs[i];
            Actor actor = find(k, Actor.class);
            // Each actor's current scale is kept before it is zeroed, so it grows back to the size
            // buildLayout gave it.
            float sx = actor.getScaleX();
            float sy = actor.getScaleY();
            actor.setScale(0);
            // When the loop reaches "grid", animTime is 0.2 + 3 × 0.05 = 0.35. The language board
            // gr_l starts at 0.35 and the grid itself at 0.40.
            if (k.equals("grid")) {
                find("gr_l", Actor.class).setScale(0);
                find("gr_l", Actor.class).addAction(delay(animTime, scaleTo(1, 1, 0.4f, Interpolation.swingOut)));
                actor.addAction(delay(animTime + 0.05f, scaleTo(sx, sy, 0.4f, Interpolation.swingOut)));

                // Flag n of N starts at 0.35 + 0.05n. After the loop, animTime is 0.35 + 0.05N, so
                // the map button waits for every flag.
                for (int k2 = 1; k2 <= LangDto.getLangs().size; k2++) {
                    k = "grid/" + LangDto.getLangs().get(k2).code;
                    actor = find(k, Actor.class);
                    actor.setScale(0);
                    animTime += 0.05f;
                    // Flags grow to 0.9, not to a saved scale, which matches the 0.9 uniform scale
                    // each flag table gets in buildLayout.
                    actor.addAction(delay(animTime, scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swingOut)));
                }
            } else {
                actor.addAction(delay(animTime, scaleTo(sx, sy, 0.4f, Interpolation.swingOut)));
            }
            animTime += 0.05f;
        }
    }

    @Override
    protected void registerHandlers() {
        // Registering the popup as "pause" makes the "pause/..." paths below resolve to its
        // children. "pauseHandler" is the name under which handle receives these clicks and events
        // from other screens.
        GameApplication.getHud().registerActor("pause", this);
        GameApplication.getHud().registerHandler("pauseHandler", this);

        GameApplication.getHud().bindClick("pause/gr_m/music", "pauseHandler", "music", 0, null);
        GameApplication.getHud().bindClick("pause/gr_s/sound", "pauseHandler", "sound", 0, null);
        GameApplication.getHud().bindClick("pause/gr_v/vibrate", "pauseHandler", "vibrate", 0, null);
        GameApplication.getHud().bindClick("pause/map", "pauseHandler", "map", 0, null);
        GameApplication.getHud().bindClick("pause/resume", "pauseHandler", "resume", 0, null);
        GameApplication.getHud().bindClick("pause/replay", "pauseHandler", "replay", 0, null);
        // Taps on the title label feed the hidden FPS counter in handle.
        GameApplication.getHud().bindClick("pause/title", "pauseHandler", "showFps", 0, null);

        // Each flag's click type is its language code itself, which handle matches against its
        // language cases.
        for (int i = 1; i <= LangDto.getLangs().size; i++) {
            LangDto langDto = LangDto.getLangs().get(i);
            GameApplication.getHud().bindClick("pause/grid/" + langDto.code, "pauseHandler", langDto.code, 0, null);
        }
    }

    @Override
    protected void buildLayout() {
        // The popup is 600 × 700; the children below are placed relative to this box.
        this.setSize(600, 700);
        ImageBuilder.create()
                .setPatch("board_popup_pause", 190, 206, 172, 187)
                .setSize(this.getWidth(), this.getHeight())
                .setPositionAndAlign(0, 0, Align.center)
                .setParent(this)
                .build();

        // Map and replay sit 120 to either side of the centred resume button, 40 below the bottom
        // edge.
        PanelBuilder.create()
                .setBackgroundImage("ic_level")
                .setUniformScale(0.8f)
                .setPositionAndAlign(-120, -40, Align.center | Align.bottom)
                .setParent(this)
                .setGroupName("map")
                .build();

        PanelBuilder.create()
                .setBackgroundImage("ic_replay")
                .setUniformScale(0.8f)
                .setPositionAndAlign(120, -40, Align.center | Align.bottom)
                .setParent(this)
                .setGroupName("replay")
                .build();

        PanelBuilder.create()
                .setBackgroundImage("btt_play")
                .setPositionAndAlign(0, -40, Align.center | Align.bottom)
                .setParent(this)
                .setGroupName("resume")
                .build();

        // The three toggle rows are chained: each row's y is the previous row's y minus 75, so
        // moving gr_m moves the whole column.
        HudGroup gr_m = (HudGroup) TableBuilder.create()
                .setSize(260, 58)
                .setPositionAndAlign(0, 120, Align.center | Align.top)
                .setGroupName("gr_m")
                .addChildren(
                        ImageBuilder.create().setImage("ic_music").setPositionAndAlign(0, -10, Align.center | Align.left),
                        CheckBoxBuilder.create().setCheckboxOn("btn_on").setCheckboxOff("btn_off").setPositionAndAlign(0, -10, Align.center | Align.right).setOrigin(Align.center).setGroupName("music")
                )
                .setParent(this)
                .build();

        Actor gr_s = (HudGroup) TableBuilder.create()
                .setSize(260, 58)
                .setPositionAndAlign(0, gr_m.getY() - 75, Align.center | Align.bottom)
                .setGroupName("gr_s")
                .addChildren(
                        ImageBuilder.create().setImage("ic_sound").setPositionAndAlign(0, -10, Align.center | Align.left),
                        CheckBoxBuilder.create().setCheckboxOn("btn_on").setCheckboxOff("btn_off").setPositionAndAlign(0, -10, Align.center | Align.right).setGroupName("sound")
                )
                .setParent(this)
                .build();

        Actor gr_v = (HudGroup) TableBuilder.create()
                .setSize(260, 58)
                .setPositionAndAlign(0, gr_s.getY() - 75, Align.center | Align.bottom)
                .setGroupName("gr_v")
                .addChildren(
                        ImageBuilder.create().setImage("ic_vibrate").setPositionAndAlign(0, -10, Align.center | Align.left),
                        CheckBoxBuilder.create().setCheckboxOn("btn_on").setCheckboxOff("btn_off").setPositionAndAlign(0, -10, Align.center | Align.right).setOrigin(Align.center).setGroupName("vibrate")
                )
                .setParent(this)
                .build();

        // The language board is placed 255 below the vibrate row.
        TableBuilder.create()
                .setSize(364, 240)
                .setPositionAndAlign(0, gr_v.getY() - 255, Align.center | Align.bottom)
                .setGroupName("gr_l")
                .addChildren(
                        ImageBuilder.create().setPatch("board_language", 88, 88, 31, 37).setSize(384, 190).setPositionAndAlign(0, 0, Align.center | Align.bottom),
                        LabelBuilder.create().setText(i18nBundle.get("language")).setFontName("font_blank32").setFontColor("b96b3e").setFontScale(1).setPosition(0, 100).setAlign(Align.center).setGroupName("language")
                ).setParent(this)
                .build();
        // Scrolling is off on both axes, so the 3-column flag grid must fit within its 580 × 420
        // area.
        GridActor gridActor = (GridActor) ScrollPaneBuilder.create()
                .setColumns(3)
                .setSpacing(9)
                .setScrollingDisabled(true, true)
                .setUniformScale(0.7f)
                .setPosition(0, -140).setAlign(Align.center).setSize(580, 420)
                .setParent(this)
                .setGroupName("grid")
                .build();

        // Each flag table is named after its language code, which gives the "grid/<code>/flag" and
        // "grid/<code>/effect" paths used by applyLocale and show.
        for (int i = 1; i <= LangDto.getLangs().size; i++) {
            LangDto langDto = LangDto.getLangs().get(i);
            Actor flag = (HudGroup) TableBuilder.create().setSize(110, 100).setAlign(Align.center).setOrigin(Align.center)
                    .setUniformScale(0.9f).setGroupName(langDto.code)
                    .addChildren(
                            ImageBuilder.create().setImage(langDto.resKey).setUniformScale(0.7f).setAlign(Align.center).setGroupName("flag"),
                            ImageBuilder.create().setImage("mg_pn_1").setUniformScale(0.7f).setPosition(0, 0).setAlign(Align.center).setVisible(false).setGroupName("effect")
                    ).build();
            gridActor.addItem(flag, langDto.code);
            // Listeners already on the flag are removed before the press effect is added. Its
            // scale of 0.9 matches the flag's base scale.
            flag.clearListeners();
            addPressEffect(flag, 0.9f);
        }

        Label label = (Label) LabelBuilder.create()
                .setText(i18nBundle.get("pause"))
                .setFontName("font_title48").setFontScale(1)
                .setPosition(0, this.getHeight() / 2 - 40)
                .setAlign(Align.center)
                .setGroupName("title")
                .setParent(this)
                .build();

        // Shrinks the title so it fits 250 wide. A 400-wide title gets 250/400 = 0.625, and a
        // 200-wide one stays at min(1, 1.25) = 1.
        label.setFontScale(Math.min(1, 250 / label.getPrefWidth()));
        // Highlights the saved language at build time; this also writes the setting back and saves
        // the session.
        applyLocale(GameApplication.getSession().setting.locale);

        // Each button's press effect is given its own base scale: 0.8 for map and replay, 1 for
        // resume.
        find("map", Actor.class).clearListeners();
        addPressEffect(find("map", Actor.class), 0.8f);

        find("replay", Actor.class).clearListeners();
        addPressEffect(find("replay", Actor.class), 0.8f);

        find("resume", Actor.class).clearListeners();
        addPressEffect(find("resume", Actor.class), 1);
    }

    /**
     * Every flag is dimmed to light gray and every effect hidden first, then only the given locale
     * is lit. This way exactly one flag stays marked, whatever was selected before. The locale id
     * is then stored and the session saved.
     */
    public void applyLocale(String locale) {
        for (int i = 1; i <= LangDto.getLangs().size; i++) {
            LangDto langDto = LangDto.getLangs().get(i);
            find("grid/" + langDto.code + "/flag", Actor.class).setColor(Color.LIGHT_GRAY);
            find("grid/" + langDto.code + "/effect", Actor.class).setVisible(false);
        }

        find("grid/" + locale + "/flag", Actor.class).setColor(Color.WHITE);
        find("grid/" + locale + "/effect", Actor.class).setVisible(true);
        GameApplication.getSession().setting.setLocaleId(LangDto.getLocaleByCode(locale));
        GameApplication.saveSession();
    }

    @Override
    public void handle(Actor actor, String type, int id, Object data) {
        // "show" has no break: after refreshing the checkboxes from the session it falls into
        // "cancel_heart". That case reopens the popup without reloading the toggles.
        switch (type) {
            case "show":
                find("gr_m/music", CheckBox.class).setChecked(GameApplication.getSession().musicOn());
                find("gr_s/sound", CheckBox.class).setChecked(GameApplication.getSession().soundOn());
                find("gr_v/vibrate", CheckBox.class).setChecked(GameApplication.getSession().vibrateOn());
            case "cancel_heart":
                this.setX(0);
                GameApplication.getHud().showPopup(this, Align.center);
                show();
                // Only the "show" path pauses the board; "cancel_heart" leaves the pause state as
                // it is.
                if (type.equals("show")) {
                    GameplayManager.getInstance().setBoardPaused(true);
                }
                break;
            case "sound":
                // The click is requested before the mute state changes, so turning sound off still
                // asks for this click.
                SoundPlayer.play("click1.mp3");
                GameApplication.getSession().setting.soundOn = ((CheckBox) actor).isChecked();
                SoundPlayer.setSoundMuted(!GameApplication.getSession().setting.soundOn);
                GameApplication.saveSession();
                break;
            case "music":
                SoundPlayer.play("click1.mp3");
                GameApplication.getSession().setting.musicOn = ((CheckBox) actor).isChecked();
                SoundPlayer.setMusicMuted(!GameApplication.getSession().setting.musicOn);
                GameApplication.saveSession();
                break;
            case "vibrate":
                SoundPlayer.play("click1.mp3");
                // Vibration is only stored and saved; nothing else is told of the change here.
                GameApplication.getSession().setting.vibrateOn = ((CheckBox) actor).isChecked();
                GameApplication.saveSession();
                break;
            case "hide":
            case "resume":
                SoundPlayer.play("click1.mp3");
                hide();
                // Both "hide" and "resume" close the popup and unpause the board.
                GameplayManager.getInstance().setBoardPaused(false);
                break;
            case "locale_change":
                reloadBundle();
                Label title = find("title", Label.class);
                title.setText(i18nBundle.get("pause"));
                // The scale is reset to 1 before measuring. Otherwise getPrefWidth would reflect
                // the old shrink and the new ratio would compound on it.
                title.setFontScale(1);
                title.setFontScale(Math.min(1, 250 / title.getPrefWidth()));

                find("gr_l/language", Label.class).setText(i18nBundle.get("language"));
                // Re-highlights the flag from the saved setting.
                applyLocale(GameApplication.getSession().setting.locale);
                break;
            case "showFps":
                // Tapping the title more than ten times turns on the FPS test display.
                fpsCount++;
                // From the eleventh tap on, every further tap sends showFpsTest again.
                System.out.println("count fps: " + fpsCount);
                if (fpsCount > 10) {
                    GameApplication.getHud().sendEvent("headerHandler", "showFpsTest", 0, null);
                }
                break;
            case "en":
            case "vi":
            case "fr":
            case "es":
            case "pt":
            case "id":
                SoundPlayer.play("click1.mp3");

                // Stores and highlights the chosen language first. The recursive "locale_change"
                // then refreshes this popup's own texts before the other handlers are told.
                applyLocale(type);
                handle(actor, "locale_change", 0, null);

                // Each named handler receives "locale_change"; a popup left out of this list keeps
                // its old texts until it is rebuilt.
                GameApplication.getHud().sendEvent("failedHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("victoryHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("levelHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("homeHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("playHandler", "locale_change", 0, null);

                GameApplication.getHud().sendEvent("boosterHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("settingHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("outOfMoveHandler", "locale_change", 0, null);

                GameApplication.getHud().sendEvent("completedAllLevelHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("headerHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("leaveGameHandler", "locale_change", 0, null);

                GameApplication.getHud().sendEvent("tryAgainHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("addHeartHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("reviveEndlessHandler", "locale_change", 0, null);

                GameApplication.getHud().sendEvent("failedEndlessHandler", "locale_change", 0, null);

                GameApplication.getHud().sendEvent("mainHandler", "locale_change", 0, null);
                break;

            case "map":
                SoundPlayer.play("click1.mp3");
                // In endless mode, leaving goes through a rewarded ad. Its second callback reports
                // the endless failure, switches to the main screen and hides the header.
                if (GameplayManager.getInstance().isEndless()) {
                    playRewardedAd(() -> {

                    }, () -> {
                        GameplayManager.getInstance().reportEndlessFailed();

                        GameApplication.getMainState().setScreen(GameApplication.getMainScreen());
                        GameApplication.getHud().find("header", Actor.class).setVisible(false);
                    });

                } else {
                    // With unlimited hearts, the ad is shown only above the restart interval. With
                    // an interval of 5, level 6 plays the ad and level 5 goes straight to the menu
                    // screen.
                    if (GameApplication.getSession().profile.isUnlimitedHeart) {
                        if (GameplayManager.currentLevel > GameConfig.getLevelRestartFullscreenInterval()) {
                            playRewardedAd(() -> {

                            }, () -> {
                                GameplayManager.getInstance().reportLevelFailed();

                                GameApplication.getMainState().setScreen(GameApplication.getMenuScreen());
                                GameApplication.getHud().find("header", Actor.class).setVisible(false);
                            });
                        } else {
                            GameplayManager.getInstance().reportLevelFailed();

                            GameApplication.getMainState().setScreen(GameApplication.getMenuScreen());
                            GameApplication.getHud().find("header", Actor.class).setVisible(false);
                        }
                    } else {
                        // Without unlimited hearts, the leave-game popup is opened instead of
                        // leaving at once.
                        GameApplication.getHud().sendEvent("leaveGameHandler", "show", 0, null);
                    }
                }
                // The popup is hidden on every branch, before any ad callback runs.
                hide();
                break;
            case "replay":
                SoundPlayer.play("click1.mp3");

                // Replay follows the same ad and interval rules as map, but the failure is
                // followed by startLevel instead of a screen change.
                if (GameplayManager.gameMode.equals(GameplayManager.GameMode.ENDLESS)) {
                    playRewardedAd(() -> {

                    }, () -> {
                        GameplayManager.getInstance().reportEndlessFailed();
                        GameplayManager.getInstance().startLevel();
                    });
                } else {
                    if (GameApplication.getSession().profile.isUnlimitedHeart) {
                        if (GameplayManager.currentLevel > GameConfig.getLevelRestartFullscreenInterval()) {
                            playRewardedAd(() -> {

                            }, () -> {
                                GameplayManager.getInstance().reportLevelFailed();
                                GameplayManager.getInstance().startLevel();
                            });
                        } else {
                            GameplayManager.getInstance().reportLevelFailed();
                            GameplayManager.getInstance().startLevel();
                        }
                    } else if (GameApplication.getSession().profile.isNotHeart()) {
                        GameApplication.getHud().sendEvent("addHeartHandler", "show", 0, "pauseHandler");
                    } else {
                        GameApplication.getHud().sendEvent("tryAgainHandler", "show", 0, null);
                    }
                }
                hide();
                break;
        }
    }
}
