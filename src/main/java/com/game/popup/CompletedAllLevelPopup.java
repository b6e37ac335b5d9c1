/*
 * Builds and drives the popup shown once every level has been passed. buildLayout assembles ropes,
 * a nine-patch board, an animated title, a wrapped description and a continue button as named
 * child groups, and registerHandlers registers the popup and itself as handler with the HUD so
 * that clicks on the continue group reach handle. handle reacts to string events: "show" positions
 * and opens the popup and starts the title animation, "continue" and "hide" play a click and close
 * it, and "locale_change" refreshes the two translated texts. The group names set in buildLayout
 * are the keys that the click binding and the locale refresh look up, so they must stay in step.
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.TableBuilder;
import com.core.utils.hud.builder.TextBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;

import engine.ui.anim.AnimatedActor;
import engine.scene.effect.particle.EffectFactory;

public class CompletedAllLevelPopup extends Popup implements ActorEventListener {
    /**
     * Set by buildLayout and played on "show", so the layout must be built before any "show" event
     * arrives.
     */
    AnimatedActor titleAnim;
    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void registerHandlers() {
        GameApplication.getHud().registerActor("completedAllLevel", this);
        GameApplication.getHud().registerHandler("completedAllLevelHandler", this);
        // The path joins this popup's registered name with the group name "continue" given to the
        // button in buildLayout; a click sends event "continue" with param 0 and null data to this
        // handler.
        GameApplication.getHud().bindClick("completedAllLevel/continue", "completedAllLevelHandler", "continue", 0, null);
    }

    @Override
    protected void buildLayout() {
        this.setSize(616, 593);

        // The particle effect is placed at the popup's top centre and scaled by 4.
        EffectFactory.get("EFF_FARM_EVENT.p").place(this, this.getX(Align.center), this.getY(Align.top)).setScale(4f);

        ImageBuilder leftRope = ImageBuilder.create();
        leftRope.setImage("rope");
        leftRope.setOrigin(Align.center | Align.top);
        leftRope.setScale(0.9f, 1.1f);
        // The two ropes mirror each other at x offsets -60 and 60 from the top centre, scaled from
        // their top-centre origin to 0.9 wide and 1.1 tall.
        leftRope.setPositionAndAlign(-60, 20, Align.center | Align.top);
        leftRope.setParent(this);
        leftRope.setGroupName("l_rope");
        leftRope.build();

        ImageBuilder rightRope = ImageBuilder.create();
        rightRope.setImage("rope");
        rightRope.setOrigin(Align.center | Align.top);
        rightRope.setScale(0.9f, 1.1f);
        rightRope.setPositionAndAlign(60, 20, Align.center | Align.top);
        rightRope.setParent(this);
        rightRope.setGroupName("r_rope");
        rightRope.build();

        ImageBuilder board = ImageBuilder.create();
        board.setPatch("win_board_ad", 190, 206, 172, 187);
        // The board is 100 units shorter than the popup, so 616 by 593 gives 616 by 493, and the
        // -50 y offset moves its centre by half of that gap.
        board.setSize(this.getWidth(), this.getHeight() - 100);
        board.setPositionAndAlign(0, -50, Align.center);
        board.setParent(this);
        board.build();

        TextBuilder titleText = TextBuilder.create();
        titleText.setSkeleton("title_1");
        titleText.setPositionAndAlign(0, 20, Align.center | Align.top);
        titleText.setParent(this);
        // build returns the animated actor kept in titleAnim; no animation is chosen here, so the
        // title shows none until "show" calls playThen.
        titleAnim = titleText.build();

        LabelBuilder lb_desc = LabelBuilder.create();
        lb_desc.setFontName("font_blank32");
        lb_desc.setText(i18nBundle.get("passed_all_level"));
        lb_desc.setFontColor("b96b3e");
        lb_desc.setFontScale(1.2f);
        // Wrapping at a width of 400 lets long translations break onto extra lines.
        lb_desc.setWrap(true, 400);
        lb_desc.setPosition(0, -50);
        lb_desc.setAlign(Align.center);
        lb_desc.setGroupName("lb_desc");
        lb_desc.setParent(this);
        lb_desc.build();

        ActorBuilder continueButton = TableBuilder.create();
        continueButton.setSize(320, 120);
        // The three children are the background, the play icon and the label, and the label's
        // group "lb" gives the path "continue/lb" used on locale change.
        ActorBuilder[] children = new ActorBuilder[3];
        ImageBuilder buttonBackground = ImageBuilder.create();
        buttonBackground.setPatch("win_board_mid", 55, 55, 54, 58);
        buttonBackground.setSize(320, 120);
        buttonBackground.setAlign(Align.center);
        children[0] = buttonBackground;
        ImageBuilder playIcon = ImageBuilder.create();
        playIcon.setImage("ic_play");
        playIcon.setUniformScale(0.9f);
        playIcon.setPositionAndAlign(35, 0, Align.center | Align.left);
        children[1] = playIcon;
        LabelBuilder continueLabel = LabelBuilder.create();
        continueLabel.setText(i18nBundle.get("continue"));
        continueLabel.setPosition(35, 8);
        continueLabel.setAlign(Align.center);
        continueLabel.setGroupName("lb");
        children[2] = continueLabel;
        continueButton.addChildren(children);
        continueButton.setPosition(0, -30);
        continueButton.setAlign(Align.center | Align.bottom);
        continueButton.setParent(this);
        continueButton.setGroupName("continue");
        continueButton.build();
        // The button is looked up by its group name, so this call must come after
        // continueButton.build().
        addPressEffect(find("continue", Actor.class), 1f);
    }

    @Override
    public void handle(Actor actor, String event, int param, Object data) {
        switch (event) {

            case "show":
                // x is reset to 0 before the HUD shows the popup centred, and the title then plays
                // its begin animation followed by its idle one.
                setX(0);
                GameApplication.getHud().showPopup(this, Align.center);
                titleAnim.playThen("win_begin", "win_idle", true);
                show();
                break;

            case "continue": {
                SoundPlayer.play("click1.mp3");
                hide();
                break;
            }

            case "hide": {
                SoundPlayer.play("click1.mp3");
                hide();
                break;
            }

            case "locale_change":
                // reloadBundle runs first so that the two lookups below read the new locale's
                // strings.
                reloadBundle();
                find("lb_desc", Label.class).setText(i18nBundle.get("passed_all_level"));
                find("continue/lb", Label.class).setText(i18nBundle.get("continue"));
                break;
        }
    }
}
