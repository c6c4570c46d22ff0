package com.dalvanix.sleep.relax.timer;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.GridView;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.services.SoundService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the timer tests: a SoundService that binding activities receive. */
final class TimerTestSupport {

    private TimerTestSupport() {
    }

    /** Creates the service and hands its binder to every bindService, as the system would. */
    static SoundService boundSoundService() {
        // Every media source reports one hour (3600000 ms) with no preparation delay, so players
        // outlast the presets under test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Application app = RuntimeEnvironment.getApplication();
        SoundService service = Robolectric.buildService(SoundService.class).create().get();
        // Robolectric does not connect bindService by itself. This maps the service's component to
        // its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), service.onBind(new Intent(app, SoundService.class)));
        return service;
    }

    static void advance(long millis) {
        // Runs the main-looper tasks due within millis and moves the clock that far.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** The timer lists are filled on a background thread: waits until the grid's source is full. */
    static void waitForTimerList(java.util.function.Supplier<java.util.List<?>> list) throws InterruptedException {
        // Waits at most 250 * 20 ms = 5 s for 8 entries. It returns without failing if they never
        // come.
        for (int i = 0; i < 250 && (list.get() == null || list.get().size() < 8); i++) {
            Thread.sleep(20);
        }
    }

    /** Clicks cell `position` of a timer grid as freshly bound by its adapter. */
    static void clickCell(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh cell, so the click reaches a view
        // bound to this position.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_grid_item_timer).performClick();
        advance(0);
    }
}
