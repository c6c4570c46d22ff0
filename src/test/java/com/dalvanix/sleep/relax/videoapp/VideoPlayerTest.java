/*
 * Runs Robolectric tests of the video player screen against a local stub server. Each test's setUp
 * does the real path to get there: it downloads the first catalogue video from the list screen and
 * clicks play. It then builds VideoHomeActivity from the intent that click started. The click,
 * clickItem and touchVideo helpers idle the main looper after every action, so work posted by the
 * activity runs before the next assertion. The assertions read the one shared SoundService, the
 * saved SharedPreference values, overlay backgrounds, view visibility and the fade timing.
 */
package com.dalvanix.sleep.relax.videoapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;
import com.dalvanix.sleep.relax.videoapp.UI.VideoHomeActivity;
import com.dalvanix.sleep.relax.videoapp.UI.VideoListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static com.dalvanix.sleep.relax.videoapp.VideoTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The video player, opened from the list after downloading the first video. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * A fresh server for each test, started in setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * The same instance that boundSoundService hands to every bindService, so the test reads the
     * state the activity changes.
     */
    private SoundService service;
    private String mp4, sound;
    /**
     * Kept so a test can drive the player's lifecycle, as the first test does with pause.
     */
    private ActivityController<VideoHomeActivity> controller;
    private VideoHomeActivity player;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // Must come before any activity is built, so the list screen's catalogue and download
        // requests reach this server.
        server.pointApp();
        Utils.deleteDirectoryIfExist();
        // Registered before either activity binds, or their bindService calls would find no
        // service.
        service = boundSoundService();
        // Read from the same catalogue file the server pages from index 0, so this is the file
        // that row 0 downloads.
        mp4 = field(catalogueVideos().get(0), "video_mp4_name");
        sound = field(catalogueVideos().get(0), "video_sound");

        // Granted before the list screen is set up, so the download is not held back by a
        // permission check.
        grantStorage();
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_video);
        // The adapter and first row appear only after the catalogue request returns on another
        // thread, hence polling rather than one looper idle.
        waitUntil(() -> rv.getAdapter() != null && row(rv, 0) != null);
        row(rv, 0).findViewById(R.id.imgView_downloadVideo).performClick();
        // Done means the row shows play and delete and hides download.
        waitUntil(() -> rowDownloaded(rv, 0));
        row(rv, 0).findViewById(R.id.imgView_playVideo).performClick();
        // Robolectric records the started intent but launches nothing, so the next line builds the
        // player from it.
        Intent play = shadowOf(list).getNextStartedActivity();
        controller = Robolectric.buildActivity(VideoHomeActivity.class, play).setup();
        player = controller.get();
        // Runs what the player posted while it was created and resumed.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
        Utils.deleteDirectoryIfExist();
    }

    /**
     * Idling after the click runs any handler work the click posted, before the caller asserts.
     */
    private void click(int id) {
        player.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A row view is built straight from the adapter, with no convertView, so no laid-out children
     * are needed; position doubles as the item id.
     */
    private void clickItem(int listId, int position) {
        AbsListView list = player.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends only an ACTION_DOWN at (10, 10), with no matching UP; the tests rely on the down alone
     * showing the views again.
     */
    private void touchVideo() {
        long now = SystemClock.uptimeMillis();
        player.findViewById(R.id.videoView).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * INVISIBLE and GONE both count as not visible.
     */
    private boolean visible(int id) {
        return player.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Plays the downloaded file on a loop, toggles the video's own sound, and checks that pausing
     * the activity silences both sounds and pauses the video.
     */
    @Test
    public void videoPlaysAndLoopsItsSoundTogglesAndLeavingStopsSounds() {
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The player must open the downloaded copy on the phone, not the server URL.
        assertEquals(Utils.getPhoneDirectoryPath(mp4), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // A new MediaPlayer goes to the prepared listener by hand, and the activity must turn
        // looping on for it.
        MediaPlayer mp = new MediaPlayer();
        video.getOnPreparedListener().onPrepared(mp);
        assertTrue(mp.isLooping());

        click(R.id.imgView_wallpaperHelperSound);
        assertTrue(service.isVideoSoundPlaying());
        assertTrue(player.findViewById(R.id.imgView_wallpaperHelperSound).isSelected());
        click(R.id.imgView_wallpaperHelperSound);
        assertFalse(service.isVideoSoundPlaying());

        // The video sound is switched on again before the custom music, so the pause below has two
        // sounds to stop.
        click(R.id.imgView_wallpaperHelperSound);
        click(R.id.imgView_customMusic);
        assertTrue(service.isVideoSoundPlaying() && service.isCustomMusicPlaying());
        controller.pause();
        assertFalse(service.isVideoSoundPlaying() || service.isCustomMusicPlaying());
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    }

    /** A device music library of one song, where getGalleryMusicNames looks. */
    public static class MusicLibrary extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores every argument: any query gets the same one-row cursor holding only the DATA
         * column.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA});
            cursor.addRow(new Object[]{"/storage/Music/brook.mp3"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Covers the built-in list, the switch to gallery music, and saving the two volume bars.
     */
    @Test
    public void musicPanelPlaysBuiltInAndGalleryTracksAndVolumeBarsSave() {
        click(R.id.img_homeactivity_footer_sound);
        assertTrue(visible(R.id.linLayout_musicLists) && visible(R.id.container_homeactivity_blur));
        ListView builtIn = player.findViewById(R.id.listView_customeMusic);
        // Five built-in tracks; position 2 must start custom music and be saved as index 2.
        assertEquals(5, builtIn.getAdapter().getCount());
        clickItem(R.id.listView_customeMusic, 2);
        assertTrue(service.isCustomMusicPlaying());
        assertEquals(2, new SharedPreference().getCustomMusicIndex(player));

        // Registered under MediaStore's authority only now, so the built-in part above ran without
        // it and MediaStore queries from here on reach MusicLibrary.
        Robolectric.buildContentProvider(MusicLibrary.class).create(MediaStore.AUTHORITY);
        click(R.id.imgView_galleryMusListBtn);
        assertTrue(visible(R.id.listView_galleryMusic) && !visible(R.id.listView_customeMusic));
        clickItem(R.id.listView_galleryMusic, 0);
        assertTrue(service.isGallerySoundPlaying() && !service.isCustomMusicPlaying());
        assertEquals("/storage/Music/brook.mp3", new SharedPreference().getGallMusicName(player));
        // Picking a gallery track clears the saved built-in choice to -1.
        assertEquals(-1, new SharedPreference().getCustomMusicIndex(player));

        SeekBar videoVolume = player.findViewById(R.id.seekBar_volWallpaperMus);
        SeekBar musicVolume = player.findViewById(R.id.seekBar_volDesMus);
        // setProgress alone does not prove saving; onStopTrackingTouch is called by hand because
        // no real drag ends in a test, and the saved value must equal the progress.
        videoVolume.setProgress(40);
        shadowOf(videoVolume).getOnSeekBarChangeListener().onStopTrackingTouch(videoVolume);
        musicVolume.setProgress(70);
        shadowOf(musicVolume).getOnSeekBarChangeListener().onStopTrackingTouch(musicVolume);
        assertEquals(40, new SharedPreference().getWallpaperSeekBar(player));
        assertEquals(70, new SharedPreference().getDesireSeekBar(player));
    }

    /**
     * Covers frame and effect overlays, the custom colour sliders, and the settings toast.
     */
    @Test
    public void framesAndEffectsOverlayTheVideoAndTheSlidersTintIt() {
        click(R.id.img_homeactivity_footer_frames);
        assertTrue(visible(R.id.container_homeactivity_Frames));
        // Six frame cells: position 1 shows frame_image02, and position 5 hides the overlay.
        assertEquals(6, ((GridView) player.findViewById(R.id.gridView_homeactivity_Frames)).getAdapter().getCount());
        clickItem(R.id.gridView_homeactivity_Frames, 1);
        View frame = player.findViewById(R.id.imgView_homeActivity_frames);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(R.drawable.frame_image02, shadowOf(frame.getBackground()).getCreatedFromResId());
        clickItem(R.id.gridView_homeactivity_Frames, 5);
        assertEquals(View.GONE, frame.getVisibility());

        click(R.id.img_homeactivity_footer_effects);
        // Opening effects must close the frames panel.
        assertTrue(visible(R.id.container_homeactivity_effects) && !visible(R.id.container_homeactivity_Frames));
        clickItem(R.id.gridView_homeactivity_effects, 0);
        View effect = player.findViewById(R.id.imgView_homeActivity_effects);
        assertEquals(R.drawable.effect_image01, shadowOf(effect.getBackground()).getCreatedFromResId());

        // Position 4 opens the custom colour sliders in place of the effects grid.
        clickItem(R.id.gridView_homeactivity_effects, 4);
        assertTrue(visible(R.id.container_custom_effects) && !visible(R.id.container_homeactivity_effects));
        int[] ids = {R.id.seekbar_customeffect_A, R.id.seekbar_customeffect_R,
                R.id.seekbar_customeffect_G, R.id.seekbar_customeffect_B};
        // A=128 is 0x80, R=255 is 0xff, G=0 is 0x00 and B=64 is 0x40, so the repainted colour must
        // read 0x80ff0040.
        int[] values = {128, 255, 0, 64};
        for (int i = 0; i < 4; i++) {
            ((SeekBar) player.findViewById(ids[i])).setProgress(values[i]);
        }
        // Only a user's drag repaints: the last bar moved by the user reads all four.
        SeekBar blue = player.findViewById(R.id.seekbar_customeffect_B);
        // The loop's setProgress calls are not user drags, so no colour is painted yet.
        assertFalse(effect.getBackground() instanceof ColorDrawable);
        shadowOf(blue).getOnSeekBarChangeListener().onProgressChanged(blue, 64, true);
        assertEquals(0x80ff0040, ((ColorDrawable) effect.getBackground()).getColor());

        click(R.id.img_homeactivity_footer_effects);
        // Position 5 of the effects grid hides the effect overlay.
        clickItem(R.id.gridView_homeactivity_effects, 5);
        assertEquals(View.GONE, effect.getVisibility());

        click(R.id.img_settings);
        assertEquals("coming soon", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks that the controls stay up past 9 s, are gone by 13 s, and return on a touch.
     */
    @Test
    public void viewsFadeAfterTenSecondsAndComeBackOnATouch() {
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(visible(R.id.layout_footerPlayPause));
        // 40 steps of 100 ms take the clock from 9 s to 13 s, past the ten-second mark and the
        // two-second fade that follows it.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(visible(R.id.layout_footerPlayPause) || visible(R.id.img_settings)
                || visible(R.id.containerWallpaperMusic));

        touchVideo();
        assertTrue(visible(R.id.layout_footerPlayPause) && visible(R.id.img_settings)
                && visible(R.id.containerWallpaperMusic));
    }

    /**
     * Checks that a touch during the fade leaves an open music panel and its blur visible.
     */
    @Test
    public void aTouchWhileTheViewsFadeKeepsAnOpenPanelOpen() {
        click(R.id.img_homeactivity_footer_sound);
        // Frames come at the clock's pace, so the two-second fade is still running at 11 s.
        ShadowChoreographer.setPaused(true);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Animation fade = player.findViewById(R.id.container_homeactivity_blur).getAnimation();
        // At 11 s the fade must be running but not finished, or the touch below would not land
        // mid-fade.
        assertTrue(fade.hasStarted() && !fade.hasEnded());
        touchVideo();
        assertTrue(visible(R.id.linLayout_musicLists) && visible(R.id.container_homeactivity_blur)
                && visible(R.id.layout_footerPlayPause));
    }
}
