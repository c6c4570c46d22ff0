/*
 * Drives HomeActivity under Robolectric: wallpaper pages with rain sounds, helper and custom music
 * panels, gallery songs, fading views, the drawer, the subscribe panel and interstitials. Each
 * test starts a stub server, builds a SoundService and returns its binder for any bindService to
 * that service, so views and players can be checked on one instance. The click, touch, nav and
 * chooseRow helpers each idle the main looper afterwards so UI and service changes are visible
 * before the test asserts. Fixture helpers write rows into the app's SQLite store and matching
 * files under the sound storage path. MusicLibrary answers MediaStore queries with one track.
 */
package com.dalvanix.sleep.relax.audioapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Launch.Models.AudioMusicModel;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Helpers.ServerDataSQliteHeler;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Models.Wallpaper;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.UI.ServerWallpaperActivity;
import com.dalvanix.sleep.relax.audioapp.fragments.RainSoundFragment;
import com.dalvanix.sleep.relax.audioapp.resources.HomeResources;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.audioapp.ui.SettingActivity;
import com.dalvanix.sleep.relax.inapputils.IabHelper;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The audio player, started as the Home tab starts it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    StubServer server;
    Application app;
    SoundService soundService;
    /**
     * Controller of the activity from the latest start(), used by tests that drive pause and
     * resume.
     */
    ActivityController<HomeActivity> controller;
    /**
     * The app's preference wrapper; tests write saved choices before start() and read back what
     * the activity stored.
     */
    SharedPreference prefs = new SharedPreference();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.pointApp();
        IabHelper.resetForTest();
        // Every data source reports a 5000 ms duration and prepares with no delay, so players the
        // app creates can be prepared and started without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        soundService = Robolectric.setupService(SoundService.class);
        // Needs the binder from the service built on the line above; after this, binding to
        // SoundService connects the app to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), soundService.onBind(new Intent()));
    }

    @After
    public void tearDown() {
        server.stop();
        // Runs after every test so sound files written by one test are not found by the next.
        Utils.deleteDirectoryIfExist();
    }

    HomeActivity start() {
        // Each call builds a new activity and replaces controller; earlier activities stay as they
        // were.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Runs work posted during startup so views, pages and service state are settled before the
        // test reads them.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger touching the view, as the fade-out timer's restart needs. */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (10, 10) is sent with no ACTION_UP after it.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    static void nav(HomeActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view_home)).getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
    }

    static void chooseRow(ListView list, int position) {
        // getView builds a fresh row view for the click, and the id passed equals the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** Drags a volume bar to its middle as a finger does; returns the progress reached. */
    static int dragToMiddle(SeekBar bar) {
        long now = SystemClock.uptimeMillis();
        // The finger goes down and up at the bar's centre 50 ms apart, so the bar jumps toward
        // half.
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        ShadowLooper.idleMainLooper();
        // The reached progress is only required to lie strictly between 0 and 100, not at any
        // exact value.
        assertTrue(bar.getProgress() > 0 && bar.getProgress() < 100);
        return bar.getProgress();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static int drawableRes(ImageView view) {
        // Robolectric records the resource id a drawable was created from, so tests compare ids
        // instead of images.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static float volume(Object loopMediaPlayer) {
        // Reads the private mediaPlayer field of the app's looping player and returns its left
        // volume.
        return shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(loopMediaPlayer, "mediaPlayer")).getLeftVolume();
    }

    static void waitFor(BooleanSupplier condition) {
        // At most 250 rounds, each sleeping 20 ms for background threads and then advancing the
        // main looper by 100 ms: about 5 s of real time and 25 s of looper time in all.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checked once more after the loop, so a condition already true skips the loop and the
        // assertion reports the final state.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static void soundFile(String name) throws Exception {
        File dir = new File(KeysString.STORAGE_MEMORY_SOUND_PATH);
        // The directory is created if absent, and the file holds 64 zero bytes so that it exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[64]);
        }
    }

    /**
     * A downloaded wallpaper that becomes page index 8, named "Blue Lagoon"; its sound is a bare
     * file name matching the file written beside it.
     */
    void downloadedWallpaper() throws Exception {
        Wallpaper wallpaper = new Wallpaper();
        wallpaper.setWallpaperName("Blue Lagoon");
        wallpaper.setWallpaperUrl(server.url() + "appsasset/wallpapers/wallpaper1.png");
        wallpaper.setWallpaperThumbUrl(server.url() + "appsasset/wallpapers/wallpaper1_thumb.png");
        wallpaper.setSoundUrl("wallpaper1.wav");
        new ServerDataSQliteHeler(app).insertWallpaper(wallpaper);
        soundFile("wallpaper1.wav");
    }

    /**
     * With fileExists false only the database row is written, for tests of a saved choice whose
     * file is absent.
     */
    void downloadedMusic(boolean fileExists) throws Exception {
        AudioMusicModel music = new AudioMusicModel();
        music.setSoundName("Rain Piano");
        music.setSoundUrl("audiomusic01.wav");
        new ServerDataSQliteHeler(app).insertServerMusic(music);
        if (fileExists) {
            soundFile("audiomusic01.wav");
        }
    }

    ImageView page(HomeActivity activity, boolean fromUrl) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RainSoundFragment && fragment.getView() != null
                    && fromUrl == fragment.getArguments().get(KeysString.ARG_PARAM1) instanceof String) {
                return (ImageView) fragment.getView().findViewById(R.id.imgView_rainWallpaper);
            }
        }
        throw new AssertionError("page not shown");
    }

    /** The device's music library, as MediaStore answers it. */
    public static class MusicLibrary extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One DATA column and one row, so the gallery list shows exactly one song.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA});
            cursor.addRow(new Object[]{"/sdcard/Music/Lullaby.mp3"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void wallpaperPagesPlayTheirRainSoundAndTheLastPageIsRestored() throws Exception {
        downloadedWallpaper();
        HomeActivity activity = start();
        HomeResources res = activity.homeResources;
        // Nine pages, and the downloaded wallpaper is the last at index 8.
        assertEquals(9, res.viewpager_homeactivity.getAdapter().getCount());
        assertEquals("Rainy Forest", text(res.txt_homeactivity_header_bg_name));
        assertEquals(R.drawable.wallpaper_music01, drawableRes(page(activity, false)));

        click(activity.findViewById(R.id.layout_playPause));
        assertEquals("Pause", text(res.txt_homeactivity_footer_play_pause));
        assertEquals(R.drawable.img_pause, drawableRes(res.img_homeactivity_footer_play_pause));
        // The first page's player is kept so the page change below can be shown to replace it.
        Object firstSound = soundService.soundMediaPlayer;
        assertTrue(soundService.soundMediaPlayer.isPlaying());

        res.viewpager_homeactivity.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("Window Rain", text(res.txt_homeactivity_header_bg_name));
        assertEquals("Crickets", text(res.txtView_wallpaperHelperSound));
        // A different, playing instance: changing page replaces the rain sound player instead of
        // reusing it.
        assertNotSame(firstSound, soundService.soundMediaPlayer);
        assertTrue(soundService.soundMediaPlayer.isPlaying());

        res.viewpager_homeactivity.setCurrentItem(8);
        ShadowLooper.idleMainLooper();
        assertEquals("Blue Lagoon", text(res.txt_homeactivity_header_bg_name));
        assertTrue(soundService.soundMediaPlayer.isPlaying());
        // The downloaded page's image is fetched from the stub server, so the test waits for it to
        // be drawn.
        waitFor(() -> page(activity, true).getDrawable() != null);
        assertTrue(server.requests().contains("/appsasset/wallpapers/wallpaper1.png"));

        click(activity.findViewById(R.id.layout_playPause));
        assertEquals("Play", text(res.txt_homeactivity_footer_play_pause));
        assertEquals(R.drawable.img_play, drawableRes(res.img_homeactivity_footer_play_pause));
        // Pausing releases the rain sound player, leaving the service field null.
        assertNull(soundService.soundMediaPlayer);

        // A second activity reads the saved page index of 8 and opens on that page.
        HomeActivity again = start();
        assertEquals(8, again.homeResources.viewpager_homeactivity.getCurrentItem());
        assertEquals("Blue Lagoon", text(again.homeResources.txt_homeactivity_header_bg_name));
    }

    @Test
    public void helperSoundIsChosenToggledAndItsVolumeSaved() {
        HomeActivity activity = start();
        HomeResources res = activity.homeResources;
        click(activity.findViewById(R.id.linLayout_footerMusic));
        click(res.txt_sounds_screen_helper_sounds);
        ListView helpers = (ListView) activity.findViewById(R.id.listView_wallpaperMusic);
        // The helper sound list has eight rows.
        assertEquals(8, helpers.getAdapter().getCount());

        chooseRow(helpers, 3);
        // Choosing row 3 saves index 3, shows "Thunder" and sets the icon wallpaper_music04.
        assertEquals(3, prefs.getWallpaperHelperIndex(activity));
        assertEquals("Thunder", text(res.txtView_wallpaperHelperSound));
        assertEquals(R.drawable.wallpaper_music04, drawableRes(res.imgView_wallpaperHelperSound));
        assertTrue(soundService.helperSoundMediaPlayer.isPlaying());

        // Tapping the icon releases the helper player, and tapping again creates a new one that
        // plays.
        click(res.imgView_wallpaperHelperSound);
        assertNull(soundService.helperSoundMediaPlayer);
        click(res.imgView_wallpaperHelperSound);
        assertTrue(soundService.helperSoundMediaPlayer.isPlaying());

        int progress = dragToMiddle(res.seekBar_volWallpaperMus);
        assertEquals("" + progress, text(res.txtView_volWallpaperMus));
        // The helper volume is the progress divided by 100; e.g. a progress of 50 gives 0.5.
        assertEquals(progress / 100f, volume(soundService.helperSoundMediaPlayer), 0.001);
        assertEquals(progress, prefs.getWallpaperSeekBar(activity));
    }

    @Test
    public void musicPanelPlaysBuiltInDownloadedAndGalleryTracks() throws Exception {
        downloadedMusic(true);
        Robolectric.setupContentProvider(MusicLibrary.class, MediaStore.AUTHORITY);
        HomeActivity activity = start();
        HomeResources res = activity.homeResources;
        click(activity.findViewById(R.id.linLayout_footerMusic));
        assertEquals(View.VISIBLE, res.linLayout_musicLists.getVisibility());
        // Six rows: the built-in tracks plus the downloaded one, which sits at index 5.
        assertEquals(6, res.listView_customeMusic.getAdapter().getCount());

        chooseRow(res.listView_customeMusic, 1);
        assertEquals("Soft Strings", text(res.txtView_customMusic));
        assertEquals(1, prefs.getCustomMusicIndex(activity));
        assertTrue(soundService.customMusicMediaPlayer.isPlaying());

        // The downloaded track at index 5 plays from its stored file.
        chooseRow(res.listView_customeMusic, 5);
        assertEquals("Rain Piano", text(res.txtView_customMusic));
        assertEquals(5, prefs.getCustomMusicIndex(activity));
        assertTrue(soundService.customMusicMediaPlayer.isPlaying());

        click(res.imgView_customMusic);
        assertNull(soundService.customMusicMediaPlayer);
        click(res.imgView_customMusic);
        assertTrue(soundService.customMusicMediaPlayer.isPlaying());

        int progress = dragToMiddle(res.seekBar_volDesMus);
        assertEquals("" + progress, text(res.txtView_volDesireMus));
        // Only checks that the volume fell below full.
        assertTrue(volume(soundService.customMusicMediaPlayer) < 1);
        assertEquals(progress, prefs.getDesireSeekBar(activity));

        ListView gallery = (ListView) activity.findViewById(R.id.listView_galleryMusic);
        click(res.linLayout_galleryTab);
        // Without storage permission the gallery tab requests it and keeps the gallery list
        // hidden.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(View.GONE, gallery.getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(res.linLayout_galleryTab);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        chooseRow(gallery, 0);
        assertEquals("Lullaby.mp3", text(res.txtView_customMusic));
        // A gallery choice is saved as index -1 together with the song's full path, and the custom
        // music player is released.
        assertEquals(-1, prefs.getCustomMusicIndex(activity));
        assertEquals("/sdcard/Music/Lullaby.mp3", prefs.getGallMusicName(activity));
        assertTrue(soundService.isGallerySoundPlaying());
        assertNull(soundService.customMusicMediaPlayer);
    }

    @Test
    public void savedMusicChoiceIsShownOnStart() throws Exception {
        downloadedMusic(false);
        // The three arrays are read together by index: a saved 5 shows "Rain Piano" and is kept
        // even though its file was never written, while a saved 6 shows "Calm Piano" and is saved
        // back as 0.
        int[] saved = {2, 5, 6, -1};
        String[] shown = {"Night Flute", "Rain Piano", "Calm Piano", "Lullaby.mp3"};
        int[] kept = {2, 5, 0, -1};
        // Written once; only the -1 case shows this gallery song's file name.
        prefs.setGalleryMusicName(app, "/sdcard/Music/Lullaby.mp3");
        for (int n = 0; n < saved.length; n++) {
            prefs.setCustomMusicIndex(app, saved[n]);
            HomeActivity activity = start();
            assertEquals(shown[n], text(activity.homeResources.txtView_customMusic));
            assertEquals(kept[n], prefs.getCustomMusicIndex(activity));
        }
    }

    @Test
    public void aSavedGallerySongThatCannotBeOpenedIsReportedAndNothingPlays() {
        // As on a device, starting a player that is not prepared throws.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Any MediaPlayer given this path throws IOException from setDataSource.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/Gone.mp3"), new IOException());
        prefs.setGalleryMusicName(app, "/sdcard/Music/Gone.mp3");
        // An index of -1 makes the saved gallery song the current choice.
        prefs.setCustomMusicIndex(app, -1);
        HomeActivity activity = start();
        click(activity.homeResources.imgView_customMusic);
        assertTrue(ShadowToast.showedToast("Unable to play this song"));
        assertFalse(soundService.isGallerySoundPlaying());
    }

    @Test
    public void savedPageBeyondTheListResetsToTheFirstPage() {
        // A saved page of 20 lies past the nine pages, so the activity opens page 0 and saves 0
        // back.
        prefs.setWallpaperSoundIndex(app, 20);
        HomeActivity activity = start();
        assertEquals(0, activity.homeResources.viewpager_homeactivity.getCurrentItem());
        assertEquals(0, prefs.getWallpaperSoundIndex(activity));
        assertEquals("Rainy Forest", text(activity.homeResources.txt_homeactivity_header_bg_name));
    }

    @Test
    public void viewsFadeOutAfterTenSecondsAndComeBackOnTouch() {
        HomeActivity activity = start();
        HomeResources res = activity.homeResources;
        // At 9 s the footer is still visible; by 13 s it and the other views are gone.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, res.layout_footerPlayPause.getVisibility());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, res.layout_footerPlayPause.getVisibility());
        assertEquals(View.GONE, res.containerWallpaperMusic.getVisibility());
        assertEquals(View.GONE, res.frameLayout_topHeading.getVisibility());

        // A single touch on the pager brings all three views back.
        touch(res.viewpager_homeactivity);
        assertEquals(View.VISIBLE, res.layout_footerPlayPause.getVisibility());
        assertEquals(View.VISIBLE, res.containerWallpaperMusic.getVisibility());
        assertEquals(View.VISIBLE, res.frameLayout_topHeading.getVisibility());
    }

    @Test
    public void aTouchWhileTheViewsFadeKeepsAnOpenPanelOpen() {
        HomeActivity activity = start();
        HomeResources res = activity.homeResources;
        // Opens the timer panel before the views start to fade.
        click(activity.findViewById(R.id.linLayout_footerTimer));
        // Frames come at the clock's pace, so the two-second fade is still running at 11 s.
        ShadowChoreographer.setPaused(true);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        Animation fade = res.container_homeactivity_blur.getAnimation();
        // The fade has started but not ended, so the touch lands mid-fade.
        assertTrue(fade.hasStarted() && !fade.hasEnded());
        touch(res.viewpager_homeactivity);
        // The touch keeps the open timer panel and its blurred background visible.
        assertEquals(View.VISIBLE, res.grid_homeactivity_timer.getVisibility());
        assertEquals(View.VISIBLE, res.container_homeactivity_blur.getVisibility());
        assertEquals(View.VISIBLE, res.layout_footerPlayPause.getVisibility());
    }

    @Test
    public void backClosesAnOpenPanelBeforeLeaving() {
        HomeActivity activity = start();
        HomeResources res = activity.homeResources;
        click(activity.findViewById(R.id.linLayout_footerTimer));
        assertEquals(View.VISIBLE, res.grid_homeactivity_timer.getVisibility());
        // The first back closes the open panel and blurred background, and only the second
        // finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, res.grid_homeactivity_timer.getVisibility());
        assertEquals(View.GONE, res.container_homeactivity_blur.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wakeScreenFollowsTheSettingOnResume() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefWakeScreen", true).commit();
        HomeActivity activity = start();
        assertTrue(activity.homeResources.viewpager_homeactivity.getKeepScreenOn());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefWakeScreen", false).commit();
        // Pausing and resuming applies the new wake-screen setting to the pager's keep-screen-on
        // flag.
        controller.pause().resume();
        assertFalse(activity.homeResources.viewpager_homeactivity.getKeepScreenOn());
    }

    @Test
    public void notificationControlsKeepTheFooterInStep() {
        HomeActivity activity = start();
        HomeResources res = activity.homeResources;
        // Starts playback first so the notification actions have something to act on.
        click(activity.findViewById(R.id.layout_playPause));
        // Read by index: each action is sent in turn and the footer must show the label and icon
        // at the same index, e.g. PAUSE_ALL gives "Play" with img_play.
        String[] actions = {SoundService.ACTION.PAUSE_ALL_ACTION, SoundService.ACTION.PLAY_ALL_ACTION, SoundService.ACTION.STOPFOREGROUND_ACTION};
        String[] labels = {"Play", "Pause", "Play"};
        int[] icons = {R.drawable.img_play, R.drawable.img_pause, R.drawable.img_play};
        for (int n = 0; n < actions.length; n++) {
            // Each call gets its own start id, n + 1.
            soundService.onStartCommand(new Intent(actions[n]), 0, n + 1);
            ShadowLooper.idleMainLooper();
            assertEquals(labels[n], text(res.txt_homeactivity_footer_play_pause));
            assertEquals(icons[n], drawableRes(res.img_homeactivity_footer_play_pause));
        }
    }

    @Test
    public void drawerOpensSettingsShareRateMoreAppsAndDownload() {
        HomeActivity activity = start();
        nav(activity, R.id.nav_setting);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        SettingActivity settingActivity = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        // Both preferences read false by default, so each checkbox click must have stored true.
        click(settingActivity.findViewById(R.id.checkBox_wakeScreen));
        click(settingActivity.findViewById(R.id.checkBox_silent));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefWakeScreen", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("prefSilent", false));

        // One activity that accepts plain-text SEND intents, so the app's share action has a
        // target.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "com.example.sharer";
        sharer.activityInfo.name = "Sharer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sharer);
        nav(activity, R.id.nav_share_app);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, whose text ends with the app's package id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.dalvanix.sleep.relax"));

        nav(activity, R.id.nav_rate_us);
        assertEquals("market://details?id=com.dalvanix.sleep.relax", shadowOf(activity).getNextStartedActivity().getDataString());
        nav(activity, R.id.nav_more_apps);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/dev"));

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted, the download item opens the wallpaper server screen and finishes
        // the home activity.
        nav(activity, R.id.nav_download);
        assertEquals(ServerWallpaperActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subscribePanelPurchasesEndUnpaid() {
        HomeActivity activity = start();
        HomeResources res = activity.homeResources;
        // The subscribe panel opens and hides the play and pause footer.
        nav(activity, R.id.nav_subscribe);
        assertEquals(View.VISIBLE, res.container_upgrade_to_pro.getVisibility());
        assertEquals(View.GONE, res.layout_footerPlayPause.getVisibility());

        click(activity.findViewById(R.id.img_monthly_subscription));
        click(activity.findViewById(R.id.img_upgrade_to_pro));
        // Neither purchase click stores any paid status.
        assertFalse(prefs.getInAppStatusForSubscribe(activity));
        assertFalse(prefs.getInAppStatusForUpgradePro(activity));
        assertFalse(prefs.getInAppStatusForAd(activity));

        // Back closes the subscribe panel and brings the footer back without finishing.
        activity.onBackPressed();
        assertEquals(View.GONE, res.container_upgrade_to_pro.getVisibility());
        assertEquals(View.VISIBLE, res.layout_footerPlayPause.getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** Changes page five times, as the first interstitial comes on the fifth change. */
    int interstitialsAfterFivePageChanges(HomeActivity activity) {
        // The requested ad unit list is a running total across activities, so the result is the
        // growth during these changes.
        int before = InterstitialAd.getRequestedAdUnitIds().size();
        for (int n = 1; n <= 5; n++) {
            activity.homeResources.viewpager_homeactivity.setCurrentItem(n);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // After four changes no interstitial has been requested, so any counted request comes
            // from the fifth.
            if (n == 4) {
                assertEquals(before, InterstitialAd.getRequestedAdUnitIds().size());
            }
        }
        return InterstitialAd.getRequestedAdUnitIds().size() - before;
    }

    @Test
    public void pageChangesAreTrackedAndBringAnInterstitialUnlessPaid() {
        // Cleared so the page-name log check sees only this test's entries.
        ShadowLog.clear();
        HomeActivity activity = start();
        assertEquals(1, interstitialsAfterFivePageChanges(activity));
        // The last requested unit is the app's full_add string.
        assertEquals(activity.getString(R.string.full_add), InterstitialAd.getRequestedAdUnitIds().get(InterstitialAd.getRequestedAdUnitIds().size() - 1));
        // A page change is logged under the tag MyApplication with the page name, here "Window
        // Rain".
        assertTrue(ShadowLog.getLogsForTag("MyApplication").stream().anyMatch(log -> log.msg.contains("Window Rain")));

        // After the purchase the next start shows the subscription saved, and a further start gets
        // no interstitial in five page changes.
        IabHelper.addPurchaseForTest(activity.getString(R.string.inapp1month));
        HomeActivity buyer = start();
        assertTrue(prefs.getInAppStatusForSubscribe(buyer));
        HomeActivity paid = start();
        assertEquals(0, interstitialsAfterFivePageChanges(paid));
    }

    @Test
    public void shopUpdateIsCheckedWhenTheScreenStarts() {
        HomeActivity activity = start();
        // Both the request and the stored key are awaited, since the check and the save happen off
        // the test's thread.
        waitFor(() -> server.requests().contains("/services/shopupdate.php"));
        waitFor(() -> activity.getSharedPreferences("JADGROUPHELPER", 0).contains("synchGlobaltime"));
    }
}
