/*
 * Draws the aiming trail as pulsing dots. buildTrail turns the aim legs into stepped points, and
 * draw renders one dot per point, fading toward the far end while fading is off.
 */
package com.game.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.game.GameApplication;
import com.game.ball.Ball;
import com.game.geometry.Segment;

public class TrailEffect extends Actor {
	public static float maxStep = 20;

	Array<Vector2> trailPoints = new Array<Vector2>();

	float alphaPhase = 0.5f;
	float scalePhase = 0.9f;
	float alphaStep = 0.015f;
	float scaleStep = -0.015f;
	boolean fadeEnabled;
	public void setLevel(int level) {
		// Levels above 7 use the level-7 region.
		level = Math.min(level, 7);
		dotRegion = GameApplication.getCache().getRegion("ui", "e" + level);
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public TrailEffect() {
		 dotRegion = GameApplication.getCache().getRegion("ui", "e1");
	}

	TextureRegion dotRegion;
	public void buildTrail(Array<Segment> segments) {
		trailPoints.clear();
		if(segments.size < 1)
			return;
		// prev carries on across legs, so each leg continues from where stepping of the previous
		// one stopped.
		Vector2 prev = new Vector2(segments.get(0).start.x, segments.get(0).start.y);
		for(int i = 0; i < segments.size; i++) {
			Segment seg = segments.get(i);
			Vector2 next = seg.end;
			int numSteps = 15;
			float stepX = (next.x - prev.x) / numSteps;
			float stepY = (next.y - prev.y) / numSteps;
			// use fewer steps while each step stays short
			while(Math.abs(stepY) < 20f && Math.abs(stepX) < 20f && numSteps > 1) {
				numSteps -= 1;
				stepX = (next.x - prev.x) / numSteps;
				stepY = (next.y - prev.y) / numSteps;
			}
			// Points are added only while moving up and stop within half a ball height of the leg
			// end; a leg that does not rise adds none.
			while(prev.y + Ball.ballHeight / 2f <= next.y) {
				prev.set(prev.x + stepX, prev.y + stepY);
				trailPoints.add(prev.cpy());
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// Both phases bounce between about 0.4 and 1 in steps of 0.015 per frame, starting in
		// opposite directions.
		if(alphaPhase > 1 || alphaPhase < 0.4f)
			alphaStep *= -1;
		if(scalePhase > 1 || scalePhase < 0.4f)
			scaleStep *= -1;
		alphaPhase += alphaStep;
		scalePhase += scaleStep;

		int numPoints = trailPoints.size;
		for(int i = 0; i < trailPoints.size; i++) {
			Vector2 p = trailPoints.get(i);

			float w = dotRegion.getRegionWidth();
			float h = dotRegion.getRegionHeight();
			float hw = w / 2f;
			float hh = h / 2f;
			float scale = maxStep / Ball.ballHeight;
			Vector2 dir = null;
			if(i + 1 < trailPoints.size) {
				Vector2 n = trailPoints.get(i + 1);
				dir = new Vector2(n.x - p.x, n.y - p.y);
			}
			float s = alphaPhase * (scale);
			// Even dots follow scalePhase and odd ones alphaPhase, so neighbouring dots pulse out
			// of step.
			if((i % 2) == 0)
				s = scale * scalePhase;
			if(!fadeEnabled) {
				int fadeIndex = i;
				// With 20 points, dot 12 uses index 7 for alpha 0.65, while dot 13, among the last
				// seven, uses 18 for alpha 0.1.
				if (numPoints - fadeIndex < 8)
					fadeIndex += 5;
				else
					fadeIndex -= 5;
				batch.setColor(getColor().r, getColor().g, getColor().b, Math.min(1, (float)(numPoints - fadeIndex) / numPoints));
			}
			batch.draw(dotRegion, p.x - Ball.ballWidth / 2f, p.y - Ball.ballWidth / 2f, hw, hh, w, h, s, s, 0);
			// Alpha goes back to 1 after each dot.
			batch.setColor(getColor().r, getColor().g, getColor().b, 1);
		}
	}
}
