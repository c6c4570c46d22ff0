package com.dalvanix.sleep.relax.audioapp.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages do not slide: each stays in place and cross-fades with its neighbour while swiping.
 */
public class FadingTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // A page a full width or more away is hidden entirely.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
        } else {
            // This cancels the pager's own slide, so the page stays put. At position 0.3 it is
            // shifted back by 30% of its width and drawn at alpha 0.7.
            page.setTranslationX(page.getWidth() * -position);
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
