/*
 * Draws a list of textures as scrolling layers. act moves one shared scroll position by the
 * velocity, and draw reads each texture's source rectangle at a multiple of that position, so
 * later layers scroll faster. Optional per-layer offsets shift where each layer sits on screen.
 */
package com.core.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class ScrollingTextureActor extends Actor {

    private Array<Texture> textures;
    private Vector2 position, velocity;
    private Array<Vector2> offsets;
    int drawX, drawY;
    boolean flipX, flipY;

    public ScrollingTextureActor(Array<Texture> textures) {
        this.textures = textures;
        // Horizontal Repeat lets the source x run past the texture width while the vertical axis
        // is clamped; the wrap is not set when running as WebGL.
        if (Gdx.app.getType() != Application.ApplicationType.WebGL)
            for (int i = 0; i < this.textures.size; ++i) this.textures.get(i).setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.ClampToEdge);

        position = new Vector2();
        velocity = new Vector2();
        flipY = false;
        flipX = false;
    }

    public void setOffsets(Array<Vector2> offsets) {
        this.offsets = offsets;
    }

    public void setVelocity(float x, float y) {
        velocity.set(x, y);
        velocity.scl(4);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Scaling by 60 * delta makes velocity a step per frame at 60 frames per second:
        // setVelocity(1, 0) stores 4, and a delta of 1/60 then adds 4 per frame.
        position.add(60 * velocity.x * delta, 60 * velocity.y * delta);
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        float width, height;
        // go through each texture and draw appropriately
        for (int i = 0; i < textures.size; ++i) {
            // Layer i samples at (i + 1) times the position, so with position.x at 10, layers 0, 1
            // and 2 start their source at 10, 20 and 30.
            drawX = (int) (position.x + i * position.x);
            drawY = (int) (position.y + i * position.y);
            width = textures.get(i).getWidth();
            height = textures.get(i).getHeight();
            float offsetX = 0;
            float offsetY = 0;
            // When offsets is set, it needs an entry for every texture index; a null entry leaves
            // that layer at the actor's position.
            if (offsets != null && offsets.get(i) != null) {
                offsetX = offsets.get(i).x;
                offsetY = offsets.get(i).y;
            }

            batch.draw(textures.get(i), (getX() + offsetX), getY() + offsetY, width / 2, height / 2, width, height, getScaleX(), getScaleY(), getRotation(), drawX, drawY, (int) width, (int) height, flipX, flipY);

        }
    }

}
