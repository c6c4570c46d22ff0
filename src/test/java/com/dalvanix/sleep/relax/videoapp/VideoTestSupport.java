/*
 * Holds the shared steps that set up the video tests. It reads the stub catalogue from disk and
 * wires the app's SoundService into Robolectric's bindService. It also polls real threads and the
 * main looper together until a condition holds, and looks up RecyclerView rows by position. The
 * class is final with a private constructor, so only its static methods are used.
 */
package com.dalvanix.sleep.relax.videoapp;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.services.SoundService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the video tests: the stub catalogue, waiting on the main looper, list rows. */
final class VideoTestSupport {

    private VideoTestSupport() {
    }

    /** The "videos" entries of the stub server's catalogue, as the server pages them. */
    static List<JsonElement> catalogueVideos() throws Exception {
        List<JsonElement> videos = new ArrayList<>();
        try (FileReader reader = new FileReader("stubs/server/data/catalogue.json")) {
            new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("videos").forEach(videos::add);
        }
        return videos;
    }

    /**
     * A missing field gives null from get and so a NullPointerException here.
     */
    static String field(JsonElement video, String name) {
        return video.getAsJsonObject().get(name).getAsString();
    }

    /**
     * Grants both storage permissions on the application's shadow, so the app's permission checks
     * see them as granted.
     */
    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Creates the service and hands its binder to every bindService, as the system would. */
    static SoundService boundSoundService() {
        // Every data source reports a 1000 ms length and no preparation delay, so players the
        // service creates can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Only onCreate runs; the service is not started.
        SoundService service = Robolectric.buildService(SoundService.class).create().get();
        // The binder from onBind is given to any bindService for this component, so activities and
        // tests share one service object.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), service.onBind(new Intent(app, SoundService.class)));
        return service;
    }

    /** Lets network, download and looper work run until the condition holds (at most 5 s). */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so a condition already true costs no wait.
        // Each round sleeps 20 ms of real time for network and download threads, then moves the
        // looper clock 20 ms to deliver their posted results. 250 rounds give about 5 s.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Fails with this message if the condition still does not hold after the last round.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    static View row(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView bind a holder for the position; a position that
        // is still unbound gives null.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static boolean shows(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean rowDownloaded(RecyclerView list, int position) {
        // A row that is not bound counts as not downloaded, so waitUntil keeps polling instead of
        // throwing.
        View row = row(list, position);
        return row != null && shows(row, R.id.imgView_playVideo) && shows(row, R.id.imgView_deleteVideo)
                && !shows(row, R.id.imgView_downloadVideo);
    }
}
