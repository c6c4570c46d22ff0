/*
 * With a wallpaper sound and a helper sound both playing in a bound SoundService, sends the
 * service's notification actions straight to onStartCommand. It then checks both players, the
 * first action title of the last foreground notification, and the HomeActivity footer text. The
 * headphones test instead broadcasts ACTION_AUDIO_BECOMING_NOISY and forwards the pause intent
 * that a receiver started. Each command is followed by a looper idle, so posted UI updates land
 * before the assertions.
 */
package com.dalvanix.sleep.relax.timer;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.services.SoundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.dalvanix.sleep.relax.timer.TimerTestSupport.advance;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification's Pause, Play and Stop, and headphones unplugged. */
@RunWith(RobolectricTestRunner.class)
public class NotificationControlsTest {

    StubServer server;
    SoundService service;
    HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.pointApp();
        service = TimerTestSupport.boundSoundService();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        advance(0);
        activity.findViewById(R.id.layout_playPause).performClick(); // wallpaper sound
        activity.findViewById(R.id.imgView_wallpaperHelperSound).performClick(); // helper sound
        // Both players must be playing so each test can show that a command reaches both of them.
        assertTrue(service.soundMediaPlayer.isPlaying() && service.helperSoundMediaPlayer.isPlaying());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void command(String action) {
        // Calls onStartCommand directly with flags 0 and start id 1 instead of going through a
        // real service start.
        service.onStartCommand(new Intent(action), 0, 1);
        advance(0);
    }

    private String footer() {
        return activity.homeResources.txt_homeactivity_footer_play_pause.getText().toString();
    }

    private String firstAction() {
        // The first action of the foreground notification toggles between Play and Pause, so its
        // title shows the state the notification offers next.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        return notification.actions[0].title.toString();
    }

    @Test
    public void pausePlayAndStopReachEverySoundAndTheAudioPlayer() {
        command(SoundService.ACTION.PAUSE_ALL_ACTION);
        assertFalse(service.soundMediaPlayer.isPlaying() || service.helperSoundMediaPlayer.isPlaying());
        // After a pause, both the notification and the footer offer Play.
        assertEquals("Play", firstAction());
        assertEquals("Play", footer());

        command(SoundService.ACTION.PLAY_ALL_ACTION);
        assertTrue(service.soundMediaPlayer.isPlaying() && service.helperSoundMediaPlayer.isPlaying());
        assertEquals("Pause", firstAction());
        assertEquals("Pause", footer());

        // Stop releases both players to null, leaves the foreground and removes the notification.
        command(SoundService.ACTION.STOPFOREGROUND_ACTION);
        assertNull(service.soundMediaPlayer);
        assertNull(service.helperSoundMediaPlayer);
        assertTrue(shadowOf(service).isForegroundStopped() && shadowOf(service).getNotificationShouldRemoved());
        assertEquals("Play", footer());
    }

    @Test
    public void unpluggingHeadphonesPausesEverySound() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast reaches its receivers when the looper is idled next.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        advance(0);

        Intent started;
        // Skips any other started-service intents until the pause one is found; if none is left,
        // started ends as null and the assertNotNull fails.
        while ((started = shadowOf(app).getNextStartedService()) != null
                && !SoundService.ACTION.PAUSE_ALL_ACTION.equals(started.getAction())) {
        }
        assertNotNull(started);
        service.onStartCommand(started, 0, 2); // as the system delivers the receiver's startService
        advance(0);
        assertFalse(service.isAnySoundPlaying());
        assertEquals("Play", footer());
    }
}
