/*
 * Robolectric tests drive the server wallpaper screen and the home player against a StubServer
 * that setUp starts and tearDown stops. Each test builds activities, clicks their views and polls
 * with waitFor until background work shows up in the views. It then checks saved sound files, rows
 * read back through ServerDataSQliteHeler, paths the stub recorded, toasts and the SoundService
 * instance bound in the test. Static state outlives a test: KeysString.BASEURL, IabHelper's test
 * hooks and the DeleteWallpaperObserver singleton, so setUp resets the latter two and the list
 * test restores the base URL itself.
 */
package com.dalvanix.sleep.relax.audioapp.ServerWallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Helpers.ServerDataSQliteHeler;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Models.Wallpaper;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Observer.DeleteWallpaperObserver;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.UI.ServerWallpaperActivity;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.helper.LoopMediaPlayer;
import com.dalvanix.sleep.relax.inapputils.IabHelper;
import com.dalvanix.sleep.relax.services.SoundService;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Server wallpapers: list, download, downloaded list with delete, back to the player. */
@RunWith(RobolectricTestRunner.class)
public class ServerWallpaperTest {

    /**
     * Both storage permissions in the order the first download tap is expected to request them;
     * granting this same array lets later taps save files.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * A fresh stub per test, started in setUp and stopped in tearDown, so requests() only holds
     * paths sent during the current test.
     */
    StubServer server;
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.pointApp();
        // resetForTest runs both before and after each test, so a purchase added through
        // addPurchaseForTest in the paid test cannot reach another test.
        IabHelper.resetForTest();
        // Players of earlier tests must not hear this test's deletions.
        DeleteWallpaperObserver.getObserver().deleteObservers();
    }

    @After
    public void tearDown() {
        server.stop();
        IabHelper.resetForTest();
    }

    /**
     * Polls at most 250 times, each round sleeping 20 ms of real time so network threads can
     * progress, then running 100 ms of main-looper time so their posted UI updates apply; worst
     * case is about 5 s of wall clock.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed and looping on.
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more after the last round, so a state reached during the
        // final idle still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * A missing id makes findViewById return null and this throws NullPointerException rather than
     * returning false.
     */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Only children the RecyclerView has laid out are returned, not every adapter item; an unknown
     * id gives an empty list, so waits on a tab not yet shown keep polling instead of failing.
     */
    static List<View> rows(Activity activity, int recyclerViewId) {
        RecyclerView recyclerView = (RecyclerView) activity.findViewById(recyclerViewId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; recyclerView != null && i < recyclerView.getChildCount(); i++) {
            rows.add(recyclerView.getChildAt(i));
        }
        return rows;
    }

    /**
     * Matches on the exact name text and returns the first match, or null, which makes callers
     * that chain findViewById throw.
     */
    static View row(Activity activity, int recyclerViewId, String name) {
        for (View row : rows(activity, recyclerViewId)) {
            if (name.equals(text(row.findViewById(R.id.txtView_wallpaperName)))) {
                return row;
            }
        }
        return null;
    }

    static View available(Activity activity, String name) {
        return row(activity, R.id.recyclerView_wallpaperAvailable, name);
    }

    /**
     * setup() runs create, start and resume; three rows is the size of the list the stub serves
     * (Blue Lagoon, Green Valley, Purple Dusk), and a null intent is allowed.
     */
    ServerWallpaperActivity startLoaded(Intent intent) {
        ServerWallpaperActivity activity = Robolectric.buildActivity(ServerWallpaperActivity.class, intent).setup().get();
        waitFor(() -> rows(activity, R.id.recyclerView_wallpaperAvailable).size() == 3);
        return activity;
    }

    /** Taps Download on a row and waits until the row shows the wallpaper as downloaded. */
    static void download(Activity activity, String name) {
        // The waited state is the row's downloaded label becoming visible, not the file appearing,
        // so callers can check the file afterwards.
        available(activity, name).findViewById(R.id.btn_downloadWallpaper).performClick();
        waitFor(() -> shown(available(activity, name), R.id.txtView_downloaded));
    }

    byte[] served(String soundFile) throws Exception {
        // The path is relative to the working directory of the test run and holds the bytes the
        // stub sends for each sound file.
        return Files.readAllBytes(Paths.get("stubs/server/data/files/appsasset/wallpapersounds", soundFile));
    }

    static File saved(String soundFile) {
        // Where the app is expected to save a downloaded sound, compared byte for byte with
        // served().
        return new File(KeysString.STORAGE_MEMORY_SOUND_PATH, soundFile);
    }

    /** A real SoundService handed to every bindService, playing media of five seconds. */
    SoundService boundSoundService() {
        // Every media source reports a 5000 ms duration and no preparation delay, so players the
        // service creates later can start.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        SoundService soundService = Robolectric.setupService(SoundService.class);
        // Any bindService for the SoundService component gets this instance's binder, so the
        // activities and the test see the same soundMediaPlayer.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), soundService.onBind(new Intent()));
        return soundService;
    }

    @Test
    public void listShowsRowsInTabsAndTryAgainReloadsAfterAFailure() throws Exception {
        // Kept so the retry below can go back to the stub address.
        String stubBase = KeysString.BASEURL;
        int closedPort;
        // Binding port 0 picks a free port and closing the socket leaves nothing listening there,
        // so the list request fails with a refused connection.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        KeysString.BASEURL = "http://127.0.0.1:" + closedPort + "/relaxationapi/";
        ServerWallpaperActivity activity = Robolectric.buildActivity(ServerWallpaperActivity.class).setup().get();
        waitFor(() -> shown(activity, R.id.linLayout_tryAgain));
        assertFalse(shown(activity, R.id.progressBar));
        assertFalse(shown(activity, R.id.linLayout_wallpaperTabs));
        assertEquals(activity.getString(R.string.wallpaper_list_failed), text(activity.findViewById(R.id.txtView_tryAgain)));

        // Progress must show and the try-again panel hide as soon as the click returns, before any
        // response arrives.
        KeysString.BASEURL = stubBase;
        activity.findViewById(R.id.btn_tryAgain).performClick();
        assertTrue(shown(activity, R.id.progressBar));
        assertFalse(shown(activity, R.id.linLayout_tryAgain));
        waitFor(() -> rows(activity, R.id.recyclerView_wallpaperAvailable).size() == 3);
        assertFalse(shown(activity, R.id.progressBar));
        assertTrue(server.requests().contains("/relaxationapi/apis.php?action=wallpaperList"));

        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout_wallpaper);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Available", tabs.getTabAt(0).getText().toString());
        assertEquals("Downloaded", tabs.getTabAt(1).getText().toString());

        // Expected new-label state per row, in the stub list's order.
        String[] names = {"Blue Lagoon", "Green Valley", "Purple Dusk"};
        boolean[] isNew = {true, false, true};
        for (int i = 0; i < 3; i++) {
            View row = available(activity, names[i]);
            assertEquals(isNew[i], shown(row, R.id.txtView_newLabel));
            assertTrue(shown(row, R.id.btn_downloadWallpaper));
            assertFalse(shown(row, R.id.txtView_downloaded));
        }
        // Thumbnails load in the background, so the third row's image request is awaited rather
        // than asserted at once.
        waitFor(() -> server.requests().contains("/appsasset/wallpapers/wallpaper3_thumb.png"));
    }

    @Test
    public void freeWallpaperAsksForStorageThenSavesItsSoundAndShowsDownloaded() throws Exception {
        ServerWallpaperActivity activity = startLoaded(null);
        // Without granted permissions the tap only requests them and nothing is written.
        available(activity, "Blue Lagoon").findViewById(R.id.btn_downloadWallpaper).performClick();
        ShadowLooper.idleMainLooper();
        assertArrayEquals(STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(saved("wallpaper1.wav").exists());

        shadowOf(app).grantPermissions(STORAGE);
        download(activity, "Blue Lagoon");
        assertArrayEquals(served("wallpaper1.wav"), Files.readAllBytes(saved("wallpaper1.wav").toPath()));
        // Only the downloaded row loses its button; the others stay downloadable.
        assertFalse(shown(available(activity, "Blue Lagoon"), R.id.btn_downloadWallpaper));
        assertTrue(shown(available(activity, "Green Valley"), R.id.btn_downloadWallpaper));

        // The stored row keeps the sound as a bare file name but the wallpaper as a full URL built
        // from server.url().
        List<Wallpaper> stored = new ServerDataSQliteHeler(app).getAllWallpapers();
        assertEquals(1, stored.size());
        assertEquals("Blue Lagoon", stored.get(0).getWallpaperName());
        assertEquals("wallpaper1.wav", stored.get(0).getSoundUrl());
        assertEquals(server.url() + "appsasset/wallpapers/wallpaper1.png", stored.get(0).getWallpaperUrl());
    }

    @Test
    public void downloadedTabListsAndDeletesAndTheAvailableTabRefreshes() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ServerWallpaperActivity activity = startLoaded(null);
        download(activity, "Blue Lagoon");
        List<Object> deleted = new ArrayList<>();
        // setUp cleared earlier observers, so this list only records notifications from this test;
        // the argument is what the delete path sends.
        DeleteWallpaperObserver.getObserver().addObserver((observable, url) -> deleted.add(url));

        ((TabLayout) activity.findViewById(R.id.tabLayout_wallpaper)).getTabAt(1).select();
        waitFor(() -> rows(activity, R.id.recyclerView_wallpaperDownloaded).size() == 1);
        View row = row(activity, R.id.recyclerView_wallpaperDownloaded, "Blue Lagoon");
        row.findViewById(R.id.btn_deleteWallpaper).performClick();
        waitFor(() -> rows(activity, R.id.recyclerView_wallpaperDownloaded).isEmpty());

        // Deleting removes the sound file and the database row and notifies observers once with
        // the wallpaper URL.
        assertFalse(saved("wallpaper1.wav").exists());
        assertTrue(new ServerDataSQliteHeler(app).getAllWallpapers().isEmpty());
        assertEquals(1, deleted.size());
        assertEquals(server.url() + "appsasset/wallpapers/wallpaper1.png", deleted.get(0));

        ((TabLayout) activity.findViewById(R.id.tabLayout_wallpaper)).getTabAt(0).select();
        waitFor(() -> shown(available(activity, "Blue Lagoon"), R.id.btn_downloadWallpaper));
        assertFalse(shown(available(activity, "Blue Lagoon"), R.id.txtView_downloaded));
    }

    @Test
    public void backFromTheDrawersDownloadOpensThePlayerWithTheDownloadedWallpaperLast() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        SoundService soundService = boundSoundService();

        ActivityController<HomeActivity> player = Robolectric.buildActivity(HomeActivity.class).setup();
        ((NavigationView) player.get().findViewById(R.id.nav_view_home)).getMenu().performIdentifierAction(R.id.nav_download, 0);
        Intent toWallpapers = shadowOf(player.get()).getNextStartedActivity();
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();

        ServerWallpaperActivity activity = startLoaded(toWallpapers);
        download(activity, "Green Valley");
        // Back finishes the wallpaper screen and starts HomeActivity instead of just returning.
        activity.findViewById(R.id.imgView_back).performClick();
        assertTrue(activity.isFinishing());
        Intent toPlayer = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toPlayer.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toPlayer).setup().get();
        // Nine pages, the just-downloaded wallpaper being the last at index 8.
        assertEquals(9, home.homeResources.viewpager_homeactivity.getAdapter().getCount());
        // Playback starts first; switching to page 8 must then play that page's downloaded sound.
        home.findViewById(R.id.layout_playPause).performClick();
        home.homeResources.viewpager_homeactivity.setCurrentItem(8);
        ShadowLooper.idleMainLooper();
        assertEquals("Green Valley", text(home.homeResources.txt_homeactivity_header_bg_name));
        assertTrue(soundService.soundMediaPlayer.isPlaying());
        // This toast would mean the saved sound file was not found for the selected page.
        assertFalse(ShadowToast.showedToast("Sound does not exist, kindly remove this wallpaper and download again."));
    }

    @Test
    public void deletingThePlayingWallpaperSwitchesItsSoundOffAndReopensThePlayerOnPageZero() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        SoundService soundService = boundSoundService();
        // As on a device, unbinding a destroyed player does not disconnect it from the service.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ServerWallpaperActivity downloads = startLoaded(null);
        download(downloads, "Green Valley");
        downloads.findViewById(R.id.imgView_back).performClick();

        // This player plays Green Valley from page 8 before going to the wallpaper screen through
        // the drawer.
        ActivityController<HomeActivity> player = Robolectric.buildActivity(HomeActivity.class, shadowOf(downloads).getNextStartedActivity()).setup();
        player.get().findViewById(R.id.layout_playPause).performClick();
        player.get().homeResources.viewpager_homeactivity.setCurrentItem(8);
        ShadowLooper.idleMainLooper();
        // Kept to prove the service replaces its player when the playing wallpaper is deleted.
        LoopMediaPlayer played = soundService.soundMediaPlayer;
        assertTrue(played.isPlaying());
        ((NavigationView) player.get().findViewById(R.id.nav_view_home)).getMenu().performIdentifierAction(R.id.nav_download, 0);
        Intent toWallpapers = shadowOf(player.get()).getNextStartedActivity();
        player.pause().stop().destroy();

        ServerWallpaperActivity activity = startLoaded(toWallpapers);
        ((TabLayout) activity.findViewById(R.id.tabLayout_wallpaper)).getTabAt(1).select();
        waitFor(() -> rows(activity, R.id.recyclerView_wallpaperDownloaded).size() == 1);
        row(activity, R.id.recyclerView_wallpaperDownloaded, "Green Valley").findViewById(R.id.btn_deleteWallpaper).performClick();
        waitFor(() -> rows(activity, R.id.recyclerView_wallpaperDownloaded).isEmpty());
        // A new player instance is playing, so deleting the wallpaper switches the sound rather
        // than stopping it.
        assertNotSame(played, soundService.soundMediaPlayer);
        assertTrue(soundService.soundMediaPlayer.isPlaying());

        activity.findViewById(R.id.imgView_back).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The reopened player starts on page 0, whose header reads Rainy Forest.
        assertEquals(0, home.homeResources.viewpager_homeactivity.getCurrentItem());
        assertEquals("Rainy Forest", text(home.homeResources.txt_homeactivity_header_bg_name));
    }

    @Test
    public void paidWallpaperDownloadsOnlyAfterAPurchaseIsRecorded() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        SharedPreference preference = new SharedPreference();
        // A controller is kept so this activity can be destroyed before the purchased run.
        ActivityController<ServerWallpaperActivity> unpaid = Robolectric.buildActivity(ServerWallpaperActivity.class).setup();
        waitFor(() -> rows(unpaid.get(), R.id.recyclerView_wallpaperAvailable).size() == 3);
        available(unpaid.get(), "Purple Dusk").findViewById(R.id.btn_downloadWallpaper).performClick();
        // 500 ms of looper time lets the toast post without waiting for any download.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.wallpaper_needs_purchase), ShadowToast.getTextOfLatestToast());
        assertFalse(preference.getInAppStatusForAd(app));
        assertFalse(saved("wallpaper3.wav").exists());
        // The stub never received the sound request, so the purchase check blocks before any
        // network call.
        assertFalse(server.requests().contains("/appsasset/wallpapersounds/wallpaper3.wav"));
        assertTrue(shown(available(unpaid.get(), "Purple Dusk"), R.id.btn_downloadWallpaper));
        unpaid.pause().stop().destroy();
        // Destroying the activity must leave no observer registered on the singleton.
        assertEquals(0, DeleteWallpaperObserver.getObserver().countObservers());

        // Records a purchase through IabHelper's test hook before the second activity starts.
        IabHelper.addPurchaseForTest("com.ninjatech.thunder.rain.sleep.sounds");
        ServerWallpaperActivity paid = startLoaded(null);
        // The purchase status is set in the background, so the test waits for it before tapping
        // Download.
        waitFor(() -> preference.getInAppStatusForAd(app));
        download(paid, "Purple Dusk");
        assertArrayEquals(served("wallpaper3.wav"), Files.readAllBytes(saved("wallpaper3.wav").toPath()));
    }

    @Test
    public void aWallpaperWithoutTheNewLabelKeyTravelsInFragmentArgumentsAsNotNew() {
        // The JSON lacks the new-label key, so Gson leaves that field at its default.
        Wallpaper wallpaper = new Gson().fromJson("{\"wallpaperName\": \"Grey Fog\"}", Wallpaper.class);
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList(KeysString.WALLPAPERS_LIST_PASSING, new ArrayList<>(Collections.singletonList(wallpaper)));
        Parcel parcel = Parcel.obtain();
        arguments.writeToParcel(parcel, 0);
        // Reading must start from the beginning of the written data.
        parcel.setDataPosition(0);
        Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        // Without Wallpaper's class loader the Bundle cannot rebuild the custom Parcelable.
        read.setClassLoader(Wallpaper.class.getClassLoader());
        Wallpaper back = (Wallpaper) read.getParcelableArrayList(KeysString.WALLPAPERS_LIST_PASSING).get(0);
        assertEquals("Grey Fog", back.getWallpaperName());
        // The missing key must still read back as not new after the parcel round trip, as fragment
        // arguments would.
        assertFalse(back.getIsNewLabel());
    }
}
