/*
 * Plain stand-in for the ad SDK's banner view: an empty FrameLayout that layouts can hold. It
 * contacts no ad service; loadAd only records the request.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdRequest adRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /** The last request given to loadAd, or null when none was; for tests of the callers. */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
