/*
 * Loads the NIRMALAS typeface from the app assets and builds a new Typeface on every call.
 */
package com.dalvanix.sleep.relax.helper;

import android.graphics.Typeface;

import com.dalvanix.sleep.relax.settings.Utils;

public class Fonts {
    public static Typeface getNIRMALAS(){
        return Typeface.createFromAsset(Utils.context.getAssets(), "Fonts/NIRMALAS.TTF");
    }
}
