/*
 * Plain stand-in for the ad SDK's ad listener: callbacks that the stand-in ads never call.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
