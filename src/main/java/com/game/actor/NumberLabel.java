/*
 * Pooled actor that draws an integer in a cached bitmap font, tinted with a level color from
 * Ball.trailColors. obtain takes one from a shared pool and remembers that pool, setup sizes it
 * and loads the font, and remove hands it back.
 */
package com.game.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.core.util.TypedPool;
import com.game.GameApplication;
import com.game.ball.Ball;

public class NumberLabel extends Actor implements Pool.Poolable {
    private String text;
    private BitmapFont font;
    private int level;

    public static NumberLabel obtain() {
        TypedPool<NumberLabel> pool = TypedPool.get(NumberLabel.class, 20);
        NumberLabel label = pool.obtain();
        label.setPool(pool);
        label.clearActions();
        return label;
    }
	protected Pool<NumberLabel> pool;
    private void setPool(Pool<NumberLabel> pool) {
        this.pool = pool;
    }

    public NumberLabel setup() {
        setSize(50, 50);
        setOrigin(Align.center);
        font = GameApplication.getCache().get("font_normal32.fnt");
        return this;
    }

    public NumberLabel setLevel(int level) {
        // Kept within 1 to 7, because draw uses it as the index into Ball.trailColors.
        this.level = MathUtils.clamp(level, 1, 7);
        return this;
    }

    public void release() {
        if (pool != null) {
            // Clearing pool after freeing means a second release resets the label instead of
            // freeing it twice.
            pool.free(this);
            pool = null;
        } else {
            reset();
        }
    }

    public NumberLabel setValue(int value) {
        text = "" + value;
        return this;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (font == null) return;
        // The font's scale and color are saved here and restored after drawing, so later text
        // drawn with this font is unaffected.
        float scale = font.getScaleX();
        float color = font.getColor().toFloatBits();
        font.getData().setScale(getScaleX() * 0.8f);
        font.setColor(Ball.trailColors[this.level][0], Ball.trailColors[this.level][1], Ball.trailColors[this.level][2], 1);
        // The text is centered in a box 50 wide whose top is the actor's top edge.
        font.draw(batch, text, getX(), getY(Align.top), 50, Align.center, false);
        font.getData().setScale(scale);
        Color.abgr8888ToColor(font.getColor(), color);
    }

    @Override
    public boolean remove() {
        release();
        return super.remove();
    }

    @Override
    public void reset() {
        clearActions();
        setPosition(0, 0);
        setRotation(0);
        setColor(Color.WHITE);
        super.setScale(1, 1);
    }

}
