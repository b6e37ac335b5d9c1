/*
 * Shows one frame of a "loxo" sprite from the "ui" atlas, chosen by frame number and the fixed
 * index, and tests whether a dropped actor lands over it. The constructor starts at frame 1 and
 * sizes the actor from that region. setFrame swaps the region, and draw renders it at the actor's
 * position.
 */
package com.game.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.game.GameApplication;

public class LoxoActor extends Actor {
	TextureRegion region; 
	int frame;
	int index;
	float width, height;
	Rectangle bounds = new Rectangle();
	public LoxoActor(int index) {
		this.index = index;
		frame = 1;
		region = GameApplication.getCache().findRegion("ui", "loxo_" + frame + "_" + index);
		width = region.getRegionWidth();
		// The stored height is 30 pixels less than the image, so containsDrop's hit area is
		// shorter than what is drawn.
		height = region.getRegionHeight() - 30;
		setSize(width, height);
		setOrigin(Align.center | Align.bottom);
		// bounds is filled once here and is not updated when the actor moves.
		bounds.set(getX(), getY(), width, height);
	}
	
	public void setFrame(int frame) {
		if(this.frame == frame) return;
		this.frame = frame;
		region = GameApplication.getCache().findRegion("ui", "loxo_" + this.frame + "_" + index);
		
	}
	
	public boolean containsDrop(Vector2 position, Actor actor) {
		// The drop's centre is position.x plus half the dropped actor's width. With getX()=100,
		// width=80 and a 40-wide actor at x=90, the centre 110 lies in 100..180, so this returns
		// true if position.y is at or below the top. There is no lower y limit.
		return (position.y <= getY() + height) && (position.x + actor.getWidth()/2f <= getX() + width) && (position.x + actor.getWidth()/2f >= getX());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(region == null) return;
		float regionWidth = region.getRegionWidth();
		float regionHeight = region.getRegionHeight();
		// Uses the region's own size and its centre as the rotation origin, not the actor size or
		// the origin set in the constructor.
		batch.draw(region, getX(), getY(),
				regionWidth / 2, regionHeight / 2,
				regionWidth, regionHeight,
				getScaleX(), getScaleY(),
				getRotation());
	}
}
