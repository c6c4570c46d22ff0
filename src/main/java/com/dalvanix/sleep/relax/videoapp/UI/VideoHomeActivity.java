/*
 * Full-screen home screen that binds to SoundService, shows a countdown the service posts, and
 * fades its controls out after a period with no restart. A CountDownTimer runs for fadeOutTime
 * and, when it finishes, starts a fade-out animation whose end hides the panels unless a later
 * fade-in has set isFadingCancel. Each onResume binds and starts the service, then restarts the
 * timer with a fade-in. onPause stops the service's video sounds and cancels the timer. The
 * service talks back only through handlerHome, which handleMessage turns into countdown text or
 * closes the screen.
 */
package com.dalvanix.sleep.relax.videoapp.UI;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.helper.PermissionHandler;
import com.dalvanix.sleep.relax.helper.TimeConversionHelper;
import com.dalvanix.sleep.relax.inapphandler.InAppHandler;
import com.dalvanix.sleep.relax.ratioresolver.CalculateRatio;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;
import com.dalvanix.sleep.relax.videoapp.Resources.VideoHomeResources;

public class VideoHomeActivity extends AppCompatActivity implements Handler.Callback, Animation.AnimationListener, InAppHandler.InAppCallBack {
    Activity context;
    public VideoHomeResources homeResources;
    private int mTouchSlop;
    /**
     * 10000 ms, that is 10 s before the controls fade; it is passed as both the duration and the
     * tick interval, and onTick does nothing, so only onFinish matters.
     */
    long fadeOutTime = 10000;
    /**
     * Cancelled by cancelTimer and onPause, and restarted from the full 10 s by
     * restartTimerForFadeOutViews.
     */
    public FadeOutCountDownTimer fadeOutCountDownTimerObj;
    public PermissionHandler permissionHandler;
    InAppHandler inAppHandler;
    SharedPreference preferenceHomeActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_home);
        // Static field shared app-wide; VideoListActivity writes the same field when it is
        // created.
        Utils.context = this;
        context = this;
        permissionHandler = new PermissionHandler(this);
        inAppHandler = new InAppHandler(this);
        preferenceHomeActivity = new SharedPreference();
        // Handler for all Background handler
        handlerHome = new Handler(this);
        fadeOutCountDownTimerObj = new FadeOutCountDownTimer(fadeOutTime, fadeOutTime);
        // Started here, then cancelled and restarted by onResume before the screen shows.
        fadeOutCountDownTimerObj.start();
        CalculateRatio.calculateRatio(this);
        init();
    }

    public void cancelTimer(){
        fadeOutCountDownTimerObj.cancel();
    }

    Handler handlerHome;

    private void init() {
        final ViewConfiguration configuration = ViewConfiguration.get(this);
        mTouchSlop = configuration.getScaledTouchSlop();
        //send all background sound to music
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Built last; the timer, handler, Back handling and animations all read views from this
        // object.
        homeResources = new VideoHomeResources(this);
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied each time focus returns, so after a dialog or another window the screen
            // goes back to fullscreen with hidden navigation.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    @Override
    public void onBackPressed() {
        // When the blur panel is open, Back only closes it, resets the timer and music adapters
        // and brings back the wallpaper music panel; the next Back leaves the screen.
        if (homeResources.container_homeactivity_blur != null && homeResources.container_homeactivity_blur.getVisibility() == View.VISIBLE) {
            homeResources.container_homeactivity_blur.setVisibility(View.GONE);
            homeResources.setAdapterForTimer(false);
            homeResources.setCustomMusicAdapter(false);
            if (homeResources.containerWallpaperMusic.getVisibility() == View.GONE) {
                homeResources.containerWallpaperMusic.setVisibility(View.VISIBLE);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the binding from bindServiceInResume; the service was also started with
        // startService, so unbinding alone does not stop it.
        unbindService(soundServiceConnection);
        inAppHandler.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding comes first, then the resources resume, then the timer restarts and shows the
        // faded controls.
        bindServiceInResume();
        homeResources.onResume();
        restartTimerForFadeOutViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeResources.onPause();
        // soundService stays null until onServiceConnected runs, so a pause before the first
        // connection skips this.
        if (soundService != null){
            soundService.stopAllVideoAppSound();
        }

        if (fadeOutCountDownTimerObj != null) {
            fadeOutCountDownTimerObj.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Binding gives direct method access through soundServiceConnection; startService also starts
     * it so it keeps running after the unbind in onDestroy.
     */
    public void bindServiceInResume() {
        Intent intent = new Intent(this, SoundService.class);
        bindService(intent, soundServiceConnection, Context.BIND_AUTO_CREATE);
        Intent music = new Intent();
        music.setClass(this, SoundService.class);
        startService(music);
    }

    /**
     * Fires once after its full duration; onFinish starts the fade-out of the controls.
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
     * Set in onServiceConnected and cleared in onServiceDisconnected; callers must null-check it.
     */
    public SoundService soundService = null;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            finish();
            homeResources.txtView_timerCountDown.setVisibility(View.GONE);
        }else if(msg.what == 1){
            homeResources.txtView_timerCountDown.setVisibility(View.GONE);
        }
        else {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                long timeInMillis = bundle.getLong("Time");
                homeResources.txtView_timerCountDown.setVisibility(View.VISIBLE);
                homeResources.txtView_timerCountDown.setText(TimeConversionHelper.convertMilliToHMS(timeInMillis));
            } else {
                homeResources.txtView_timerCountDown.setVisibility(View.GONE);
            }
        }
        return true;
    }


    private ServiceConnection soundServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SoundService.MyBinder b = (SoundService.MyBinder) service;
            soundService = b.getService();
            // Gives the service the handler it posts countdown and finish messages to.
            soundService.setHomeActivityHandler(handlerHome);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared so onPause stops calling into a service that is gone.
            soundService = null;
            Toast.makeText(VideoHomeActivity.this, "SoundService Disconnected", Toast.LENGTH_SHORT).show();

        }
    };


    public void settingClick(View v) {
    }


    @Override
    public void successPurchase(String sku) {
        SharedPreference sharedPreference = new SharedPreference();
        // Saves the ad purchase flag as true for any purchased sku; the sku is not checked.
        sharedPreference.saveInAppStatusForAd(this, true);
    }

    /**
     * false shows the controls again and cancels a pending hide; true fades them out over 2000 ms
     * and hides them when the animation ends.
     */
    public void setViewsFadeOutFadeIn(boolean isToFadeOut) {
        if (isToFadeOut == false) {
            // The reset runs as a Runnable posted to the footer view's queue instead of inline.
            homeResources.layout_footerPlayPause.post(new Runnable() {
                public void run() {
                    // Set before the animations are cleared, as clearing a running fade calls
                    // onAnimationEnd, which must then leave the views shown.
                    isFadingCancel = true;
                    homeResources.container_homeactivity_blur.clearAnimation();
                    homeResources.layout_footerPlayPause.clearAnimation();
                    homeResources.containerWallpaperMusic.clearAnimation();
                    homeResources.img_settings.clearAnimation();
                    // The music panel only comes back when the blur panel is closed, so the two
                    // panels are not shown together.
                    if (homeResources.container_homeactivity_blur.getVisibility() == View.GONE) {
                        homeResources.containerWallpaperMusic.setVisibility(View.VISIBLE);
                    }
                    homeResources.layout_footerPlayPause.setVisibility(View.VISIBLE);
                    homeResources.img_settings.setVisibility(View.VISIBLE);
                }
            });

        } else {

            // One Animation instance drives the active panel, the settings icon and the footer;
            // whichever panel is visible, blur or music, is the one that fades.
            Animation fadingAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
            fadingAnimation.setDuration(2000);
            if (homeResources.container_homeactivity_blur.getVisibility() == View.GONE) {
                homeResources.containerWallpaperMusic.startAnimation(fadingAnimation);
            } else {
                homeResources.container_homeactivity_blur.startAnimation(fadingAnimation);
            }
            // Cleared before the animations start so onAnimationEnd hides the views, unless a
            // fade-in sets it again first.
            isFadingCancel = false;
            homeResources.img_settings.startAnimation(fadingAnimation);
            homeResources.layout_footerPlayPause.startAnimation(fadingAnimation);
            fadingAnimation.setAnimationListener(this);
        }
    }

    /**
     * true means a fade-in has cancelled the pending hide; onAnimationEnd only hides views while
     * it is false.
     */
    boolean isFadingCancel = true;

    public boolean isFadingInComplete = true;

    /**
     * Called from onResume: cancel then start gives a fresh 10 s before the next fade, and the
     * fade-in shows any views already hidden.
     */
    public void restartTimerForFadeOutViews() {
        if (fadeOutCountDownTimerObj != null) {
            fadeOutCountDownTimerObj.cancel();
            fadeOutCountDownTimerObj.start();
        }
        setViewsFadeOutFadeIn(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides every panel and resets footer selections and adapters, so the next fade-in starts
        // from a closed state.
        if (isFadingCancel == false) {
            homeResources.container_homeactivity_blur.setVisibility(View.GONE);
            homeResources.containerWallpaperMusic.setVisibility(View.GONE);
            homeResources.layout_footerPlayPause.setVisibility(View.GONE);
            homeResources.img_settings.setVisibility(View.GONE);
            // deselect all footer buttons

            homeResources.img_homeactivity_footer_timer.setSelected(false);
            homeResources.img_homeactivity_footer_sound.setSelected(false);
            homeResources.img_homeactivity_footer_frames.setSelected(false);
            homeResources.img_homeactivity_footer_effects.setSelected(false);
            homeResources.setAdapterForTimer(false);
            homeResources.setCustomMusicAdapter(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The in-app handler gets the result first; it is passed on only when that handler returns
        // false.
        if (!inAppHandler.handleActivityResultForInApp(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the DATA column values of music items, sorted by title in ascending order; returns
     * null, not an empty array, when the query gives null or no rows.
     */
    public String[] getGalleryMusicNames() {
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Keeps only rows whose IS_MUSIC flag is not zero.
        String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        Cursor cur = cr.query(uri, null, selection, null, sortOrder);
        String[] songs = null;
        int i = 0;
        if (cur != null && cur.getCount() > 0) {
            // Sized from getCount, so i can't pass the last row.
            songs = new String[cur.getCount()];
            while (cur.moveToNext()) {
                songs[i] = cur.getString(cur
                        .getColumnIndex(MediaStore.Audio.Media.DATA));
                i = i + 1;
            }
        }
        // Closes the cursor whenever one was returned, even with no rows.
        if (cur != null) {
            cur.close();
        }
        return songs;
    }

}
