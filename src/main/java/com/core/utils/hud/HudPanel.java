/*
 * Builds a panel from images and a label added to this group; setBackground also gives the panel
 * its background image's size and places that image at the origin.
 */
package com.core.utils.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/** A panel sized by its background image, with optional overlay, top and bottom images and a label. */
public class HudPanel extends HudGroup {
    private Label label;

    public void setBackground(Image background) {
        setSize(background.getWidth(), background.getHeight());
        background.setPosition(0, 0);
        addActor(background);
    }

    public void setOverlay(Image overlay) {
        overlay.setPosition(0, 0);
        addAligned(overlay, Align.center);
    }

    public void setTopImage(Image image, float x, float y, int align) {
        alignActor(image, x, y, align);
    }

    public void setBottomImage(Image image, float x, float y, int align) {
        alignActor(image, x, y, align);
        // toBack makes the image the panel's first child, so it is drawn beneath the actors added
        // before it, the background included.
        image.toBack();
    }

    public void setLabel(Label label, float x, float y, int align) {
        this.label = label;
        alignActor(label, x, y, align);
    }

    public Label getLabel() {
        return label;
    }
}
