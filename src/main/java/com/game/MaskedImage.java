/*
 * Draws a dark overlay with transparent holes and lets touches inside the holes fall through to
 * actors below. setShapes builds the overlay texture and keeps the shapes for hit testing. draw
 * then paints that texture over the image. hit flips y and returns null for any point in a stored
 * rectangle, circle, shape or non-zero pixmap pixel; otherwise it defers to Image.
 */
package com.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.core.util.ScreenSize;

public class MaskedImage extends Image {
	Array<Rectangle> rectangles;
	Array<Circle> circles;
	Array<Shape2D> shapes;
	Array<Pixmap> pixmaps;
	/**
	 * Owned by this image; setShapes disposes the previous texture before replacing it.
	 */
	Texture maskTexture;
	int maskWidth;
	int maskHeight;

	public MaskedImage(int maskWidth, int maskHeight) {
		super();
		this.maskWidth = maskWidth;
		this.maskHeight = maskHeight;
		this.setWidth(maskWidth);
		this.setHeight(maskHeight);
	}

	public static Pixmap createMask(int width, int height, Array<Shape2D> shapes) {
		Pixmap mask = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		// With blending off, the later alpha-0 fills overwrite pixels instead of being blended
		// over them, which is what opens the holes.
		mask.setBlending(Pixmap.Blending.None);
		mask.setColor(new Color(Color.BLACK.r, Color.BLACK.g, Color.BLACK.b, 0.8f));
		mask.fill();
		// shapes are cut out as fully transparent holes in the dark overlay
		mask.setColor(1f, 1f, 1f, 0f);
		for (Shape2D shape : shapes) {
			if (shape instanceof Circle) {
				Circle circle = (Circle) shape;
				// Coordinates are truncated to int. Pixmap rows run top-down, matching the flipped
				// y used in hit.
				mask.fillCircle((int) circle.x, (int) circle.y, (int) circle.radius);
			}
			if (shape instanceof Rectangle) {
				Rectangle rectangle = (Rectangle) shape;
				mask.fillRectangle((int) rectangle.x, (int) rectangle.y, (int) rectangle.width,
						(int) rectangle.height);
			}
		}
		return mask;
	}

	public static boolean circlesContain(Array<Circle> circles, int x, int y) {
		for (int i = 0; i < circles.size; i++) {
			if (circles.get(i).contains(x, y))
				return true;
		}
		return false;
	}

	public static boolean rectanglesContain(Array<Rectangle> rectangles, int x, int y) {
		for (int i = 0; i < rectangles.size; i++) {
			if (rectangles.get(i).contains(x, y))
				return true;
		}
		return false;
	}

	public static boolean pixmapsContain(Array<Pixmap> pixmaps, int x, int y) {
		for (int i = 0; i < pixmaps.size; i++) {
			int pixel = pixmaps.get(i).getPixel(x, y);
			// Only a pixel whose packed RGBA value is exactly 0 counts as outside.
			if (pixel != 0)
				return true;
		}
		return false;
	}

	public static boolean shapesContain(Array<Shape2D> shapes, int x, int y) {
		for (int i = 0; i < shapes.size; i++) {
			if (shapes.get(i).contains(x, y))
				return true;
		}
		return false;
	}

	public void setShapes(Array<Shape2D> shapes) {
		this.shapes = shapes;
		if (maskTexture != null) maskTexture.dispose();
		// The pixmap is only needed to build the texture, so it is disposed right after.
		Pixmap mask = createMask(maskWidth, maskHeight, shapes);
		maskTexture = new Texture(mask);
		mask.dispose();
		this.setDrawable( new TextureRegionDrawable(maskTexture));
	}

	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		// The mask is also the Image drawable, so super.draw has already painted it once. This
		// second pass adds it again at alpha 0.1, at mask size.
		batch.setColor(getColor().r, getColor().g, getColor().b, 0.1f);
		if(maskTexture!=null){
			batch.draw(maskTexture, getX(), getY(),maskWidth, maskHeight);
		}

		// Restores full alpha so actors drawn later with this batch are not faded.
		batch.setColor(getColor().r, getColor().g, getColor().b, 1f);
	}
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		int hx= (int) x;
		// Turns the stage's bottom-up y into a top-down row. On a 1920-high screen, y 100 becomes
		// row 1820.
		int hy= (int) (ScreenSize.getHeight()-y);
		if(rectangles!=null) {
			if (rectanglesContain(rectangles, hx, hy)) {
				// Returning null makes the stage treat this actor as missed, so the touch reaches
				// actors beneath the hole.
				return null;
			}
		}
		if(circles!=null){
			if (circlesContain(circles,hx, hy))
				return null;
		}
		if(shapes!=null){
			if (shapesContain(shapes,hx, hy))
				return null;
		}
		if(pixmaps!=null){
			if (pixmapsContain(pixmaps,hx, hy))
				return null;
		}
		return super.hit(x, y, touchable);
	}
}
