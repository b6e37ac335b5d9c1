/*
 * Holds a circle as x² + y² + coeffA*x + coeffB*y + coeffC = 0, with the squared terms implicitly
 * 1; intersectLineCircle reads it in this form.
 */
package com.game.geometry;

import com.badlogic.gdx.math.Vector2;

public class QuadraticCoeffs {
    public float coeffA;
    public float coeffB;
    public float coeffC;

    public QuadraticCoeffs(float a, float b, float c) {
        this.coeffA = a;
        this.coeffB = b;
        this.coeffC = c;
    }

    public static QuadraticCoeffs fromCircle(Vector2 center, float radius) {
        /*
        (x - ax)^2 + (y - ay)^2 - r^2 = 0
        x^2 + (-2*ax)*x + y^2 + (-2*ay)*y + ax^2 + ay^2 - r^2 = 0
         */
        float ax = center.x;
        float ay = center.y;
        // For example, centre (1, 2) and radius 3 give coeffA -2, coeffB -4 and coeffC 1 + 4 − 9 =
        // -4.
        float coeffC = ax * ax + ay * ay - radius * radius;

        return new QuadraticCoeffs(-2 * ax, -2 * ay, coeffC);
    }
}
