/*
 * Builds and runs a settings popup with music, sound and vibrate toggles, a grid of language
 * flags, a close button and a title, all saved to the session. buildLayout creates the actors and
 * gives them group names. registerHandlers binds clicks on those names to event strings. handle
 * reacts to each event. show stages a scale-in animation and reuses the inherited animTime field
 * as a running delay. Picking a language writes the locale to the session, refreshes this popup's
 * texts, then broadcasts "locale_change" by name to a fixed list of other handlers.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.model.dto.LangDto;
import com.core.util.SoundPlayer;
import com.core.utils.hud.GridActor;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.CheckBoxBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.builder.ScrollPaneBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;

/**
 * Events arrive in handle in two ways: from clicks bound in registerHandlers, and from other code
 * that sends to "settingHandler", such as the "show" event.
 */
public class SettingPopup extends Popup implements ActorEventListener {

    @Override
    public void show() {
        super.show();
        // animTime is the delay before the first group starts growing, and it increases as each
        // later group is scheduled.
        animTime = 0.2f;

        String[] arr = new String[]{"gr_m", "gr_s", "gr_v", "grid"};
        for (String name : arr) {
            Actor actor = find(name, Actor.class);
            float scaleX = actor.getScaleX();
            float scaleY = actor.getScaleY();
            // Scaling to zero before the delayed action starts keeps each group hidden until its
            // turn, then it grows back to the scale it had before.
            actor.setScale(0);
            if (name.equals("grid")) {
                find("gr_l", Actor.class).setScale(0);
                // The language panel grows to a scale of 1 and not to its stored scale. It starts
                // 0.05 s before the grid it sits behind.
                find("gr_l", Actor.class).addAction(Actions.delay(animTime, Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut)));
                actor.addAction(Actions.delay(animTime + 0.05f, Actions.scaleTo(scaleX, scaleY, 0.4f, Interpolation.swingOut)));
                // Each flag in turn adds 0.05 to animTime and uses the new value as its delay, so
                // the flags pop in one after another. After gr_m, gr_s and gr_v, animTime is 0.35,
                // so the first flag waits 0.40 s and the second 0.45 s.
                for (int i = 1; i <= LangDto.getLangs().size; i++) {
                    Actor item = find("grid/" + LangDto.getLangs().get(i).code, Actor.class);
                    item.setScale(0);
                    // The flags grow to 0.9, the same uniform scale buildLayout gives each flag
                    // group.
                    item.addAction(Actions.delay(animTime += 0.05f, Actions.scaleTo(0.9f, 0.9f, 0.4f, Interpolation.swingOut)));
                }
            } else {
                actor.addAction(Actions.delay(animTime, Actions.scaleTo(scaleX, scaleY, 0.4f, Interpolation.swingOut)));
            }
            // This runs after the grid's flags too, so the next name in arr (there is none) would
            // start after the last flag.
            animTime += 0.05f;
        }
    }

    @Override
    protected void registerHandlers() {
        // The click paths below start with "setting/" because the popup is registered under that
        // name. The rest of each path follows the group names set in buildLayout.
        GameApplication.getHud().registerActor("setting", this);
        GameApplication.getHud().registerHandler("settingHandler", this);
        // Each checkbox click is sent to "settingHandler" with an event name that matches a case
        // in handle.
        GameApplication.getHud().bindClick("setting/gr_m/music", "settingHandler", "music", 0, null);
        GameApplication.getHud().bindClick("setting/gr_s/sound", "settingHandler", "sound", 0, null);
        GameApplication.getHud().bindClick("setting/gr_v/vibrate", "settingHandler", "vibrate", 0, null);
        GameApplication.getHud().bindClick("setting/close", "settingHandler", "hide", 0, null);
        // Each language code becomes the event name of its flag's click. handle acts only on the
        // codes it lists, so any other code gets no response.
        for (int i = 1; i <= LangDto.getLangs().size; i++) {
            LangDto lang = LangDto.getLangs().get(i);
            GameApplication.getHud().bindClick("setting/grid/" + lang.code, "settingHandler", lang.code, 0, null);
        }
    }

    @Override
    protected void buildLayout() {
        // The groups below are placed relative to this 600 by 660 size and to each other, so
        // changing it shifts the whole layout.
        setSize(600, 660);

        ImageBuilder bgSettings = ImageBuilder.create();
        bgSettings.setPatch("board_popup_pause", 190, 206, 172, 187);
        bgSettings.setSize(getWidth(), getHeight());
        bgSettings.setPositionAndAlign(0, 0, Align.center);
        bgSettings.setParent(this);
        bgSettings.build();

        //Music
        ActorBuilder gr_m = TableBuilder.create();
        // The checkboxes inside this row are found later as "gr_m/music", the row name followed by
        // the checkbox name.
        gr_m.setSize(260, 58);
        gr_m.setPositionAndAlign(0, 120, Align.center | Align.top);
        gr_m.setGroupName("gr_m");
        ImageBuilder ic_music = ImageBuilder.create();
        ic_music.setImage("ic_music");
        ic_music.setPositionAndAlign(0, -10, Align.center | Align.left);
        CheckBoxBuilder slider_music = CheckBoxBuilder.create();
        slider_music.setCheckboxOn("btn_on");
        slider_music.setCheckboxOff("btn_off");
        slider_music.setPositionAndAlign(0, -10, Align.center | Align.right);
        slider_music.setOrigin(Align.center);
        slider_music.setGroupName("music");
        gr_m.addChildren(ic_music, slider_music);
        gr_m.setParent(this);
        Actor gr1 = gr_m.build();

        //Sound
        ActorBuilder gr_s = TableBuilder.create();
        gr_s.setSize(260, 58);
        // Each row is placed 75 units below the previous row's built y, so the rows must be built
        // in this order.
        gr_s.setPositionAndAlign(0, gr1.getY() - 75, Align.center | Align.bottom);
        gr_s.setGroupName("gr_s");
        ImageBuilder ic_sound = ImageBuilder.create();
        ic_sound.setImage("ic_sound");
        ic_sound.setPositionAndAlign(0, -10, Align.center | Align.left);
        CheckBoxBuilder slider_sound = CheckBoxBuilder.create();
        slider_sound.setCheckboxOn("btn_on");
        slider_sound.setCheckboxOff("btn_off");
        slider_sound.setPositionAndAlign(0, -10, Align.center | Align.right);
        slider_sound.setGroupName("sound");
        gr_s.addChildren(ic_sound, slider_sound);
        gr_s.setParent(this);
        Actor gr2 = gr_s.build();

        //Vibrate
        ActorBuilder gr_v = TableBuilder.create();
        gr_v.setSize(260, 58);
        gr_v.setPositionAndAlign(0, gr2.getY() - 75, Align.center | Align.bottom);
        gr_v.setGroupName("gr_v");
        ImageBuilder ic_vibrate = ImageBuilder.create();
        ic_vibrate.setImage("ic_vibrate");
        ic_vibrate.setPositionAndAlign(0, -10, Align.center | Align.left);
        CheckBoxBuilder slider_vibrate = CheckBoxBuilder.create();
        slider_vibrate.setCheckboxOn("btn_on");
        slider_vibrate.setCheckboxOff("btn_off");
        slider_vibrate.setPositionAndAlign(0, -10, Align.center | Align.right);
        slider_vibrate.setOrigin(Align.center);
        slider_vibrate.setGroupName("vibrate");
        gr_v.addChildren(ic_vibrate, slider_vibrate);
        gr_v.setParent(this);
        Actor gr3 = gr_v.build();

        //Language
        ActorBuilder gr_l = TableBuilder.create();
        gr_l.setSize(364, 240);
        // The language panel sits 245 units below the vibrate row and holds only the background
        // and heading. The flags go in the separate "grid" scroll pane built further down.
        gr_l.setPositionAndAlign(0, gr3.getY() - 245, Align.center | Align.bottom);
        gr_l.setGroupName("gr_l");
        ImageBuilder bgl = ImageBuilder.create();
        bgl.setPatch("board_language", 88, 88, 31, 37);
        bgl.setSize(384, 190);
        bgl.setPositionAndAlign(0, 0, Align.center | Align.bottom);
        LabelBuilder l_language = LabelBuilder.create();
        // The heading text is looked up again as "gr_l/language" when the locale changes.
        l_language.setText(i18nBundle.get("language"));
        l_language.setFontName("font_blank32");
        l_language.setFontColor("b96b3e");
        l_language.setFontScale(1);
        l_language.setPosition(0, 100);
        l_language.setAlign(Align.center);
        l_language.setGroupName("language");
        gr_l.addChildren(bgl, l_language);
        gr_l.setParent(this);
        gr_l.build();

        //Close
        PanelBuilder btnClose = PanelBuilder.create();
        btnClose.setBackgroundImage("btn_x");
        btnClose.setPosition(15f, 15f);
        btnClose.setAlign(Align.topRight);
        btnClose.setParent(this);
        btnClose.setGroupName("close");
        btnClose.build();

        ScrollPaneBuilder grid = ScrollPaneBuilder.create();
        // With scrolling turned off on both axes, the 580 by 420 pane shows its items as a fixed
        // three-column grid.
        grid.setColumns(3);
        grid.setSpacing(9);
        grid.setScrollingDisabled(true, true);
        grid.setUniformScale(0.7f);
        grid.setPosition(0 , -150);
        grid.setAlign(Align.center);
        grid.setSize(580, 420);
        grid.setParent(this);
        grid.setGroupName("grid");
        GridActor gridActor = (GridActor) grid.build();
        // Each flag is a group named by its language code with two children, "flag" and "effect".
        // selectLanguage relies on these names through the path "grid/<code>/flag".
        for (int i = 1; i <= LangDto.getLangs().size; i++) {
            LangDto lang = LangDto.getLangs().get(i);
            ActorBuilder flag = TableBuilder.create();
            flag.setSize(110, 110);
            flag.setAlign(Align.center);
            flag.setOrigin(Align.center);
            flag.setUniformScale(0.9f);
            flag.setGroupName(lang.code);

            ImageBuilder cs = ImageBuilder.create();
            cs.setImage(lang.resKey);
            cs.setUniformScale(0.7f);
            cs.setAlign(Align.center);
            cs.setGroupName("flag");

            ImageBuilder effect = ImageBuilder.create();
            effect.setImage("mg_pn_1");
            effect.setUniformScale(0.7f);
            effect.setPosition(0, 0);
            effect.setAlign(Align.center);
            // The effect image starts hidden. selectLanguage shows it only on the chosen language.
            effect.setVisible(false);
            effect.setGroupName("effect");
            flag.addChildren(cs, effect);

            // The code is passed to the grid along with the built group, which is cast to
            // HudGroup.
            gridActor.addItem((HudGroup) flag.build(), lang.code);
        }

        LabelBuilder title = LabelBuilder.create();
        title.setText(i18nBundle.get("setting"));
        title.setFontName("font_title48");
        title.setFontScale(1);
        title.setPosition(0, getHeight() / 2 - 40);
        title.setAlign(Align.center);
        title.setGroupName("title");
        title.setParent(this);
        Label titleL = (Label) title.build();
        // Scales the title down to fit 250 units and never up. A 320-unit title gets 250/320 ≈
        // 0.78, and a 200-unit title stays at 1.
        titleL.setFontScale(Math.min(1, 250 / titleL.getPrefWidth()));

        // This has to come after the grid is filled, because selectLanguage looks up every flag by
        // path. It also writes the locale back and saves the session while the layout is being
        // built.
        selectLanguage(GameApplication.getSession().setting.locale);

        addPressEffect(find("close", Actor.class), 0.8f);
    }

    /**
     * Dims every flag and hides every effect, then highlights only the given code. Then it stores
     * the matching locale id and saves the session. The code must name a built flag, since the
     * lookups use it directly.
     */
    public void selectLanguage(String code) {
        for (int i = 1; i <= LangDto.getLangs().size; i++) {
            LangDto lang = LangDto.getLangs().get(i);
            find("grid/" + lang.code + "/flag", Actor.class).setColor(Color.LIGHT_GRAY);
            find("grid/" + lang.code + "/effect", Actor.class).setVisible(false);
        }
        find("grid/" + code + "/flag", Actor.class).setColor(Color.WHITE);
        find("grid/" + code + "/effect", Actor.class).setVisible(true);
        GameApplication.getSession().setting.setLocaleId(LangDto.getLocaleByCode(code));
        GameApplication.saveSession();
    }

    @Override
    public void handle(Actor actor, String event, int param, Object data) {
        // Cases not listed here fall through with no effect.
        switch (event) {
            case "show":
                // The checkboxes are synced to the session before the popup appears, so they show
                // the stored state and not the last click.
                find("gr_m/music", CheckBox.class).setChecked(GameApplication.getSession().musicOn());
                find("gr_s/sound", CheckBox.class).setChecked(GameApplication.getSession().soundOn());
                find("gr_v/vibrate", CheckBox.class).setChecked(GameApplication.getSession().vibrateOn());
                setX(0);
                GameApplication.getHud().showPopup(this, Align.center);
                show();
                break;
            case "sound":
                // The click sound is requested before the mute state changes, in both the sound
                // and music cases.
                SoundPlayer.playSound("click1.mp3");
                GameApplication.getSession().setting.soundOn = (((CheckBox) actor).isChecked());
                SoundPlayer.setSoundMuted(!GameApplication.getSession().setting.soundOn);
                GameApplication.saveSession();
                break;
            case "music":
                SoundPlayer.playSound("click1.mp3");
                GameApplication.getSession().setting.musicOn = (((CheckBox) actor).isChecked());
                SoundPlayer.setMusicMuted(!GameApplication.getSession().setting.musicOn);
                GameApplication.saveSession();
                break;
            case "vibrate":
                SoundPlayer.playSound("click1.mp3");
                GameApplication.getSession().setting.vibrateOn = (((CheckBox) actor).isChecked());
                GameApplication.saveSession();
                break;
            case "hide":
                SoundPlayer.playSound("click1.mp3");
                hide();
                break;
            case "locale_change":
                // The bundle is reloaded before any text is read, so the title and heading pick up
                // the newly chosen locale.
                reloadBundle();
                Label title = find("title", Label.class);
                title.setText(i18nBundle.get("setting"));
                // The scale is reset to 1 first, so getPrefWidth measures the new text at full
                // size before the fit to 250 is worked out.
                title.setFontScale(1);
                title.setFontScale(Math.min(1, 250 / title.getPrefWidth()));
                find("gr_l/language", Label.class).setText(i18nBundle.get("language"));
                // The session locale, not the clicked code, picks the highlighted flag. This keeps
                // the grid right when another sender raises the event.
                selectLanguage(GameApplication.getSession().setting.locale);
                break;
            case "en":
            case "vi":
            case "es":
            case "fr":
            case "id":
            case "pt":
                SoundPlayer.playSound("click1.mp3");
                // The locale is saved first, so both the self-call and every broadcast handler
                // read the new locale when they reload.
                selectLanguage(event);
                handle(actor, "locale_change", 0, null);
                // Each handler is addressed by its registered name. A popup whose handler is not
                // in this list will not refresh its text.
                GameApplication.getHud().sendEvent("failedHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("victoryHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("pauseHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("levelHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("homeHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("playHandler", "locale_change", 0, null);
                GameApplication.getHud().sendEvent("boosterHandler", "locale_change", 0, null);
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
        }
    }
}
