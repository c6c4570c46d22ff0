/*
 * Plain stand-in for the ad SDK's full-screen ad: it contacts no ad service, so no ad ever loads
 * and nothing is shown. loadAd only records the ad unit of each request.
 */
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd {

    private static final List<String> requestedAdUnitIds = new ArrayList<>();

    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The listener is dropped, so unlike the SDK no callback ever follows.
     */
    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        requestedAdUnitIds.add(adUnitId);
    }

    public void show() {
    }

    /** The ad units of every request so far, in order; for tests of the callers. */
    public static List<String> getRequestedAdUnitIds() {
        return requestedAdUnitIds;
    }
}
