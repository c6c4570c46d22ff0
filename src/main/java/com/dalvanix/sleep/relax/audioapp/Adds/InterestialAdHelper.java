package com.dalvanix.sleep.relax.audioapp.Adds;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Requests a full-screen ad for the given ad unit and shows it once it has loaded.
 */
public class InterestialAdHelper {

    Activity context;
    InterstitialAd interstitialAd;

    public InterestialAdHelper(Activity context, String adUnitId) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        // The ad shows as soon as it loads. If loading fails, nothing shows, because only
        // onAdLoaded is handled.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        // Loading starts in the constructor, so every new helper makes one request.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
