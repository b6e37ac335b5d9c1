/*
 * Builds a filled rounded-rectangle pixmap from four corner circles and two overlapping rectangles
 * drawn on a scratch mask. Each non-zero mask pixel is then copied into a new pixmap in the given
 * colour at the given alpha. The caller must dispose the result.
 */
package com.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

public class RoundedPixmaps {
	public static Pixmap createRoundedPixmap(int width, int height, int radius, Color color, float alpha) {
		Pixmap mask = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		Pixmap rounded = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		mask.setColor(color);
		mask.fillCircle(radius, radius, radius);
		// The far centres sit radius+1 in from the edge so the circle ends on the last column. For
		// width 100 and radius 10, the centre is 89 and reaches column 99.
		mask.fillCircle(width-radius-1, radius, radius);
		mask.fillCircle(radius, height-radius-1, radius);
		mask.fillCircle(width-radius-1, height-radius-1, radius);

		int rw = width - radius*2;
		mask.fillRectangle(radius, 0, rw, height);

		int rh = height - radius*2;
		mask.fillRectangle(0, radius, width, rh);

		rounded.setColor(color.r, color.g, color.b, alpha);
		for( int x = 0; x < width; x++ ) {
			for( int y = 0; y < height; y++ ) {
				int pixelColor = mask.getPixel( x, y );

				if( pixelColor != 0 )
					rounded.drawPixel( x, y );
			}
		}
		mask.dispose();
		return rounded;
	}
}
