/*
 * Hosts the audio player screen. HomeResources builds and holds the views, while this activity
 * owns the fade-out timer, the bound SoundService, the notification receiver and in-app purchases.
 * A CountDownTimer fires once after fadeOutTime and starts a fade-out animation; when that
 * animation ends, the header, footer and panels are hidden. Every touch routed through onTouch,
 * and every onResume, restarts the timer and shows the views again. SoundService reports
 * sleep-timer progress through handlerHome, and notification actions through a broadcast, and both
 * update the footer's play and pause state.
 */
package com.dalvanix.sleep.relax.audioapp.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.resources.HomeResources;
import com.dalvanix.sleep.relax.helper.JaDGroupHelper;
import com.dalvanix.sleep.relax.helper.PermissionHandler;
import com.dalvanix.sleep.relax.helper.TimeConversionHelper;
import com.dalvanix.sleep.relax.inapphandler.InAppHandler;
import com.dalvanix.sleep.relax.ratioresolver.CalculateRatio;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;

/**
 * The audio player: wallpapers with their rain sounds, helper sounds, music and the sleep timer,
 * all driven by HomeResources. Views fade out after 10 s without a touch.
 */
public class HomeActivity extends AppCompatActivity implements Handler.Callback, View.OnTouchListener, Animation.AnimationListener, InAppHandler.InAppCallBack {
    /**
     * The activity itself; getGalleryMusicNames takes its ContentResolver from here.
     */
    Activity context;
    public HomeResources homeResources;
    /**
     * Milliseconds without a touch before the views fade. It is used as both the length and the
     * tick interval of the countdown, and since onTick is empty, only onFinish has an effect.
     */
    long fadeOutTime = 10000;
    public FadeOutCountDownTimer fadeOutCountDownTimerObj;
    public PermissionHandler permissionHandler;
    public InAppHandler inAppHandler;
    SharedPreference preferenceHomeActivity;
    /**
     * Created with this activity as its Callback, so each message the service posts runs
     * handleMessage on the main thread.
     */
    Handler handlerHome;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected, so any use
     * must check it first.
     */
    public SoundService soundService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Utils.context is static and shared, and each activity sets it when created, so Utils
        // helpers act on whichever activity was created last.
        Utils.context = this;
        context = this;
        permissionHandler = new PermissionHandler(this);
        inAppHandler = new InAppHandler(this);
        preferenceHomeActivity = new SharedPreference();
        // The service posts its sleep timer messages to this handler.
        handlerHome = new Handler(this);
        // The countdown posts to the main thread, so onFinish cannot run before onCreate returns;
        // homeResources is set by init before then.
        fadeOutCountDownTimerObj = new FadeOutCountDownTimer(fadeOutTime, fadeOutTime);
        fadeOutCountDownTimerObj.start();
        CalculateRatio.calculateRatio(this);
        init();
        JaDGroupHelper.updateShopService(this);
    }

    private void init() {
        // Makes the hardware volume keys change the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Must exist before the receiver is registered, because onReceive writes to its views.
        homeResources = new HomeResources(this);
        // The notification's play, pause and stop are broadcast by SoundService.
        registerReceiver(notificationActionReceiver, new IntentFilter("com.dalvanix.sleep.homeactivity.reciver.action"));
    }

    /**
     * Stops the fade-out countdown without showing the views again; restartTimerForFadeOutViews
     * starts it anew.
     */
    public void cancelTimer() {
        fadeOutCountDownTimerObj.cancel();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawers();
        } else if (homeResources.container_homeactivity_blur.getVisibility() == View.VISIBLE
                || homeResources.container_upgrade_to_pro.getVisibility() == View.VISIBLE) {
            homeResources.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindServiceInResume();
        homeResources.setWakeScreen();
        // Coming back shows the views and gives them a full fadeOutTime, because onPause cancelled
        // the countdown.
        restartTimerForFadeOutViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here keeps the fade from running while the activity is not in front.
        if (fadeOutCountDownTimerObj != null) {
            fadeOutCountDownTimerObj.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered once in init, so it is unregistered once, here.
        unbindService(soundServiceConnection);
        unregisterReceiver(notificationActionReceiver);
        inAppHandler.onDestroy();
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed, and startService also starts it, so it keeps
     * running after the activity unbinds.
     */
    public void bindServiceInResume() {
        Intent intent = new Intent(this, SoundService.class);
        bindService(intent, soundServiceConnection, Context.BIND_AUTO_CREATE);
        Intent music = new Intent();
        music.setClass(this, SoundService.class);
        startService(music);
    }

    /**
     * Counts down once. restartTimerForFadeOutViews cancels and restarts it, so the period always
     * counts from the last touch or resume.
     */
    class FadeOutCountDownTimer extends CountDownTimer {
        public FadeOutCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            setViewsFadeOutFadeIn(true);
        }
    }

    /**
     * what 2: the sleep timer ended and every sound stopped; what 1: the timer was cancelled;
     * otherwise the remaining time under "Time".
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            homeResources.txtView_timerCountDown.setVisibility(View.GONE);
            showFooterPlay();
        } else if (msg.what == 1) {
            homeResources.txtView_timerCountDown.setVisibility(View.GONE);
        } else {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                // getLong gives 0 when "Time" is absent, so such a message shows a zero countdown.
                long timeInMillis = bundle.getLong("Time");
                homeResources.txtView_timerCountDown.setVisibility(View.VISIBLE);
                homeResources.txtView_timerCountDown.setText(TimeConversionHelper.convertMilliToHMS(timeInMillis));
            } else {
                homeResources.txtView_timerCountDown.setVisibility(View.GONE);
            }
        }
        return true;
    }

    /**
     * Puts the footer and both sound buttons in the stopped state. It runs when the sleep timer
     * ends and when the service stops being a foreground service.
     */
    private void showFooterPlay() {
        homeResources.txt_homeactivity_footer_play_pause.setText("Play");
        homeResources.img_homeactivity_footer_play_pause.setImageResource(R.drawable.img_play);
        homeResources.imgView_customMusic.setSelected(false);
        homeResources.imgView_wallpaperHelperSound.setSelected(false);
    }

    /**
     * Mirrors the notification's buttons in the footer: play-all shows Pause, pause-all shows
     * Play, and stop also clears the sound buttons' selection. Any other action is ignored.
     */
    BroadcastReceiver notificationActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action");
            // Calling equals on the constant means a missing "action" extra (null) matches nothing
            // instead of throwing.
            if (SoundService.ACTION.PLAY_ALL_ACTION.equals(action)) {
                homeResources.txt_homeactivity_footer_play_pause.setText("Pause");
                homeResources.img_homeactivity_footer_play_pause.setImageResource(R.drawable.img_pause);
            } else if (SoundService.ACTION.PAUSE_ALL_ACTION.equals(action)) {
                homeResources.txt_homeactivity_footer_play_pause.setText("Play");
                homeResources.img_homeactivity_footer_play_pause.setImageResource(R.drawable.img_play);
            } else if (SoundService.ACTION.STOPFOREGROUND_ACTION.equals(action)) {
                showFooterPlay();
            }
        }
    };

    private ServiceConnection soundServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The cast only works for a binder returned by the local service in this process.
            SoundService.MyBinder b = (SoundService.MyBinder) service;
            soundService = b.getService();
            // Handing over handlerHome is what routes the sleep-timer messages to handleMessage.
            soundService.setHomeActivityHandler(handlerHome);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // The system calls this when the service's process is lost, not when unbindService is
            // called.
            soundService = null;
            Toast.makeText(HomeActivity.this, "SoundService Disconnected", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void successPurchase(String sku) {
        // The subscription SKU and the pro SKU each set their own flag; any other SKU is recorded
        // as the ad purchase.
        if (sku.equals(inAppHandler.inappIdForSubscribe)) {
            preferenceHomeActivity.saveInAppStatusForSubscribe(this, true);
        } else if (sku.equals(inAppHandler.inappIdForPro)) {
            preferenceHomeActivity.saveInAppStatusForUpgradePro(this, true);
        } else {
            preferenceHomeActivity.saveInAppStatusForAd(this, true);
        }
    }

    /**
     * true fades the header, footer and panels out over 2000 ms and hides them at the end; false
     * shows them again and cancels a running fade.
     */
    public void setViewsFadeOutFadeIn(boolean isToFadeOut) {
        if (isToFadeOut == false) {
            // View.post runs the block on the UI thread, so this branch may be called from any
            // thread.
            homeResources.layout_footerPlayPause.post(new Runnable() {
                public void run() {
                    // Set before the animations are cleared, as clearing a running fade calls
                    // onAnimationEnd, which must then leave the views shown.
                    isFadingCancel = true;
                    homeResources.container_homeactivity_blur.clearAnimation();
                    homeResources.layout_footerPlayPause.clearAnimation();
                    homeResources.containerWallpaperMusic.clearAnimation();
                    homeResources.frameLayout_topHeading.clearAnimation();
                    // The music panel is shown again only while the blur overlay is GONE.
                    if (homeResources.container_homeactivity_blur.getVisibility() == View.GONE) {
                        homeResources.containerWallpaperMusic.setVisibility(View.VISIBLE);
                    }
                    homeResources.layout_footerPlayPause.setVisibility(View.VISIBLE);
                    homeResources.frameLayout_topHeading.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // One Animation object is started on three views and carries a single listener, which
            // is this activity's onAnimationEnd.
            Animation fadingAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            fadingAnimation.setDuration(2000);
            // Only one of the two is faded: the music panel while the blur overlay is GONE,
            // otherwise the overlay.
            if (homeResources.container_homeactivity_blur.getVisibility() == View.GONE) {
                homeResources.containerWallpaperMusic.startAnimation(fadingAnimation);
            } else {
                homeResources.container_homeactivity_blur.startAnimation(fadingAnimation);
            }
            // Cleared before the animations run so that their end hides the views; a fade-in sets
            // it again first.
            isFadingCancel = false;
            homeResources.frameLayout_topHeading.startAnimation(fadingAnimation);
            homeResources.layout_footerPlayPause.startAnimation(fadingAnimation);
            // Setting the listener after startAnimation still catches the end, because the
            // animation only begins on the next drawn frame.
            fadingAnimation.setAnimationListener(this);
        }
    }

    /**
     * True while no fade-out is pending, and onAnimationEnd hides the views only while it is
     * false. It starts true, so an animation that ends before any fade-out changes nothing.
     */
    boolean isFadingCancel = true;

    /**
     * Cancel followed by start resets the countdown to a full fadeOutTime from now; the views are
     * then shown.
     */
    public void restartTimerForFadeOutViews() {
        if (fadeOutCountDownTimerObj != null) {
            fadeOutCountDownTimerObj.cancel();
            fadeOutCountDownTimerObj.start();
        }
        setViewsFadeOutFadeIn(false);
    }

    /**
     * Touches on the pager and the blur layer only restart the fade-out timer; the views still
     * handle them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        restartTimerForFadeOutViews();
        return false;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides every view and closes the timer, sound and custom music panels through
        // HomeResources, deselecting the footer's timer and sound buttons.
        if (isFadingCancel == false) {
            homeResources.container_homeactivity_blur.setVisibility(View.GONE);
            homeResources.containerWallpaperMusic.setVisibility(View.GONE);
            homeResources.layout_footerPlayPause.setVisibility(View.GONE);
            homeResources.frameLayout_topHeading.setVisibility(View.GONE);
            homeResources.img_homeactivity_footer_timer.setSelected(false);
            homeResources.img_homeactivity_footer_sound.setSelected(false);
            homeResources.setOpacitedBg(false);
            homeResources.setAdapterForTimer(false);
            homeResources.setCustomMusicAdapter(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // InAppHandler consumes its own purchase results; only the results it does not handle
        // reach the default handling.
        if (!inAppHandler.handleActivityResultForInApp(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * File paths (DATA column) of the device's music sorted by title; null when there is none.
     */
    public String[] getGalleryMusicNames() {
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Leaves out audio whose IS_MUSIC is 0, such as ringtones or notification sounds.
        String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        // A null projection fetches every column, though only DATA is read below.
        Cursor cur = cr.query(uri, null, selection, null, sortOrder);
        String[] songs = null;
        int i = 0;
        if (cur != null && cur.getCount() > 0) {
            // The array is sized from getCount, so each row fills one slot in order; for example,
            // 3 rows fill songs[0] to songs[2].
            songs = new String[cur.getCount()];
            while (cur.moveToNext()) {
                songs[i] = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
                i = i + 1;
            }
        }
        // The cursor is closed whether or not it had rows, so an empty result does not leave it
        // open.
        if (cur != null) {
            cur.close();
        }
        return songs;
    }
}
