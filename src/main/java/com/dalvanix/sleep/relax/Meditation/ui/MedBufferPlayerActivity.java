/*
 * Shows a meditation sound player screen. onCreate sets the layout, builds a sensor-driven
 * parallax background, creates MedBufferPlayerRes with this activity, and may load a banner ad.
 * After that, lifecycle calls drive the screen: the parallax sensor listens only between onResume
 * and onPause, and onStop and onDestroy are passed on to MedBufferPlayerRes.
 */
package com.dalvanix.sleep.relax.Meditation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalvanix.sleep.relax.Keys.KeysBoolean;
import com.dalvanix.sleep.relax.Meditation.resources.MedBufferPlayerRes;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.settings.Utils;
import com.oblera.spain.parallaxlayerlayout.ParallaxLayerLayout;
import com.oblera.spain.parallaxlayerlayout.SensorTranslationUpdater;

public class MedBufferPlayerActivity  extends AppCompatActivity{
    MedBufferPlayerRes medBufferPlayerRes;
    Activity context;

    private ParallaxLayerLayout parallaxLayout;
    private SensorTranslationUpdater translationUpdater;

    ImageView imgView_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_sound_player);
        context = this;
        // Utils.context is a static field, so every activity that sets it replaces the previous
        // value and the last one created wins.
        Utils.context = this;
        // Must run before onResume, which registers the sensor of the translationUpdater created
        // here.
        parallelWallpaper();
        init();
        addViewListener();
        if (KeysBoolean.enableAds) {
            loadBannerAd();
        }
    }

    private void parallelWallpaper() {
        parallaxLayout = (ParallaxLayerLayout) findViewById(R.id.parallax);
        translationUpdater = new SensorTranslationUpdater(this);
        parallaxLayout.setTranslationUpdater(translationUpdater);
    }

    private void init() {
        // Relies on context having been set in onCreate before init runs.
        imgView_back = (ImageView) context.findViewById(R.id.imgView_back);
        medBufferPlayerRes = new MedBufferPlayerRes(context);
    }

    private void loadBannerAd() {
        SharedPreference sharedPreference = new SharedPreference();
        AdView mAdView = (AdView)findViewById(R.id.adView);
        // A request is made only when the stored in-app status for ads is false; otherwise the
        // AdView is just disabled.
        if(!sharedPreference.getInAppStatusForAd(context)){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else {
            mAdView.setEnabled(false);
        }
    }


    private void addViewListener() {
        imgView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        translationUpdater.registerSensorManager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairing this with the register call in onResume keeps the sensor listener active only
        // while the screen is in the foreground.
        translationUpdater.unregisterSensorManager();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The player resource gets both onStop and onDestroy, so it sees the screen leave view
        // before it is torn down.
        medBufferPlayerRes.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        medBufferPlayerRes.onDestroy();

    }
}
