/*
 * Computes scale factors from a fixed 1600 by 2560 design canvas to the current screen and keeps
 * them, with the screen size, in static fields that stay zero until calculateRatio runs.
 */
package com.dalvanix.sleep.relax.ratioresolver;

import android.app.Activity;
import android.util.Log;

public class CalculateRatio {


    private final static int CANVAS_WIDTH = 1600;
    private final static int CANVAS_HEIGHT = 2560;
    public static double WIDTH_RATIO;
    public static double HEIGHT_RATIO;
    public static int SCREEN_HEIGHT;
    public static int SCREEN_WIDTH;

    public static void calculateRatio(Activity context) {
        SCREEN_WIDTH = Screen.getScreenWidth(context);
        SCREEN_HEIGHT = Screen.getScreenHeight(context);

        Log.d("RatioResolver", "SCREEN_WIDTH = " + SCREEN_WIDTH);
        Log.d("RatioResolver", "SCREEN_HEIGHT = " + SCREEN_HEIGHT);

        // The cast forces floating-point division: a 1080-pixel-wide screen gives 1080 / 1600 =
        // 0.675 rather than integer 0.
        WIDTH_RATIO = SCREEN_WIDTH / (double) CANVAS_WIDTH;
        HEIGHT_RATIO = SCREEN_HEIGHT / (double) CANVAS_HEIGHT;
    }
}
