/*
 * Drives the music tab at pager position 2 under Robolectric, with the stub server and bound
 * service from LaunchTestBase. One test walks a sound through download, play, stop and removal
 * while its row holder is rebound mid-download. Another covers the refusals when the file, the
 * storage permission or the network is missing. A third covers paging: a failed first page with a
 * retry button, a failed later page requested again after a scroll, and no further requests once a
 * page comes back empty. Request counts come from the paths the stub server records.
 */
package com.dalvanix.sleep.relax.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicTabTest extends LaunchTestBase {

    private RecyclerView openGrid(LaunchActivity activity) {
        RecyclerView grid = tab(activity, 2, MusicFrag.class).findViewById(R.id.rv_music);
        // The grid has no adapter until its first page has loaded.
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    private int musicRequests() {
        int count = 0;
        for (String path : server.requests()) {
            // Counts only requests to the real path; requests sent to the redirected path end in
            // "missing/audiomusic" and are not matched.
            if (path.endsWith("api/audiomusic")) count++;
        }
        return count;
    }

    private long failedPages() {
        // Exact match, so only requests sent while the base URL points at the redirected path are
        // counted.
        return server.requests().stream().filter("/missing/audiomusic"::equals).count();
    }

    @Test
    public void aSoundIsDownloadedPlayedStoppedAndRemoved() {
        grantStorage();
        RecyclerView grid = openGrid(launch());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertFalse(((TextView) row(grid, 0).findViewById(R.id.txtView_soundName)).getText().toString().isEmpty());

        String name = ((TextView) row(grid, 0).findViewById(R.id.txtView_soundName)).getText().toString();
        // Held so the test can inspect this holder after scrolling has rebound it to another row.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        // Taken before the click so the download task queues behind the blocked one and cannot
        // finish until countDown below.
        CountDownLatch download = holdBackgroundTasks();
        holder.itemView.findViewById(R.id.imgView_download).performClick();
        // The row scrolls away and its holder shows another row before the download ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.scrollBy(0, 5000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After the scroll the held holder's download icon carries a tag other than 0, so the
        // holder now shows a different row from the one still downloading.
        assertNotEquals(0, holder.itemView.findViewById(R.id.imgView_download).getTag());
        // Released only now, so the download completes while its original holder is bound to
        // another row.
        download.countDown();
        waitFor(() -> "Download complete !".equals(ShadowToast.getTextOfLatestToast()));
        ServerDataSQliteHeler database = new ServerDataSQliteHeler(app);
        // The first stored record has the clicked row's name, so the result reached the right
        // sound even though its holder moved.
        assertEquals(name, database.getAllServerDownloadedMusic().get(0).getSoundName());
        String file = database.getAllServerDownloadedMusic().get(0).getSoundUrl();
        assertTrue(Utils.isFileAvailable(file));
        grid.scrollToPosition(0);
        // Back at the top the row shows its remove icon once the list has been rebound with the
        // downloaded state.
        waitFor(() -> row(grid, 0).findViewById(R.id.imgView_remove).getVisibility() == View.VISIBLE);

        // The first click starts the sound through the bound SoundService and the second stops it.
        row(grid, 0).findViewById(R.id.imgView_playPauseMusic).performClick();
        assertTrue(soundService.isHomeMusicPlaying());
        row(grid, 0).findViewById(R.id.imgView_playPauseMusic).performClick();
        assertFalse(soundService.isHomeMusicPlaying());

        // Removal deletes both the file and the database record, and the row returns to showing
        // its download icon.
        row(grid, 0).findViewById(R.id.imgView_remove).performClick();
        assertFalse(Utils.isFileAvailable(file));
        assertTrue(database.getAllServerDownloadedMusic().isEmpty());
        waitFor(() -> row(grid, 0).findViewById(R.id.imgView_download).getVisibility() == View.VISIBLE);
    }

    @Test
    public void playWithoutDownloadAndDownloadOfflineOrWithoutPermissionDoNothing() {
        LaunchActivity activity = launch();
        RecyclerView grid = openGrid(activity);

        // With nothing downloaded, play only shows a toast and starts nothing in the service.
        row(grid, 0).findViewById(R.id.imgView_playPauseMusic).performClick();
        assertEquals("Please download music first :)", ShadowToast.getTextOfLatestToast());
        assertFalse(soundService.isHomeMusicPlaying());

        row(grid, 0).findViewById(R.id.imgView_download).performClick();
        // Without storage permission the download click requests it, and READ_EXTERNAL_STORAGE
        // comes first in the request.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        grantStorage();
        // A null active network makes the app see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        row(grid, 0).findViewById(R.id.imgView_download).performClick();
        assertEquals("No Internet !", ShadowToast.getTextOfLatestToast());
        // Idles a second so any work the click queued has run before the database is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(new ServerDataSQliteHeler(app).getAllServerDownloadedMusic().isEmpty());
    }

    @Test
    public void pagesAreAppendedUntilAnEmptyPageAndAFailedFirstPageCanBeRetried() {
        String laravel = KeysString.BASEURL_LARAVEL;
        // Sends the first page to the redirected path, which this test expects to fail and show
        // the retry layout.
        KeysString.BASEURL_LARAVEL = server.url() + "missing/";
        View music = tab(launch(), 2, MusicFrag.class);
        waitFor(() -> music.findViewById(R.id.linLayout_tryAgain).getVisibility() == View.VISIBLE);
        assertEquals("Failure", ShadowToast.getTextOfLatestToast());

        KeysString.BASEURL_LARAVEL = laravel;
        music.findViewById(R.id.btn_tryAgain).performClick();
        RecyclerView grid = music.findViewById(R.id.rv_music);
        // The retried first page fills the grid with exactly 20 items.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 20);
        // A later page that fails drops its loading row once, and a scroll asks for it again.
        KeysString.BASEURL_LARAVEL = server.url() + "missing/";
        // Scrolling to the last loaded item asks for the next page, which goes to the failing
        // path.
        grid.scrollToPosition(19);
        // Two failed requests: the failed first page plus one failed later page; the assertion
        // after a further second shows the failure does not trigger a retry by itself.
        waitFor(() -> failedPages() == 2 && grid.getAdapter().getItemCount() == 20);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, failedPages());
        assertEquals(20, grid.getAdapter().getItemCount());
        KeysString.BASEURL_LARAVEL = laravel;
        // A 10 px nudge with the real URL back in place asks for the failed page again; the count
        // of 3 real requests is reached after it.
        grid.scrollBy(0, -10);
        waitFor(() -> musicRequests() == 3);
        // Scrolling to the end asks for the next page until a page comes back empty.
        for (int i = 0; i < 5; i++) {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // After five scrolls to the end the count is still 3, so paging has stopped.
        int requests = musicRequests();
        int items = grid.getAdapter().getItemCount();
        assertTrue(items > 15);
        assertEquals(3, requests);
        // Scrolling away and back to the end must send no new request and leave the item count
        // unchanged.
        grid.scrollToPosition(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        grid.scrollToPosition(items - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(requests, musicRequests());
        assertEquals(items, grid.getAdapter().getItemCount());
        // The last position is a real row with a name, not a loading row.
        assertTrue(((TextView) row(grid, items - 1).findViewById(R.id.txtView_soundName)).getText().length() > 0);

        music.findViewById(R.id.imgView_info).performClick();
        // The info icon opens a popup whose text is the tab's info string.
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.music_home_frag_info), ((TextView) tip.getContentView()).getText().toString());
    }
}
