package com.dalvanix.sleep.relax.audioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.resources.HomeResources;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.inapputils.IabHelper;
import com.dalvanix.sleep.relax.services.SoundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    StubServer server;
    Application app;
    SoundService soundService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.pointApp();
        IabHelper.resetForTest();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        soundService = Robolectric.setupService(SoundService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), soundService.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    @Test
    public void viewsFadeOutAfterTenSecondsAndComeBackOnTouch() {
        HomeActivity activity = start();
        HomeResources res = activity.homeResources;
        assertEquals(View.VISIBLE, res.layout_footerPlayPause.getVisibility());
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, res.layout_footerPlayPause.getVisibility());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, res.layout_footerPlayPause.getVisibility());
        assertEquals(View.GONE, res.containerWallpaperMusic.getVisibility());
        long now = SystemClock.uptimeMillis();
        res.viewpager_homeactivity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, res.layout_footerPlayPause.getVisibility());
        assertEquals(View.VISIBLE, res.containerWallpaperMusic.getVisibility());
    }
}
