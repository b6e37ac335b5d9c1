/*
 * A line in the form y = slope*x + intercept, built either from a point and an angle in degrees or
 * from two points.
 */
package com.game.geometry;

import com.badlogic.gdx.math.Vector2;

public class LineEquation {
    public float slope;
    public float intercept;

    public LineEquation(float slope, float intercept) {
        this.slope = slope;
        this.intercept = intercept;
    }

    public static LineEquation fromPointAngle(Vector2 point, float angle) {
        float slope = (float) Math.tan((float) Math.toRadians(angle));
        // k = y − m*x. For example, the point (2, 3) at 45 degrees gives slope about 1 and
        // intercept about 1.
        float intercept = -slope * point.x + point.y;
        return new LineEquation(slope, intercept);
    }

    public static LineEquation fromPoints(Vector2 p1, Vector2 p2) {
        // Solves m*x + k = y for both points. For example, (0, 1) and (2, 5) give slope 2 and
        // intercept 1. Equal x values make det zero, and the result is then slope 0 and intercept
        // 0.
        Vector2 p = BouncePathCalculator.intersect(p1.x, 1f, p1.y, p2.x, 1f, p2.y);
        if (p == null) p = new Vector2();
        return new LineEquation(p.x, p.y);
    }

    @Override
    public String toString() {
        return "y = " + slope+"x + " + intercept;
    }
}
