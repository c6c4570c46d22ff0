/*
 * Shows a meditation sound category screen. onCreate sets the layout, builds the parallax
 * background and an info tooltip, looks up the back and info icons, constructs MedCatSoundsRes
 * with this activity, and may load a banner ad. The info icon opens the tooltip only when it is
 * not already open, and the back icon finishes the activity. The parallax sensor is registered in
 * onResume and unregistered in onPause.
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
import com.dalvanix.sleep.relax.Meditation.resources.MedCatSoundsRes;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.helper.TooltipWindow;
import com.dalvanix.sleep.relax.settings.Utils;
import com.oblera.spain.parallaxlayerlayout.ParallaxLayerLayout;
import com.oblera.spain.parallaxlayerlayout.SensorTranslationUpdater;

public class MedCatSoundActivity extends AppCompatActivity{
    ImageView imgView_info;
    ImageView imgView_back;
    Activity context;

    private ParallaxLayerLayout parallaxLayout;
    private SensorTranslationUpdater translationUpdater;
    private TooltipWindow tipWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_cat_sound);
        Utils.context = this;
        // context must be set before setToolTip, which reads the info string and builds the
        // tooltip through it.
        context = this;
        parallelWallpaper();
        // Runs before addViewListener, so tipWindow is non-null by the time the info icon can be
        // clicked.
        setToolTip();
        init();
        addViewListener();
        if (KeysBoolean.enableAds) {
            loadBannerAd();
        }
    }

    private void setToolTip() {
        String mediInfo = context.getString(R.string.med_duration_frag_info);
        tipWindow = new TooltipWindow(context, mediInfo);
    }

    private void parallelWallpaper() {
        parallaxLayout = (ParallaxLayerLayout) findViewById(R.id.parallax);
        translationUpdater = new SensorTranslationUpdater(this);
        parallaxLayout.setTranslationUpdater(translationUpdater);
    }

    private void init() {
        imgView_info = (ImageView)findViewById(R.id.imgView_info);
        imgView_back = (ImageView)findViewById(R.id.imgView_back);
        // The instance is not stored, so unlike the player screens it receives no onStop or
        // onDestroy from this activity.
        new MedCatSoundsRes(this);
    }

    private void addViewListener() {
        imgView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgView_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops a second showToolTip while the window is open; a click while it is shown
                // does nothing and does not close it.
                if (!tipWindow.isTooltipShown()) {
                    tipWindow.showToolTip(view);
                }
            }
        });
    }

    private void loadBannerAd() {
        SharedPreference sharedPreference = new SharedPreference();
        AdView mAdView = (AdView)findViewById(R.id.adView);
        // When getInAppStatusForAd returns true, no request is made and the AdView is only
        // disabled.
        if(!sharedPreference.getInAppStatusForAd(context)){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else {
            mAdView.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause, so sensor updates stop while the screen is hidden.
        translationUpdater.registerSensorManager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        translationUpdater.unregisterSensorManager();
    }
}
