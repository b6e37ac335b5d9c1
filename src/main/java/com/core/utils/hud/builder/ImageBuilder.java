/*
 * Builds an Image from one source, chosen in priority order: a named skin drawable, a nine-patch,
 * a solid overlay color, a rounded-corner texture, or else an empty image. setPatch clears the
 * drawable name and setColor clears both the name and the patch. As a result, the most recent of
 * setImage, setPatch and setColor decides the source. The result then goes through the shared
 * property step.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.core.util.GUtils;
import com.game.RoundedPixmaps;

public class ImageBuilder extends ActorBuilder<Image>
{
    public String imageName;
    private NinePatch patch;
    private Color overlayColor;
    private Color roundedColor;
    private int cornerRadius;
    /**
     * Defaults to fully opaque; used by the drawable, overlay and rounded cases but not by the
     * nine-patch.
     */
    private float alpha;

    public ImageBuilder()
    {
        this.alpha = 1.0f;
    }

    public static ImageBuilder create()
    {
        final ImageBuilder builder = new ImageBuilder();
        return builder;
    }

    @Override
    public Image build()
    {
        Image image;
        if (this.imageName != null)
        {
            image = new Image(ImageBuilder.skin.getDrawable(this.imageName));
            // Alpha goes straight into the image color here, so a later builder color from
            // applyProperties would replace it.
            image.getColor().a = this.alpha;
        }
        else if (this.patch != null)
        {
            image = new Image(this.patch);
            // The patch image takes the builder size even at 0x0, because applyProperties skips
            // sizing when both sides are 0.
            image.setSize(this.width, this.height);
        }
        else if (this.overlayColor != null)
        {
            image = GUtils.createOverlay(this.overlayColor, this.width, this.height, this.alpha);
        }
        else if (this.roundedColor != null)
        {
            // Width and height are truncated to int pixels, e.g. 120.7 becomes 120, and a new
            // Texture is created on every build.
            final Texture t = new Texture(RoundedPixmaps.createRoundedPixmap((int)this.width, (int)this.height, this.cornerRadius, this.roundedColor, this.alpha));
            image = new Image(t);
        }
        else
        {
            image = new Image();
        }
        this.applyProperties(image);
        return image;
    }

    public ImageBuilder setImage(final String image)
    {
        this.imageName = image;
        return this;
    }

    public ImageBuilder setPatch(final String patch, final int left, final int right, final int top, final int bottom)
    {
        // The nine-patch is looked up now with the four edge insets, not at build time.
        this.patch = ImageBuilder.skin.getNinePatch(patch, left, right, top, bottom);
        this.imageName = null;
        return this;
    }

    public ImageBuilder setColor(final String color, final float alpha)
    {
        this.overlayColor = Color.valueOf(color);
        this.alpha = alpha;
        this.imageName = null;
        this.patch = null;
        return this;
    }

    public ImageBuilder region(final String image)
    {
        return this.setImage(image);
    }
}
