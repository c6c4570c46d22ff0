/*
 * Wraps one view and rewrites its width or height from canvas pixels using CalculateRatio's static
 * ratios, so CalculateRatio.calculateRatio must have run first. Each setter takes the view's
 * LayoutParams, overwrites one dimension and sets them back, so the view is laid out again.
 */
package com.dalvanix.sleep.relax.ratioresolver;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes a view given in pixels of CalculateRatio's 1600x2560 canvas to the screen, through the
 * ratios CalculateRatio.calculateRatio has set.
 */
public class CustomViewHandler {

    View view;

    public CustomViewHandler(View view) {
        this.view = view;
    }

    public void setWidth(int canvasWidth) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The result is scaled and then truncated toward zero: with a WIDTH_RATIO of 0.675, 200
        // canvas pixels give 135.
        params.width = (int) (canvasWidth * CalculateRatio.WIDTH_RATIO);
        view.setLayoutParams(params);
    }

    public void setHeight(int canvasHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (int) (canvasHeight * CalculateRatio.HEIGHT_RATIO);
        view.setLayoutParams(params);
    }

    private ViewGroup.LayoutParams getLayoutParams() {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            // A view not yet attached has no params; WRAP_CONTENT then fills the dimension that
            // the setter does not touch.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return params;
    }
}
