/*
 * Finds points on a circle for drawing arcs and dials.
 */
package com.branoro.air.ui.version4.view.utils;

import android.graphics.PointF;

public class ChartUtils {

    /**
     * @return the point of the circle around (cx, cy) at startAngle + angle degrees, clockwise
     * from three o'clock
     */
    public static PointF calcArcEndPointXY(float cx, float cy, float radius, float angle, float startAngle) {
        double radians = Math.toRadians(startAngle + angle);
        // Screen y grows downward, so positive angles turn clockwise: centre (100,100), radius 50
        // and 90 degrees give (100,150).
        return new PointF((float) (cx + radius * Math.cos(radians)), (float) (cy + radius * Math.sin(radians)));
    }
}
