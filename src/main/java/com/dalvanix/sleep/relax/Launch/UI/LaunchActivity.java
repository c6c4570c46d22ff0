/*
 * Runs the launch screen. It shows a sensor-driven parallax background, shows a permission dialog
 * until a stored preference records that it was accepted, loads a delayed banner ad, and binds to
 * SoundService. onCreate sets up the parallax layout, creates a Handler that calls back into this
 * activity, then builds the screen resources and schedules the ad. onResume registers the sensor
 * updater, then binds and starts the service. onPause unregisters the sensors, and onDestroy
 * unbinds and drops any pending ad runnable. Once the service connects, it receives this
 * activity's handler, so it can post messages back here.
 */
package com.dalvanix.sleep.relax.Launch.UI;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalvanix.sleep.relax.Dialog.PermissionDialog;
import com.dalvanix.sleep.relax.Keys.KeysBoolean;
import com.dalvanix.sleep.relax.Launch.Resources.LaunchActivityResource;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;
import com.oblera.spain.parallaxlayerlayout.ParallaxLayerLayout;
import com.oblera.spain.parallaxlayerlayout.SensorTranslationUpdater;

public class LaunchActivity extends AppCompatActivity implements Handler.Callback {

    Activity context;
    LaunchActivityResource launchActivityResource;
    private ParallaxLayerLayout parallaxLayout;
    private SensorTranslationUpdater translationUpdater;
    Handler handler;
    PermissionDialog permissionDialog;
    SharedPreference sharedPreference;
    Handler adHandler;
    public SoundService soundService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        context = this;

        // The activity is stored in a static field of Utils before the parallax, dialog and ad
        // setup run.
        Utils.context = this;

        parallelWallpaper();
        // This handler is the one passed to SoundService on connection, and its messages go to
        // handleMessage below.
        handler = new Handler(this);

        sharedPreference = new SharedPreference();
        // The dialog is created and shown only while the stored preference reports that it has not
        // been accepted.
        if (!sharedPreference.getIsPermissionDialogAccepted(context)) {
            permissionDialog = new PermissionDialog(this);
            permissionDialog.show();
        }

        init();
        addConfigure();

    }

    /**
     * The updater created here is registered in onResume and unregistered in onPause, so the
     * sensors drive the parallax only while the screen is in the foreground.
     */
    private void parallelWallpaper() {
        parallaxLayout = (ParallaxLayerLayout) findViewById(R.id.parallax);
        translationUpdater = new SensorTranslationUpdater(this);
        parallaxLayout.setTranslationUpdater(translationUpdater);
    }

    private void init() {
        launchActivityResource = new LaunchActivityResource(this);
    }

    public void addConfigure() {
        adHandler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                if (KeysBoolean.enableAds == true)
                    loadBannerAd();
            }
        };
        // The banner is loaded 10000 ms after onCreate, and only when KeysBoolean.enableAds is
        // true at that moment. onDestroy removes the runnable if it has not run yet.
        adHandler.postDelayed(r, 10000);
    }

    private void loadBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adView);
        // When the in-app ad status is true, no request is built and the ad view is only disabled.
        if (!sharedPreference.getInAppStatusForAd(context)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            mAdView.setEnabled(false);
        }
    }


    /**
     * The service is both bound and started. Under Android's rules, a started service is not
     * destroyed when this activity unbinds, so it keeps running after onDestroy.
     */
    public void bindServiceInResume() {
        Intent intent = new Intent(this, SoundService.class);
        bindService(intent, soundServiceConnection, Context.BIND_AUTO_CREATE);

        //start service
        Intent music = new Intent();
        music.setClass(this, SoundService.class);
        startService(music);
    }

    private ServiceConnection soundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to SoundService.MyBinder, so the service's onBind must return
            // that type.
            SoundService.MyBinder b = (SoundService.MyBinder) service;
            soundService = b.getService();
            soundService.setHomeActivityHandler(handler);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The reference is cleared so no code here calls a service that has gone. The toast
            // only reports the disconnect.
            soundService = null;
            Toast.makeText(context, "SoundService Disconnected", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false sends every message on to the Handler's own handleMessage, which for a
        // plain Handler does nothing.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        translationUpdater.registerSensorManager();
        bindServiceInResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        translationUpdater.unregisterSensorManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindService(soundServiceConnection);
        // Passing null removes every pending callback and message, so the delayed ad load never
        // runs after destruction.
        adHandler.removeCallbacksAndMessages(null);
    }

}
