/*
 * Returns the default display's width and height in pixels as DisplayMetrics reports them, which
 * can leave out space taken by system bars.
 */
package com.dalvanix.sleep.relax.ratioresolver;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Screen {

    public static int getScreenWidth(Activity context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Activity context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }
}
