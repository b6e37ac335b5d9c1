package com.core.utils.hud.builder;

import com.badlogic.gdx.graphics.Color;
import com.core.utils.BarGroup;
import com.core.utils.GrayscaleVerticalBar;
import com.core.utils.TripleLayerVerticalBar;
import com.core.utils.VerticalBar;

public class WidgetBuilder extends ActorBuilder<BarGroup>
{
    public String image;
    public String title;
    public float spacing;
    public boolean checkable;
    public boolean grayscale;
    public float barWidth;
    public float barHeight;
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
        if (this.grayscale)
        {
            barGroup = new GrayscaleVerticalBar(WidgetBuilder.skin.getRegion(this.image), WidgetBuilder.skin.getRegion(this.title), this.barWidth, this.barHeight);
        }
        else
        {
            if (this.checkable)
            {
                barGroup = new TripleLayerVerticalBar(WidgetBuilder.skin.getRegion(this.image), WidgetBuilder.skin.getRegion(this.title), this.barWidth, this.barHeight);
            }
            else
            {
                barGroup = new VerticalBar(WidgetBuilder.skin.getRegion(this.image), WidgetBuilder.skin.getRegion(this.title), this.barWidth, this.barHeight);
            }
            barGroup.getTrackImage().setVisible(this.trackVisible);
            barGroup.getTrackImage().setColor(Color.valueOf(this.trackColor));
            barGroup.getFillImage().setColor(Color.valueOf(this.fillColor));
        }
        barGroup.setProgress(this.spacing, false);
        this.applyProperties(barGroup);
        return barGroup;
    }

    public WidgetBuilder setImage(final String texture)
    {
        this.image = texture;
        return this;
    }

    public WidgetBuilder setTitle(final String text)
    {
        this.title = text;
        return this;
    }

    public WidgetBuilder setCheckable()
    {
        this.checkable = true;
        return this;
    }

    public WidgetBuilder setSpacing(final float value)
    {
        this.spacing = value;
        return this;
    }
}
