package com.dalvanix.sleep.relax.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Launch.Fragments.MusicFrag;
import com.dalvanix.sleep.relax.Launch.UI.LaunchActivity;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Helpers.ServerDataSQliteHeler;
import com.dalvanix.sleep.relax.settings.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicTabTest extends LaunchTestBase {

    private RecyclerView openGrid(LaunchActivity activity) {
        RecyclerView grid = tab(activity, 2, MusicFrag.class).findViewById(R.id.rv_music);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private int musicRequests() {
        int count = 0;
        for (String path : server.requests()) {
            if (path.endsWith("api/audiomusic")) count++;
        }
        return count;
    }

    @Test
    public void aSoundIsDownloadedPlayedStoppedAndRemoved() {
        grantStorage();
        RecyclerView grid = openGrid(launch());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertFalse(((TextView) row(grid, 0).findViewById(R.id.txtView_soundName)).getText().toString().isEmpty());

        row(grid, 0).findViewById(R.id.imgView_download).performClick();
        waitFor(() -> "Download complete !".equals(ShadowToast.getTextOfLatestToast()));
        ServerDataSQliteHeler database = new ServerDataSQliteHeler(app);
        String file = database.getAllServerDownloadedMusic().get(0).getSoundUrl();
        assertTrue(Utils.isFileAvailable(file));
        waitFor(() -> row(grid, 0).findViewById(R.id.imgView_remove).getVisibility() == View.VISIBLE);

        row(grid, 0).findViewById(R.id.imgView_playPauseMusic).performClick();
        assertTrue(soundService.isHomeMusicPlaying());
        row(grid, 0).findViewById(R.id.imgView_playPauseMusic).performClick();
        assertFalse(soundService.isHomeMusicPlaying());

        row(grid, 0).findViewById(R.id.imgView_remove).performClick();
        assertFalse(Utils.isFileAvailable(file));
        assertTrue(database.getAllServerDownloadedMusic().isEmpty());
        waitFor(() -> row(grid, 0).findViewById(R.id.imgView_download).getVisibility() == View.VISIBLE);
    }

    @Test
    public void playWithoutDownloadAndDownloadOfflineOrWithoutPermissionDoNothing() {
        LaunchActivity activity = launch();
        RecyclerView grid = openGrid(activity);

        row(grid, 0).findViewById(R.id.imgView_playPauseMusic).performClick();
        assertEquals("Please download music first :)", ShadowToast.getTextOfLatestToast());
        assertFalse(soundService.isHomeMusicPlaying());

        row(grid, 0).findViewById(R.id.imgView_download).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        grantStorage();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(grid, 0).findViewById(R.id.imgView_download).performClick();
        assertEquals("No Internet !", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(new ServerDataSQliteHeler(app).getAllServerDownloadedMusic().isEmpty());
    }

    @Test
    public void pagesAreAppendedUntilAnEmptyPageAndAFailedFirstPageCanBeRetried() {
        String laravel = KeysString.BASEURL_LARAVEL;
        KeysString.BASEURL_LARAVEL = server.url() + "missing/";
        View music = tab(launch(), 2, MusicFrag.class);
        waitFor(() -> music.findViewById(R.id.linLayout_tryAgain).getVisibility() == View.VISIBLE);
        assertEquals("Failure", ShadowToast.getTextOfLatestToast());

        KeysString.BASEURL_LARAVEL = laravel;
        music.findViewById(R.id.btn_tryAgain).performClick();
        RecyclerView grid = music.findViewById(R.id.rv_music);
        waitFor(() -> grid.getAdapter() != null);
        // Scrolling to the end asks for the next page until a page comes back empty.
        for (int i = 0; i < 5; i++) {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        int requests = musicRequests();
        int items = grid.getAdapter().getItemCount();
        assertTrue(items > 15);
        assertEquals(3, requests);
        grid.scrollToPosition(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.scrollToPosition(items - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(requests, musicRequests());
        assertEquals(items, grid.getAdapter().getItemCount());
        assertTrue(((TextView) row(grid, items - 1).findViewById(R.id.txtView_soundName)).getText().length() > 0);

        music.findViewById(R.id.imgView_info).performClick();
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.music_home_frag_info), ((TextView) tip.getContentView()).getText().toString());
    }
}
