/*
 * Drives HomeActivity against a stub server and a bound SoundService, then exercises the sleep
 * timer grid. setUp waits for the timer list, filled in the background, to reach eight entries
 * before it opens the timer footer. Tests click cells, advance the main looper to simulate time,
 * and read four things: the countdown text, the length and selected state stored in
 * SharedPreference, the ringer mode, and the service's playing state. Countdown text may show the
 * full value or one second less, because the first tick may already have run.
 */
package com.dalvanix.sleep.relax.timer;

import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.resources.HomeResources;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.services.SoundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.StubServer;

import static com.dalvanix.sleep.relax.timer.TimerTestSupport.advance;
import static com.dalvanix.sleep.relax.timer.TimerTestSupport.clickCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.anyOf;
import static org.hamcrest.CoreMatchers.is;
import static org.robolectric.Shadows.shadowOf;

/** The audio player's sleep timer grid, its custom time and silent mode. */
@RunWith(RobolectricTestRunner.class)
public class AudioSleepTimerTest {

    StubServer server;
    SoundService service;
    HomeActivity activity;
    HomeResources res;
    GridView grid;
    AudioManager audioManager;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.pointApp();
        service = TimerTestSupport.boundSoundService();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the tasks posted during activity start before homeResources is read.
        advance(0);
        res = activity.homeResources;
        // The list field is private, so it is read by reflection; the wait polls up to 250 times
        // at 20 ms each.
        TimerTestSupport.waitForTimerList(() -> (List<?>) ReflectionHelpers.getField(res, "timerArrayList"));
        activity.findViewById(R.id.linLayout_footerTimer).performClick();
        grid = res.grid_homeactivity_timer;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setPrefSilent() {
        // commit writes synchronously, so the timer sees the setting at once; silencing the ringer
        // also needs notification policy access, granted here on the shadow.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("prefSilent", true).commit();
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
    }

    @Test
    public void presetCountsDownAndItsEndStopsEverySound() {
        // A sound is started so that the timer's end has something to stop.
        activity.findViewById(R.id.layout_playPause).performClick();
        assertTrue(service.isSoundPlaying());
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The grid is 1129 px of the 1600 px wide design canvas, scaled to the screen's width.
        assertEquals((int) (1129 * activity.getResources().getDisplayMetrics().widthPixels / 1600.0), grid.getLayoutParams().width);

        clickCell(grid, 2); // "15 min" lasts CountDownTimerHint[2] = 15,M
        // 15 * 60000 = 900000 ms is stored as the timer length.
        assertEquals(15 * 60000L, new SharedPreference().getMilliSecondsValue(activity));
        assertEquals(View.VISIBLE, res.txtView_timerCountDown.getVisibility());
        assertThat(res.txtView_timerCountDown.getText().toString(), anyOf(is("15:00"), is("14:59")));
        // One simulated minute later the countdown shows 14:00, or 13:59 if it was already a tick
        // behind.
        advance(60000);
        assertThat(res.txtView_timerCountDown.getText().toString(), anyOf(is("14:00"), is("13:59")));

        // 1 + 14 minutes reaches the 15-minute end.
        advance(14 * 60000L);
        assertFalse(service.isAnySoundPlaying());
        assertEquals("Play", res.txt_homeactivity_footer_play_pause.getText().toString());
        assertEquals(View.GONE, res.txtView_timerCountDown.getVisibility());
    }

    @Test
    public void choosingTheSelectedPresetAgainCancelsAndRestoresTheRinger() {
        setPrefSilent();
        // Cell 0 is the 5-minute preset; with prefSilent set, the ringer goes silent as soon as it
        // is chosen.
        clickCell(grid, 0);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        assertEquals(View.VISIBLE, res.txtView_timerCountDown.getVisibility());

        // Choosing the selected cell again clears the selection to -1, hides the countdown and
        // restores the normal ringer.
        clickCell(grid, 0);
        assertEquals(-1, new SharedPreference().getSelectedTimeState(activity));
        assertEquals(View.GONE, res.txtView_timerCountDown.getVisibility());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
        // Running past the 5 minutes shows that no countdown comes back after the cancel.
        advance(10 * 60000L);
        assertEquals(View.GONE, res.txtView_timerCountDown.getVisibility());
    }

    @Test
    public void silentModeLastsAsLongAsTheTimer() {
        setPrefSilent();
        clickCell(grid, 0); // 5 min
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        // At 4 minutes the ringer is still silent; it returns to normal only at the full 5
        // minutes.
        advance(4 * 60000L);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audioManager.getRingerMode());
        advance(60000L);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audioManager.getRingerMode());
    }

    private DialogFragment openCustomDialog() {
        // The last cell of the grid opens the custom time dialog, tagged "timePicker".
        clickCell(grid, grid.getAdapter().getCount() - 1);
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("timePicker");
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void customTimeStartsACountdownOfThatLengthAndCancelStartsNone() {
        DialogFragment dialog = openCustomDialog();
        dialog.getDialog().findViewById(R.id.btn_timeDialogCancel).performClick();
        // Two simulated seconds let the cancelled dialog's removal finish before the fragment
        // lookup.
        advance(2000);
        assertNull(activity.getFragmentManager().findFragmentByTag("timePicker"));
        assertEquals(View.GONE, res.txtView_timerCountDown.getVisibility());

        clickCell(grid, grid.getAdapter().getCount() - 1); // deselects the custom cell
        dialog = openCustomDialog();
        ((NumberPicker) dialog.getDialog().findViewById(R.id.numberPicker_hours)).setValue(1);
        ((NumberPicker) dialog.getDialog().findViewById(R.id.numberPicker_minutes)).setValue(30);
        // 1 h 30 min is 90 * 60000 = 5400000 ms; being at least an hour, it shows in the hours
        // form 01:30:00.
        dialog.getDialog().findViewById(R.id.btn_timeDialogOk).performClick();
        // Lets the dismissal and the countdown start run before the checks.
        advance(0);
        assertFalse(dialog.isAdded());
        assertThat(res.txtView_timerCountDown.getText().toString(), anyOf(is("01:30:00"), is("01:29:59")));
        assertEquals(90 * 60000L, new SharedPreference().getMilliSecondsValue(activity));
    }
}
