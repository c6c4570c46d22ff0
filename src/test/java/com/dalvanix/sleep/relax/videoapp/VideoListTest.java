/*
 * Runs VideoListActivity against a stub server whose video catalogue comes from catalogueVideos,
 * and checks paging, the try-again view, and a row's download, play and delete buttons. The
 * download directory is removed before and after each test, so file checks see only this test's
 * downloads. videoRequests and failedPages count server requests by path, and the tests poll with
 * waitUntil for each expected state instead of assuming replies have arrived.
 */
package com.dalvanix.sleep.relax.videoapp;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Launch.LaunchTestBase;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;
import com.dalvanix.sleep.relax.videoapp.UI.VideoHomeActivity;
import com.dalvanix.sleep.relax.videoapp.UI.VideoListActivity;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.dalvanix.sleep.relax.videoapp.VideoTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The video list: server pages, try again, download / delete / play of a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    private StubServer server;
    private List<JsonElement> videos;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.pointApp();
        videos = catalogueVideos();
        Utils.deleteDirectoryIfExist();
    }

    @After
    public void tearDown() {
        server.stop();
        Utils.deleteDirectoryIfExist();
    }

    private long videoRequests() {
        // Matches any request path that ends in the video API path, whatever comes before it.
        return server.requests().stream().filter(p -> p.endsWith("/api/public/api/videos")).count();
    }

    private long failedPages() {
        // Counts only the exact path asked for through the swapped base URL.
        return server.requests().stream().filter("/missing/videos"::equals).count();
    }

    @Test
    public void firstPageShowsNamesAndScrollingToTheEndAppendsTheNextPage() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_video);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(field(videos.get(0), "video_name"),
                ((TextView) row(list, 0).findViewById(R.id.txtView_videoName)).getText().toString());

        // Scrolling to the last row asks for the next page; afterwards the adapter holds the whole
        // catalogue, so row 16 exists.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> list.getAdapter().getItemCount() == videos.size());
        assertEquals(field(videos.get(16), "video_name"),
                ((TextView) row(list, 16).findViewById(R.id.txtView_videoName)).getText().toString());

        activity.findViewById(R.id.imgView_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagingWaitsForTheEndAndStopsAfterAnEmptyPage() throws Exception {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_video);
        waitUntil(() -> list.getAdapter() != null && row(list, 0) != null);
        // While the first page is shown far from its end, only the first request has been made.
        assertEquals("no next page while the end is far", 1, videoRequests());

        // A later page that fails drops its loading row once, and a scroll asks for it again.
        String laravel = KeysString.BASEURL_LARAVEL;
        // The static base URL is pointed at a path the server lacks, so the next page fails; the
        // original is restored below, before the retry.
        KeysString.BASEURL_LARAVEL = server.url() + "missing/";
        // Row 14 is the last of the 15-row first page, which brings on the next page.
        list.scrollToPosition(14);
        // The count is back to 15, which means the loading row added for the failed page has been
        // dropped.
        waitUntil(() -> failedPages() == 1 && list.getAdapter().getItemCount() == 15);
        // A further second of looper time shows no automatic retry: the failed count stays at 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, failedPages());
        assertEquals(15, list.getAdapter().getItemCount());
        KeysString.BASEURL_LARAVEL = laravel;
        // A small scroll with the original URL back asks for the page again.
        list.scrollBy(0, -10);
        waitUntil(() -> list.getAdapter().getItemCount() == videos.size());
        // Two successful requests: the first page and the retried second.
        assertEquals(2, videoRequests());

        // Page 2 is empty: its loading row goes away and later scrolling asks for nothing more.
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(0);
            row(list, 0);
            list.scrollToPosition(videos.size() - 1);
            waitUntil(() -> videoRequests() == 3 && list.getAdapter().getItemCount() == videos.size());
        }
        // The last row is a video row with a name, not a leftover loading row.
        assertNotNull(row(list, videos.size() - 1).findViewById(R.id.txtView_videoName));
    }

    @Test
    public void failedFirstPageShowsTryAgainWhichReloads() throws Exception {
        // With the server down, the first page fails and the try-again view appears.
        server.stop();
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.linLayout_tryAgain).getVisibility() == View.VISIBLE);
        RecyclerView list = activity.findViewById(R.id.rv_video);
        // No adapter is set until a first page has loaded.
        assertNull(list.getAdapter());

        server = StubServer.start();
        server.pointApp();
        activity.findViewById(R.id.btn_tryAgain).performClick();
        // Try again reloads the first page of 15 rows and hides the try-again view.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, activity.findViewById(R.id.linLayout_tryAgain).getVisibility());
    }

    @Test
    public void downloadFetchesVideoThenSoundAndPlayOrDeleteFollow() throws Exception {
        String mp4 = field(videos.get(0), "video_mp4_name"), sound = field(videos.get(0), "video_sound");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_video);
        waitUntil(() -> list.getAdapter() != null && row(list, 0) != null);

        // Without storage permission the tap only asks for it.
        row(list, 0).findViewById(R.id.imgView_downloadVideo).performClick();
        // Without storage permission, the tap only requests it and starts no download.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        grantStorage();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // The download is held until the latch is counted down below, so the scroll happens while
        // it is still in flight.
        CountDownLatch download = LaunchTestBase.holdBackgroundTasks();
        holder.itemView.findViewById(R.id.imgView_downloadVideo).performClick();
        // The row scrolls away and its holder shows another row before the download ends.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A 5000 px scroll moves row 0 off screen, and its holder is reused for another row.
        list.scrollBy(0, 5000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The thumbnail tag is no longer 0, which shows the held holder now displays a different
        // row.
        assertNotEquals(0, holder.itemView.findViewById(R.id.imgView_videoThumbnail).getTag());
        download.countDown();
        // Once the download is released, row 0 still ends up shown as downloaded, even though its
        // first holder was reused.
        waitUntil(() -> rowDownloaded(list, 0));
        assertTrue(Utils.isFileAvailable(mp4) && Utils.isFileAvailable(sound));
        List<String> requests = server.requests();
        assertTrue(requests.indexOf("/appsasset/videos/" + mp4) >= 0);
        // The video file is requested before its sound file.
        assertTrue(requests.indexOf("/appsasset/videos/" + mp4) < requests.indexOf("/appsasset/videosounds/" + sound));

        row(list, 0).findViewById(R.id.imgView_playVideo).performClick();
        // Play first stops the sound service's foreground playback, then opens VideoHomeActivity
        // with the video and sound names.
        Intent stop = shadowOf(activity).getNextStartedService();
        assertEquals(SoundService.ACTION.STOPFOREGROUND_ACTION, stop.getAction());
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoHomeActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(mp4, play.getStringExtra(KeysString.VIDEO_NAME));
        assertEquals(sound, play.getStringExtra(KeysString.VIDEO_SOUND_NAME));

        row(list, 0).findViewById(R.id.imgView_deleteVideo).performClick();
        // Delete removes both files, and the row offers download again instead of play.
        assertFalse(Utils.isFileAvailable(mp4) || Utils.isFileAvailable(sound));
        View row = row(list, 0);
        assertTrue(shows(row, R.id.imgView_downloadVideo) && !shows(row, R.id.imgView_playVideo));
    }
}
