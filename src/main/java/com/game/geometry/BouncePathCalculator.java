/*
 * Computes the aiming guide's bounce path. From the ball centre it follows a ray at the given
 * angle and finds where the ray meets two side walls, each inset half a ball width from the screen
 * bounds. It then recurses from each hit point with the mirrored angle 180 − angle, collecting
 * every point into one array. Lines use slope-intercept form, and intersect solves them with
 * Cramer's rule. intersectLineCircle reduces a line-circle meeting to a quadratic.
 */
package com.game.geometry;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Queue;
import com.core.util.ScreenSize;
import com.game.actor.ScreenBounds;
import com.game.ball.Ball;
import com.game.gameplay.GameplayManager;

public class BouncePathCalculator {

    /**
     * It finds an intersect point of a pair of lines,
     * Each line is determined by 3 x,y,1 coeffs.
     */

    public static Vector2 intersect(float a1, float a2, float a3, float b1, float b2, float b3) {
        // Lines take the form a1*x + a2*y = a3. For example, y = x as (1, -1, 0) and y = -x + 2 as
        // (-1, -1, -2) give det -2, x -2 and y -2, so the result is (1, 1). A zero det means the
        // lines are parallel.
        float det = ((a1 * b2) - (a2 * b1));

        float x = (b2 * a3) - (a2 * b3);
        float y = (a1 * b3) - (b1 * a3);

        if (det == 0) {
            return null;
        }
        return new Vector2(x/det, y/det);
    }


    // angle in degrees measured from the x axis
    public static Array<Vector2> getBouncePoints(Vector2 ballCenter, float angle) {

        Array<Vector2> accumulator = new Array<Vector2>();

        // Starts with blockSide 0, so both walls are tried. minY is the first queued ball's centre
        // less half a ball height, which needs ballQueue to hold at least one ball. maxY is four
        // screen heights.
        collectBouncePoints(
                accumulator,
                ballCenter,
                angle,
                0,
                0,
                GameplayManager.ballQueue.first().getCenter().y - Ball.ballHeight / 2f,
                ScreenSize.getHeight() * 4f
        );

        return accumulator;
    }

    public static Vector2 intersectLines(LineEquation l1, LineEquation l2) {
        return BouncePathCalculator.intersect(l1.slope, -1f, -l1.intercept, l2.slope, -1f, -l2.intercept);
    }

    public static Segment intersectLineCircle(LineEquation l, QuadraticCoeffs c) {
        // Substitutes y = m*x + k into x² + y² + D*x + E*y + F = 0, which gives (1+m²)x² + (2mk +
        // D + E*m)x + (k² + E*k + F) = 0.
        float coeffA = 1f + l.slope*l.slope;
        float coeffB = c.coeffA + (2f * l.intercept * l.slope) + (c.coeffB * l.slope);
        float coeffC = (l.intercept*l.intercept) + (c.coeffB * l.intercept) + c.coeffC;

        Vector2 roots = solveQuadratic(coeffA, coeffB, coeffC);

        if (roots == null)
            return null;

        // Both roots are mapped back onto the line. A tangent returns the same point twice, and a
        // miss returns null.
        return new Segment(new Vector2(roots.x, roots.x*l.slope + l.intercept),
                new Vector2(roots.y, roots.y*l.slope + l.intercept));
    }

    // roots of a*x^2 + b*x + c = 0, or null when there are no real roots
    static Vector2 solveQuadratic(float a, float b, float c) {
        float d = b*b - 4*a*c;
        if (d < 0) {
            return null;
        }

        if (d == 0) {
            float root = (-b)/(2*a);
            return new Vector2(root, root);
        }

        float sqrtD = (float) Math.sqrt(d);

        // x holds the root with +sqrt(d) and y the root with −sqrt(d).
        return new Vector2((-b + sqrtD) / (2 * a), (-b - sqrtD) / (2 * a));
    }

    public static void collectBouncePoints(Array<Vector2> accumulator,
                                           Vector2 start,
                                           float angle,
                                           int blockSide,
                                           int bounces,
                                           float minY,
                                           float maxY) {

        Queue<Ball> ballQueue = GameplayManager.ballQueue;
        // && binds tighter than ||, so this stops either when a queue exists and start is at or
        // below minY, or when start is above maxY once more than 3 points are stored.
        if (ballQueue != null &&
                ballQueue.notEmpty() &&
                start.y <= minY
                || start.y > maxY && accumulator.size > 3) {
            return;
        }

        // Each call adds at most one point and adds only while size is 10 or less, so the path
        // holds at most 11 points.
        if (accumulator.size > 10)
            return;

        if (accumulator.size > 3 && start.y > ScreenSize.getHeight() / 2f)
            return;

        // An angle near vertical would give a huge tangent, so any angle between 89.5 and 90.5
        // becomes 89.5, a slope of about 114.6.
        if (angle < 90.5f && angle > 89.5f)
            angle = 89.5f;

        accumulator.add(start);

        // An angle of 90 degrees gives a float tangent of very large magnitude, so these lines
        // stand in for the vertical walls.
        LineEquation leftLimit = LineEquation.fromPointAngle(
                new Vector2(ScreenBounds.getInstance().minX + Ball.ballWidth / 2f , 0), 90);

        LineEquation rightLimit = LineEquation.fromPointAngle(
                new Vector2(ScreenBounds.getInstance().maxX - Ball.ballWidth / 2f, 0), 90);

        LineEquation trajectory = LineEquation.fromPointAngle(
                start,
                angle
        );

        Vector2 pLeft = BouncePathCalculator.intersectLines(trajectory, leftLimit);
        Vector2 pRight = BouncePathCalculator.intersectLines(trajectory, rightLimit);

        // blockSide -1 stops the next step from trying the right wall again, and 1 does the same
        // for the left. The mirror turns 60° into 120°. Both branches append to the same
        // accumulator in call order.
        if (blockSide != -1 && pRight != null) {
            collectBouncePoints(accumulator, pRight, 180 - angle, -1, bounces, minY, maxY);
        }

        if (blockSide != 1 && pLeft != null) {
            collectBouncePoints(accumulator, pLeft, 180 - angle, 1, bounces, minY, maxY);
        }
    }
}
