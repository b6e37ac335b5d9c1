/*
 * Offers an endless-mode revive in return for watching a rewarded video. On a completed video the
 * board revives, the popup hides, rows drop and an ad event is logged. Cancelling plays the
 * mascot's failure animation and hides the popup, and 1.5s later counts the failure and opens the
 * endless failed popup. Clicks on the two buttons come back to handle through the
 * "reviveEndlessHandler" name registered here.
 */
package com.game.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.PanelBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApplication;
import com.game.gameplay.GameplayManager;
import com.game.parrot.MascotActor;

public class RevivePopup extends Popup implements ActorEventListener {
    @Override
    public void show() {
        super.show();

    }

    @Override
    protected void registerHandlers() {
        GameApplication.getHud().registerActor("reviveEndless", this);
        GameApplication.getHud().registerHandler("reviveEndlessHandler", this);
        // Paths start with "reviveEndless" because the popup is registered under that name on the
        // line above.
        GameApplication.getHud().bindClick("reviveEndless/revive", "reviveEndlessHandler", "revive", 0, null);
        GameApplication.getHud().bindClick("reviveEndless/cancel", "reviveEndlessHandler", "cancel", 0, null);
    }

    @Override
    protected void buildLayout() {
        this.setSize(550, 600);
        ImageBuilder.create()
                .setPatch("board_popup_revive", 190, 206, 172, 187)
                .setSize(this.getWidth(), this.getHeight())
                .setPositionAndAlign(0, 0, Align.center)
                .setParent(this)
                .build();
        ImageBuilder.create()
                .setImage("mission_ch1_ball")
                .setPositionAndAlign(0, 0, Align.center)
                .setParent(this)
                .build();

        // The revive button carries an ad badge in its top-right corner, showing that it plays a
        // video.
        PanelBuilder.create()
                .setBackgroundImage("ic_check")
                .setPositionAndAlign(-60, -20, Align.center | Align.bottom)
                .setParent(this)
                .setGroupName("revive")
                .addChildren(
                        ImageBuilder.create().setImage("cta_ad").setPositionAndAlign(-10, -8, Align.topRight)
                )
                .build();
        PanelBuilder.create()
                .setBackgroundImage("btn_x")
                .setPositionAndAlign(80, -20, Align.center | Align.bottom)
                .setUniformScale(1.1f)
                .setParent(this)
                .setGroupName("cancel")
                .build();
        // Both buttons use a press scale of 1, their base scale; cancel's 1.1 uniform scale is set
        // on the panel builder.
        addPressEffect(find("revive", Actor.class), 1);
        addPressEffect(find("cancel", Actor.class), 1);
        Label label = LabelBuilder.create()
                .setText(i18nBundle.get("revive"))
                .setFontName("font_title48").setFontScale(1)
                .setPosition(0, this.getHeight() / 2 - 40)
                .setAlign(Align.center)
                .setGroupName("title")
                .setParent(this)
                .build();
        // Fits the title into 200 wide; a 300-wide title gets 200/300 ≈ 0.67.
        label.setFontScale(Math.min(1, 200 / label.getPrefWidth()));
    }

    @Override
    public void handle(Actor sender, String type, int id, Object data) {
        switch (type) {
            case "show":
                this.setX(0);
                GameApplication.getHud().showPopup(this, Align.center);
                show();
                break;
            case "cancel":
                // "cancel" has no break and falls into "hide", so the popup closes at once. The
                // delayed failure report is attached to the HUD, not to this popup.
                MascotActor.getInstance().playFailed();
                GameApplication.getHud().addAction(delay(1.5f, run(() -> {
                    // failedCount is raised before the failure is reported.
                    GameplayManager.failedCount++;
                    GameplayManager.getInstance().reportEndlessFailed();
                    GameApplication.getHud().sendEvent("failedEndlessHandler", "show", 0, null);
                })));
            case "hide":
                SoundPlayer.play("click1.mp3");
                hide();
                break;
            case "revive":
                // If no video is ready, a toast is shown and handle returns, so the popup stays
                // open.
                if (!GameApplication.getAdsConfig().isVideoReady()) {
                    showToast(i18nBundle.get("video_not_ready"));
                    return;
                }
                GameApplication.requestAds(completed -> {
                    // An ad that does not complete leaves the popup open with no revive.
                    if (completed) {
                        GameplayManager.board.revive();
                        // Hiding through handle("hide") also plays the click sound.
                        handle(sender, "hide", 0, null);
                        GameplayManager.getInstance().animateRowDrop(900);
                        ObjectMap<String, Object> map = new ObjectMap<>();
                        map.put("type", "reviveEndless");
                        GameApplication.getAdsConfig().logEvent("videoads", map);
                    }
                });

                break;
            case "locale_change":
                reloadBundle();
                find("title", Label.class).setText(i18nBundle.get("revive"));
                break;
        }
    }
}
