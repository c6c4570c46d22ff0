package com.dalvanix.sleep.relax.application;

import android.app.Application;
import android.util.Log;

/**
 * The app's Application. Screen tracking is a plain stand-in for the analytics service: it only
 * logs the screen name.
 */
public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so from then on getInstance() returns
        // this object.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        // Only logs; nothing is sent anywhere.
        Log.d(TAG, "screen view: " + screenName);
    }
}
