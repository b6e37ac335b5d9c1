/*
 * Assembles a HudPanel from layered parts: a background from a nine-patch or a named image, an
 * optional overlay, optional top and bottom images, an optional caption label, and child builders.
 * Each part is built through its own builder and handed to the panel. Children are then built with
 * the panel as their parent, so their own applyProperties attaches them. When the skin reports
 * itself enabled, each child gets a hover listener that outlines it and passes its path to the
 * skin. The panel's own properties are applied last, after all parts and children are in place.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.HudPanel;

import java.util.Iterator;

public class PanelBuilder extends ActorBuilder<HudPanel>
{
    String fontName;
    String text;
    float labelX;
    float labelY;
    float labelScale;
    String labelColor;
    int labelAlign;
    String topImage;
    float topX;
    float topY;
    int topAlign;
    float topScaleX;
    float topScaleY;
    String bottomImage;
    float bottomX;
    float bottomY;
    int bottomAlign;
    float bottomScaleX;
    float bottomScaleY;
    String backgroundImage;
    String overlayImage;
    /**
     * When set, the patches take priority over the background and overlay image names.
     */
    NinePatch backgroundPatch;
    NinePatch overlayPatch;

    /**
     * Empty strings mark a part as absent, except the background, which is always built;
     * alignments default to center and the label to white.
     */
    public PanelBuilder()
    {
        this.backgroundImage = "";
        this.overlayImage = "";
        this.fontName = "";
        this.text = "";
        this.labelAlign = Align.center;
        this.labelScale = 1.0f;
        this.labelColor = "FFFFFF";
        this.topImage = "";
        this.bottomImage = "";
        this.topAlign = Align.center;
        this.bottomAlign = Align.center;
    }

    public static PanelBuilder create()
    {
        final PanelBuilder builder = new PanelBuilder();
        return builder;
    }

    public PanelBuilder setLabel(final String text, final String font, final float x, final float y, final int align)
    {
        this.fontName = font;
        this.text = text;
        this.labelX = x;
        this.labelY = y;
        this.labelAlign = align;
        return this;
    }

    public PanelBuilder setBackgroundImage(final String backgroundImage)
    {
        this.backgroundImage = backgroundImage;
        return this;
    }

    @Override
    public HudPanel build()
    {
        final HudPanel panel = new HudPanel();
        // A patch background is stretched to the builder size; a named image keeps the drawable's
        // own size.
        if (this.backgroundPatch != null)
        {
            final Image background = new Image(this.backgroundPatch);
            background.setSize(this.width, this.height);
            background.setOrigin(Align.center);
            panel.setBackground(background);
        }
        else
        {
            // The background has no emptiness check, unlike the overlay and the top and bottom
            // images, so it is always built from backgroundImage.
            final ImageBuilder builder = ImageBuilder.create();
            builder.setImage(this.backgroundImage);
            builder.setAlign(Align.center);
            panel.setBackground(builder.build());
        }
        if (this.overlayPatch != null)
        {
            final Image overlay = new Image(this.overlayPatch);
            overlay.setSize(this.width, this.height);
            panel.setOverlay(overlay);
        }
        else if (this.overlayImage != null && !this.overlayImage.equals(""))
        {
            final ImageBuilder builder2 = ImageBuilder.create();
            builder2.setImage(this.overlayImage);
            builder2.setAlign(Align.center);
            panel.setOverlay(builder2.build());
        }
        // setTopText resets the top scale to 1, so any scale set before it is lost; set the scale
        // after it.
        if (this.topImage != null && !this.topImage.equals(""))
        {
            final ImageBuilder builder2 = ImageBuilder.create();
            builder2.setImage(this.topImage);
            // The scale is applied when the image builder runs applyProperties inside build().
            builder2.setScale(this.topScaleX, this.topScaleY);
            panel.setTopImage(builder2.build(), this.topX, this.topY, this.topAlign);
        }
        if (this.bottomImage != null && !this.bottomImage.equals(""))
        {
            final ImageBuilder builder2 = ImageBuilder.create();
            builder2.setImage(this.bottomImage);
            builder2.setScale(this.bottomScaleX, this.bottomScaleY);
            panel.setBottomImage(builder2.build(), this.bottomX, this.bottomY, this.bottomAlign);
        }
        // The label needs a font name, so setting text alone shows nothing; setLabel supplies
        // both.
        if (this.fontName != null && !this.fontName.equals(""))
        {
            final LabelBuilder labelBuilder = LabelBuilder.create();
            labelBuilder.setFontName(this.fontName);
            labelBuilder.setText(this.text);
            labelBuilder.setFontScale(this.labelScale);
            if (this.labelColor != null && !this.labelColor.equals(""))
            {
                labelBuilder.setFontColor(this.labelColor);
            }
            panel.setLabel(labelBuilder.build(), this.labelX, this.labelY, this.labelAlign);
            // With touch disabled, touches fall through the label to whatever lies under it.
            panel.getLabel().setTouchable(Touchable.disabled);
        }
        if (this.children != null)
        {
            final Iterator<ActorBuilder<?>> iterator = this.children.iterator();
            while (iterator.hasNext())
            {
                final ActorBuilder<?> child = iterator.next();
                // The child's own name is replaced with the panel path; e.g. a panel built with
                // setName("menu") gives name "menu/menu", and a child keyed "play" reports
                // "menu/menu/play" on hover.
                child.name = super.name + "/" + super.groupName;
                // The parent is set before build so the child's applyProperties attaches it to the
                // panel, with its alignment and registration key.
                child.setParent(panel);
                final Actor childActor = child.build();
                // The check is made at build time, so enabling the skin later does not add
                // listeners to children that are already built.
                if (ActorBuilder.skin.isEnabled())
                {
                    // Hovering a named child outlines it and passes its path to the skin.
                    childActor.addListener(new ClickListener()
                    {
                        @Override
                        public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor)
                        {
                            // Only keyed children are outlined on enter, but exit always clears
                            // the outline and sends an empty path.
                            if (child.groupName != null && !child.groupName.equals(""))
                            {
                                childActor.setDebug(true);
                                ActorBuilder.skin.release(child.name + "/" + child.groupName);
                            }
                        }

                        @Override
                        public void exit(InputEvent event, float x, float y, int pointer, Actor toActor)
                        {
                            childActor.setDebug(false);
                            ActorBuilder.skin.release("");
                        }
                    });
                }
            }
        }
        // Applied last, so the panel joins its own parent only after its parts and children are in
        // place.
        this.applyProperties(panel);
        return panel;
    }

    public PanelBuilder setLabelScale(final float scale)
    {
        this.labelScale = scale;
        return this;
    }

    /**
     * Despite the name, this sets the top image by region name, its position and its alignment,
     * and resets the top scale to 1.
     */
    public PanelBuilder setTopText(final String texture, final float x, final float y, final int align)
    {
        this.topImage = texture;
        this.topX = x;
        this.topY = y;
        this.topAlign = align;
        this.topScaleY = 1.0f;
        this.topScaleX = 1.0f;
        return this;
    }

    public PanelBuilder setTopUniformScale(final float scale)
    {
        this.topScaleY = scale;
        this.topScaleX = scale;
        return this;
    }

    public PanelBuilder setTopScale(final float scaleX, final float scaleY)
    {
        this.topScaleX = scaleX;
        this.topScaleY = scaleY;
        return this;
    }
}
