/*
 * Drives the launch screen's tabs under Robolectric against a fresh stub server for every test.
 * Each test also gets a SoundService whose binder answers any bindService for that service, so the
 * app and the test talk to one instance. Subclasses call launch(), then tab() to reach a
 * fragment's view and row() to reach a list item. waitFor() lets background threads and
 * main-looper messages settle, and holdBackgroundTasks() freezes AsyncTask work until the test
 * releases it. The setup and teardown pair saves and restores the static Laravel base URL, because
 * tests reassign it to make requests fail.
 */
package com.dalvanix.sleep.relax.Launch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Launch.UI.LaunchActivity;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared set-up for the launch, music and meditation tests: a stub server the app points at, a
 * real SoundService handed to every bindService, and a wait that runs the main looper.
 */
public abstract class LaunchTestBase {

    protected StubServer server;
    protected Application app;
    protected SoundService soundService;
    /**
     * Value of the static base URL before the test; stopServer writes it back so a test that
     * redirects it cannot leak into the next test.
     */
    private String laravelUrl;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        laravelUrl = KeysString.BASEURL_LARAVEL;
        server = StubServer.start();
        server.pointApp();
        // Every data source reports a 5000 ms duration and prepares with no delay, so players the
        // app creates can be prepared and started without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // setupService creates the service and runs its onCreate, giving the tests the same
        // instance the app will be bound to.
        soundService = Robolectric.setupService(SoundService.class);
        // Needs the binder from the service built on the line above; after this, binding to
        // SoundService connects the app to that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SoundService.class), soundService.onBind(new Intent()));
    }

    @After
    public void stopServer() {
        server.stop();
        KeysString.BASEURL_LARAVEL = laravelUrl;
        // Runs after every test so files downloaded by one test do not show up as already
        // downloaded in the next.
        Utils.deleteDirectoryIfExist();
    }

    /**
     * Both storage permissions are granted together; a test that never calls this sees the app ask
     * for them instead.
     */
    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected LaunchActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // pager and views exist on return.
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    /** Selects a tab as the user does and returns the view of its fragment. */
    protected View tab(LaunchActivity activity, int position, Class<? extends Fragment> type) {
        ((ViewPager) activity.findViewById(R.id.homeViewPager)).setCurrentItem(position);
        // Runs pending main-looper work so the pager creates the selected page's fragment and its
        // view before the search below.
        ShadowLooper.idleMainLooper();
        // Returns the first attached fragment of the requested type, which need not be the page
        // just selected if the pager keeps neighbours attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The item view at a position of a list, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        // The list lays its rows out through looper messages, so waitFor idles the looper until
        // the holder exists; on timeout it fails instead of returning null.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Holds back every AsyncTask, downloads among them, until the latch is counted down. */
    public static CountDownLatch holdBackgroundTasks() {
        CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs one task at a time, so this blocking task sits at the head of
        // its queue and every task queued after it waits; a test must count the latch down or that
        // queue stays blocked.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of quietly releasing the queue
                // early.
                throw new AssertionError(e);
            }
        });
        return latch;
    }

    public static void waitFor(BooleanSupplier condition) {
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
}
