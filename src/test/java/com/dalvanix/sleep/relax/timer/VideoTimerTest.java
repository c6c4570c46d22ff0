/*
 * Opens VideoHomeActivity with video and sound name extras, waits for its timer list, and opens
 * the timer grid from the footer. It checks three things: a preset shows a countdown, choosing it
 * again cancels it, and a preset left to run finishes the activity. A bound SoundService is
 * prepared first, so any bind the activity makes receives it.
 */
package com.dalvanix.sleep.relax.timer;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.videoapp.UI.VideoHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.dalvanix.sleep.relax.timer.TimerTestSupport.advance;
import static com.dalvanix.sleep.relax.timer.TimerTestSupport.clickCell;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.hamcrest.CoreMatchers.anyOf;
import static org.hamcrest.CoreMatchers.is;

/** The video player's sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class VideoTimerTest {

    @Test
    public void presetCountsDownOnTheVideoScreenEndsItAndChoosingItAgainCancels() throws Exception {
        TimerTestSupport.boundSoundService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoHomeActivity.class)
                .putExtra("MP4_VIDEO_NAME", "clip.mp4").putExtra("VIDEO_SOUND_NAME", "clip.mp3");
        VideoHomeActivity activity = Robolectric.buildActivity(VideoHomeActivity.class, intent).setup().get();
        advance(0);
        TimerTestSupport.waitForTimerList(() -> (List<?>) ReflectionHelpers.getField(activity.homeResources, "timerArrayList"));
        activity.findViewById(R.id.img_homeactivity_footer_timer).performClick();
        GridView grid = activity.homeResources.grid_homeactivity_timer;

        // Cell 1 is the 10-minute preset; its countdown shows 10:00, or 09:59 after a tick.
        clickCell(grid, 1); // "10 min"
        assertEquals(View.VISIBLE, activity.homeResources.txtView_timerCountDown.getVisibility());
        assertThat(activity.homeResources.txtView_timerCountDown.getText().toString(), anyOf(is("10:00"), is("09:59")));
        // Choosing the same cell again hides the countdown.
        clickCell(grid, 1);
        assertEquals(View.GONE, activity.homeResources.txtView_timerCountDown.getVisibility());
        // Eleven minutes is past the cancelled 10 minutes, yet the activity does not finish, so no
        // timer was left running.
        advance(11 * 60000L);
        assertFalse(activity.isFinishing());

        clickCell(grid, 0); // "5 min"
        // At 4 of 5 minutes the countdown is still shown and the activity stays open; the last
        // minute finishes it.
        advance(4 * 60000L);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.homeResources.txtView_timerCountDown.getVisibility());
        advance(60000L);
        assertTrue(activity.isFinishing());
    }
}
