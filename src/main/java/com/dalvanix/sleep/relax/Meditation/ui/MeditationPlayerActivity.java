/*
 * Plays a meditation sound on the shared sound-player layout and connects to SoundService for
 * playback. onCreate builds the parallax background, creates MeditationPlayerResource and may load
 * an ad. Each onResume then registers the sensor, binds to SoundService and starts it. Once the
 * binding connects, soundService is set and given this activity's Handler; until then it stays
 * null. onDestroy stops a playing meditation sound through the service, if connected, and unbinds.
 */
package com.dalvanix.sleep.relax.Meditation.ui;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dalvanix.sleep.relax.Keys.KeysBoolean;
import com.dalvanix.sleep.relax.Meditation.resources.MeditationPlayerResource;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;
import com.oblera.spain.parallaxlayerlayout.ParallaxLayerLayout;
import com.oblera.spain.parallaxlayerlayout.SensorTranslationUpdater;

public class MeditationPlayerActivity extends AppCompatActivity implements Handler.Callback{
    /**
     * Created in init and told about onDestroy only; it receives no onStop.
     */
    MeditationPlayerResource focusSoundPlayerRes;
    Activity context;

    private ParallaxLayerLayout parallaxLayout;
    private SensorTranslationUpdater translationUpdater;

    ImageView imgView_back;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so each use must
     * check it first.
     */
    public SoundService soundService = null;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_med_sound_player);
        context = this;
        Utils.context = this;
        // Handed to SoundService once bound; messages it receives go to handleMessage below.
        handler = new Handler(this);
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
        imgView_back = (ImageView) context.findViewById(R.id.imgView_back);
        focusSoundPlayerRes = new MeditationPlayerResource(context);
    }

    private void loadBannerAd() {
        SharedPreference sharedPreference = new SharedPreference();
        AdView mAdView = (AdView)findViewById(R.id.adView);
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

    /**
     * This method is responsible to bind objects with service
     */
    public void bindServiceInResume() {
        Intent bindIntent = new Intent(this, SoundService.class);
        // Binding is asynchronous, so soundService is only set later in onServiceConnected.
        // Starting the service as well keeps it running after this activity unbinds, since a
        // started service lives until it is stopped.
        bindService(bindIntent, soundServiceConnection, Context.BIND_AUTO_CREATE);
        Intent music = new Intent();
        music.setClass(this, SoundService.class);
        startService(music);
    }

    private ServiceConnection soundServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SoundService.MyBinder b = (SoundService.MyBinder) service;
            soundService = b.getService();
            // From here SoundService can post messages to this activity through the handler.
            soundService.setHomeActivityHandler(handler);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            soundService = null;
            // Android calls this when the service's process is lost, not on a normal unbind; the
            // toast tells the user.
            Toast.makeText(context,"SoundService Disconnected",Toast.LENGTH_SHORT).show();
        }

    };

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false marks each message as unhandled here, so the Handler falls back to its
        // own handleMessage.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        translationUpdater.registerSensorManager();
        // Runs on every resume, so returning from the background binds and starts the service
        // again.
        bindServiceInResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        translationUpdater.unregisterSensorManager();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        focusSoundPlayerRes.onDestroy();
        // Skipped when the binding never connected. A playing meditation sound is stopped here
        // because a started service keeps running after unbind.
        if (soundService != null && soundService.isMeditationPlaying()) {
            soundService.stopMeditationSound();
        }
        // Releases the binding made in onResume as the activity is destroyed.
        unbindService(soundServiceConnection);
    }
}
