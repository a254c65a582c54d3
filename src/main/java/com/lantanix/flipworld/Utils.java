package com.lantanix.flipworld;

import com.badlogic.gdx.math.MathUtils;

public class Utils {
    /**
     * Reads "h:mm" and returns it in seconds, e.g. "1:30" gives 5400.
     */
    public static int getMinutes(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60;
    }

    /**
     * Direction in radians from (x1, y1) to (x2, y2).
     */
    public static float ang(float x1, float y1, float x2, float y2) {
        return MathUtils.atan2(y2 - y1, x2 - x1);
    }

    /**
     * The same angle in [0, 2π).
     */
    public static double normalAbsoluteAngle(double angle) {
        angle %= 2 * Math.PI;
        return angle < 0 ? angle + 2 * Math.PI : angle;
    }

    public static int rndsign() {
        return MathUtils.randomBoolean() ? 1 : -1;
    }
}
