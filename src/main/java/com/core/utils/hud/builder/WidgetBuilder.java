/*
 * Builds a bar group from two named skin regions, a track image and a fill, placed at the inner
 * offset barX and barY. The grayscale flag picks GrayscaleVerticalBar and skips track visibility
 * and tinting. Otherwise tripleLayer picks TripleLayerVerticalBar over the plain VerticalBar, and
 * the track visibility and both tints are applied. Progress is set before the shared properties.
 */
package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.core.utils.BarGroup;
import com.core.utils.GrayscaleVerticalBar;
import com.core.utils.TripleLayerVerticalBar;
import com.core.utils.VerticalBar;

public class WidgetBuilder extends ActorBuilder<BarGroup>
{
    public String image;
    public String fill;
    public float progress;
    public boolean tripleLayer;
    public boolean grayscale;
    public float barX;
    public float barY;
    /**
     * Hex tint strings parsed by Color.valueOf; both default to white, which leaves the images
     * untinted.
     */
    public String trackColor;
    public String fillColor;
    public boolean trackVisible;

    public WidgetBuilder()
    {
        this.trackColor = "FFFFFF";
        this.fillColor = "FFFFFF";
        this.trackVisible = true;
    }

    public static WidgetBuilder create()
    {
        final WidgetBuilder builder = new WidgetBuilder();
        return builder;
    }

    @Override
    public BarGroup build()
    {
        BarGroup barGroup;
        // grayscale is checked first, so it wins when both grayscale and tripleLayer are set.
        if (this.grayscale)
        {
            barGroup = new GrayscaleVerticalBar(WidgetBuilder.skin.getRegion(this.image), WidgetBuilder.skin.getRegion(this.fill), this.barX, this.barY);
        }
        else
        {
            if (this.tripleLayer)
            {
                barGroup = new TripleLayerVerticalBar(WidgetBuilder.skin.getRegion(this.image), WidgetBuilder.skin.getRegion(this.fill), this.barX, this.barY);
            }
            else
            {
                barGroup = new VerticalBar(WidgetBuilder.skin.getRegion(this.image), WidgetBuilder.skin.getRegion(this.fill), this.barX, this.barY);
            }
            barGroup.getTrackImage().setVisible(this.trackVisible);
            barGroup.getTrackImage().setColor(Color.valueOf(this.trackColor));
            barGroup.getFillImage().setColor(Color.valueOf(this.fillColor));
        }
        // Applied to every bar type, with false as the second argument.
        barGroup.setProgress(this.progress, false);
        this.applyProperties(barGroup);
        return barGroup;
    }

    public WidgetBuilder setImage(final String texture)
    {
        this.image = texture;
        return this;
    }

    public WidgetBuilder setFill(final String region)
    {
        this.fill = region;
        return this;
    }

    public WidgetBuilder setTripleLayer()
    {
        this.tripleLayer = true;
        return this;
    }

    /**
     * The value is stored unchecked as progress and handed to setProgress at build time.
     */
    public WidgetBuilder setProgress(final float percent)
    {
        this.progress = percent;
        return this;
    }
}
