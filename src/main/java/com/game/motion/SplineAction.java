/*
 * Moves its actor along a Catmull-Rom spline through the given nodes over a set duration.
 * TemporalAction handles timing and interpolation, then passes progress from 0 to 1 to update.
 * update samples the spline at that point and places the actor there.
 */
package com.game.motion;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.action;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class SplineAction extends TemporalAction {
	private CatmullRomSpline<Vector2> path;
	private float duration;
	private float elapsed=0;

	private Vector2 position;
	private Vector2 tangent;
	public static SplineAction create(Vector2[] nodes, float duration, boolean continuous, Interpolation interpolation) {
		SplineAction action = action(SplineAction.class);
		action.path=new CatmullRomSpline<Vector2>(nodes,continuous);
		action.duration = duration;
		action.elapsed = 0;
		action.position = new Vector2(0,0);
		action.tangent = new Vector2(0,0);
		action.setInterpolation(interpolation);
		action.setDuration(duration);
		return action;
	}

	@Override
	protected void update(float percent) {
		// percent is already interpolated, so an easing Interpolation changes the speed along the
		// path, not the path itself.
		elapsed=percent;
		path.valueAt(position, elapsed);
		path.derivativeAt(tangent, elapsed);
        actor.setPosition(position.x,position.y);
	}
}
