/*
 * Offers a player who has run out of balls a rewarded video to continue, or the choice to give up.
 * buildLayout builds the board, title, description and two buttons once. registerHandlers routes
 * the button clicks to handle as "revive" and "cancel", and handle also answers "show", "hide" and
 * "locale_change". A successful ad revives the board and unpauses play before closing. Cancelling
 * plays the mascot's failure animation and closes at once; 1.5 s later it counts and reports the
 * failure and opens the failed screen.
 */
package com.game.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ActorBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;
import com.game.gameplay.GameplayManager;
import com.game.parrot.MascotActor;

public class OutOfBallsPopup extends Popup implements ActorEventListener {

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void registerHandlers() {
        GameApplication.getHud().registerActor("outOfMove", this);
        GameApplication.getHud().registerHandler("outOfMoveHandler", this);
        GameApplication.getHud().bindClick("outOfMove/revive", "outOfMoveHandler", "revive", 0, null);
        GameApplication.getHud().bindClick("outOfMove/cancel", "outOfMoveHandler", "cancel", 0, null);
    }

    @Override
    protected void buildLayout() {
        // The size is set first because the background, the wrap width and the title position
        // below are computed from it.
        setSize(550, 600);

        ImageBuilder builder = ImageBuilder.create();
        builder.setPatch("board_popup_revive", 190, 206, 172, 187);
        builder.setSize(getWidth(), getHeight());
        builder.setPositionAndAlign(0, 0, Align.center);
        builder.setParent(this);
        builder.build();

        builder = ImageBuilder.create();
        builder.setImage("ch_1_noball");
        builder.setAlign(Align.center | Align.top);
        builder.setPosition(-30, 115);
        builder.setParent(this);
        builder.build();

        PanelBuilder panelBuilder = PanelBuilder.create();
        panelBuilder.setBackgroundImage("btt");
        panelBuilder.setPositionAndAlign(-100, -30, Align.center | Align.bottom);
        panelBuilder.setParent(this);
        panelBuilder.setGroupName("revive");
        ActorBuilder[] children = new ActorBuilder[2];
        builder = ImageBuilder.create();
        builder.setImage("ic_5balls");
        builder.setPositionAndAlign(-1, -1, Align.center);
        children[0] = builder;
        builder = ImageBuilder.create();
        builder.setImage("cta_ad");
        builder.setPositionAndAlign(-10, -8, Align.topRight);
        children[1] = builder;
        panelBuilder.addChildren(children);
        panelBuilder.build();

        panelBuilder = PanelBuilder.create();
        panelBuilder.setBackgroundImage("btt");
        panelBuilder.setPositionAndAlign(100, -30, Align.center | Align.bottom);
        panelBuilder.setParent(this);
        panelBuilder.setGroupName("cancel");
        children = new ActorBuilder[2];
        builder = ImageBuilder.create();
        builder.setImage("heart_1");
        builder.setUniformScale(0.35f);
        builder.setPositionAndAlign(-1, -20, Align.center);
        children[0] = builder;
        LabelBuilder lbBuilder = LabelBuilder.create();
        // The heart button's label starts at -1, and this class never changes it.
        lbBuilder.setTextInt(-1);
        lbBuilder.setFontScale(1f);
        lbBuilder.setPosition(-5, 30);
        lbBuilder.setAlign(Align.center);
        lbBuilder.setGroupName("lb");
        children[1] = lbBuilder;
        panelBuilder.addChildren(children);
        panelBuilder.build();
        // Only the revive button gets the press effect.
        addPressEffect(find("revive", Actor.class), 1f);

        LabelBuilder labelBuilder = LabelBuilder.create();
        labelBuilder.setFontName("font_blank32");
        labelBuilder.setText(i18nBundle.get("out_balls_desc"));
        labelBuilder.setFontColor("b96b3e");
        // Wrap width is 550 - 150 = 400 units.
        labelBuilder.setWrap(true, getWidth() - 150f);
        labelBuilder.setPosition(0, -110);
        labelBuilder.setAlign(Align.center);
        labelBuilder.setGroupName("desc");
        labelBuilder.setParent(this);
        labelBuilder.build();

        labelBuilder = LabelBuilder.create();
        labelBuilder.setText(i18nBundle.get("out_of_balls"));
        labelBuilder.setFontName("font_title48");
        labelBuilder.setPosition(10, getHeight() / 2f - 45);
        labelBuilder.setAlign(Align.center);
        labelBuilder.setGroupName("title");
        labelBuilder.setParent(this);
        Label label = (Label) labelBuilder.build();
        // Shrinks long titles to fit 200 units: a title 250 wide gets scale 0.8, and one 150 wide
        // keeps 1.
        label.setFontScale(Math.min(1f, 200f / label.getPrefWidth()));
    }

    @Override
    public void handle(Actor actor, String message, int iData, Object oData) {
        switch (message) {
            case "show":
                // x is reset before the HUD places the popup at the center.
                setX(0);
                GameApplication.getHud().showPopup(this, Align.center);
                show();
                break;

            case "locale_change":
                reloadBundle();
                Label title = find("title", Label.class);
                title.setText(i18nBundle.get("out_of_balls"));
                // The preferred width includes the current font scale, so the scale is reset to 1
                // first. Otherwise a 250-wide title already at 0.8 would measure 200 and be set
                // back to 1, overflowing.
                title.setFontScale(1f);
                title.setFontScale(Math.min(1f, 200f / title.getPrefWidth()));
                find("desc", Label.class).setText(i18nBundle.get("out_balls_desc"));
                break;

            case "revive":
                // Without a ready video the popup stays open and only a toast is shown.
                if (!GameApplication.getAdsConfig().isVideoReady()) {
                    showToast(i18nBundle.get("video_not_ready"));
                    return;
                }

                // The callback receives whether the ad succeeded. On failure nothing happens and
                // the popup stays open.
                GameApplication.requestAds((rs) -> {
                    if (rs) {
                        GameplayManager.board.revive();
                        GameplayManager.getInstance().setBoardPaused(false);
                        // Closing through "hide" also plays the click sound.
                        handle(actor, "hide", 0, null);

                        ObjectMap<String, Object> map = new ObjectMap<>();
                        map.put("type", "revive");
                        GameApplication.getAdsConfig().logEvent("videoads", map);
                    }
                });
                break;

            case "cancel":
                MascotActor.getInstance().playFailed();
                // The delayed work is queued on the HUD rather than on this popup, which is hidden
                // right after. The 1.5 s wait leaves time for the mascot's failure animation
                // before the failed screen opens.
                GameApplication.getHud().addAction(delay(1.5f, run(() -> {
                    GameplayManager.failedCount++;
                    GameplayManager.getInstance().reportLevelFailed();
                    GameApplication.getHud().sendEvent("failedHandler", "show", 0, null);
                })));
                // falls through to close the popup
            case "hide":
                SoundPlayer.play("click1.mp3");
                hide();
                break;
        }
    }
}
