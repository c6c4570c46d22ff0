/*
 * Drives the meditation flow under Robolectric: the category list on pager position 1, the
 * category screen's nested sound lists, the player for a downloaded file and the streaming player.
 * The helpers chain: openCategories launches and waits for the list, openFirstCategory clicks the
 * first row and builds MedCatSoundActivity from the intent that click started, and firstSound
 * reaches the first sound of the first duration group. Play opens the streaming player for a sound
 * not yet downloaded and the file player for one that is, so tests needing the file player call
 * download first. Request counts come from the paths the stub server records.
 */
package com.dalvanix.sleep.relax.Meditation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Launch.Fragments.MeditationFrag;
import com.dalvanix.sleep.relax.Launch.LaunchTestBase;
import com.dalvanix.sleep.relax.Launch.UI.LaunchActivity;
import com.dalvanix.sleep.relax.Meditation.models.SoundList;
import com.dalvanix.sleep.relax.Meditation.ui.MedBufferPlayerActivity;
import com.dalvanix.sleep.relax.Meditation.ui.MedCatSoundActivity;
import com.dalvanix.sleep.relax.Meditation.ui.MeditationPlayerActivity;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MeditationTest extends LaunchTestBase {

    /**
     * Kept so openFirstCategory can read the intent the launch activity started.
     */
    private LaunchActivity launchActivity;

    private RecyclerView openCategories() {
        launchActivity = launch();
        RecyclerView list = tab(launchActivity, 1, MeditationFrag.class).findViewById(R.id.rv_med_cat);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private MedCatSoundActivity openFirstCategory() {
        row(openCategories(), 0).performClick();
        // Robolectric records started activities without starting them, so the test builds the
        // category screen itself from the recorded intent to keep its extras.
        Intent intent = shadowOf(launchActivity).getNextStartedActivity();
        assertEquals(MedCatSoundActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MedCatSoundActivity.class, intent).setup().get();
    }

    private static View firstSound(MedCatSoundActivity activity) {
        RecyclerView durations = activity.findViewById(R.id.rv_focusCat_sounds);
        // Sounds are nested: the outer list has a row per duration group and each row holds its
        // own list, so row waits at both levels.
        return row((RecyclerView) row(durations, 0).findViewById(R.id.rv_focusCat_soundsChild), 0);
    }

    private static Intent clickPlay(MedCatSoundActivity activity) {
        firstSound(activity).findViewById(R.id.imgView_playPauseMusic).performClick();
        // The recorded intent shows which player the click chose.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void download(MedCatSoundActivity activity) {
        firstSound(activity).findViewById(R.id.imgView_download).performClick();
        // Waits for the toast and then for the row's remove icon, since the two can update at
        // different times.
        waitFor(() -> "Download complete !".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> firstSound(activity).findViewById(R.id.imgView_remove).getVisibility() == View.VISIBLE);
    }

    private int meditationRequests() {
        int count = 0;
        for (String path : server.requests()) {
            // Counts only requests to the real path; those sent to the redirected path do not end
            // in "api/meditationsound".
            if (path.endsWith("api/meditationsound")) count++;
        }
        return count;
    }

    private long failedPages() {
        return server.requests().stream().filter("/missing/meditationsound"::equals).count();
    }

    @Test
    public void categoriesArePagedUntilAnEmptyPageAndAFailedFirstPageCanBeRetried() {
        String laravel = KeysString.BASEURL_LARAVEL;
        // Sends the first page to the redirected path, which this test expects to fail and show
        // the retry layout.
        KeysString.BASEURL_LARAVEL = server.url() + "missing/";
        launchActivity = launch();
        View tab = tab(launchActivity, 1, MeditationFrag.class);
        waitFor(() -> tab.findViewById(R.id.linLayout_tryAgain).getVisibility() == View.VISIBLE);

        KeysString.BASEURL_LARAVEL = laravel;
        tab.findViewById(R.id.btn_tryAgain).performClick();
        RecyclerView list = tab.findViewById(R.id.rv_med_cat);
        // The retried first page holds exactly 15 categories.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15);
        assertFalse(((TextView) row(list, 0).findViewById(R.id.txtView_catName)).getText().toString().isEmpty());
        // Only one request has gone to the real path so far.
        assertEquals(1, meditationRequests());

        // A later page that fails drops its loading row once, and a scroll asks for it again.
        KeysString.BASEURL_LARAVEL = server.url() + "missing/";
        list.scrollToPosition(14);
        // Two failed requests: the failed first page plus one failed later page, with no retry
        // after a further second.
        waitFor(() -> failedPages() == 2 && list.getAdapter().getItemCount() == 15);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, failedPages());
        assertEquals(15, list.getAdapter().getItemCount());
        KeysString.BASEURL_LARAVEL = laravel;
        // This nudge moves along x rather than y, unlike the music grid's; with the real URL back
        // it asks for the failed page again.
        list.scrollBy(-10, 0);
        waitFor(() -> list.getAdapter().getItemCount() > 15);
        for (int i = 0; i < 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        int requests = meditationRequests();
        int items = list.getAdapter().getItemCount();
        // Three real requests after the scrolls to the end, and the scroll back and forth below
        // adds none.
        assertEquals(3, requests);
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.scrollToPosition(items - 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(requests, meditationRequests());
        assertEquals(items, list.getAdapter().getItemCount());

        // The info icon shows its tooltip, one at a time.
        tab.findViewById(R.id.imgView_info).performClick();
        PopupWindow tip = shadowOf(app).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.med_home_frag_info), ((TextView) tip.getContentView()).getText().toString());
        tab.findViewById(R.id.imgView_info).performClick();
        // A second click leaves the same popup as the latest one instead of opening another.
        assertEquals(tip, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void categoryScreenDownloadsRemovesAndRoutesPlayByWhetherTheFileIsThere() {
        grantStorage();
        MedCatSoundActivity activity = openFirstCategory();
        // The category screen shows a name and each sound a duration text.
        assertFalse(((TextView) activity.findViewById(R.id.txtView_categoryName)).getText().toString().isEmpty());
        assertFalse(((TextView) firstSound(activity).findViewById(R.id.txtView_timeDuration)).getText().toString().isEmpty());

        // Before any download, play opens the streaming player.
        assertEquals(MedBufferPlayerActivity.class.getName(), clickPlay(activity).getComponent().getClassName());
        download(activity);
        Intent play = clickPlay(activity);
        assertEquals(MeditationPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The file player's intent carries the sound whose path names the downloaded file.
        String file = ((SoundList) play.getSerializableExtra(KeysString.MED_SOUND)).getSoundPath();
        assertTrue(Utils.isFileAvailable(file));

        firstSound(activity).findViewById(R.id.imgView_remove).performClick();
        assertFalse(Utils.isFileAvailable(file));
        waitFor(() -> firstSound(activity).findViewById(R.id.imgView_download).getVisibility() == View.VISIBLE);

        // A failed download deletes only its own file, though its row holder shows the other
        // sound by the time it fails.
        RecyclerView sounds = (RecyclerView) row(activity.findViewById(R.id.rv_focusCat_sounds), 0).findViewById(R.id.rv_focusCat_soundsChild);
        // Downloads the second sound first so a file exists that a wrong cleanup after the failed
        // download below would delete.
        row(sounds, 1).findViewById(R.id.imgView_download).performClick();
        waitFor(() -> Utils.isFileAvailable("meditation_5min_2.wav"));
        // Points downloads at the failing path, and the latch below holds that download until the
        // holder has been rebound.
        KeysString.SERVER_BASE_URL = server.url() + "missing/";
        CountDownLatch download = holdBackgroundTasks();
        RecyclerView.ViewHolder holder = sounds.findViewHolderForAdapterPosition(0);
        holder.itemView.findViewById(R.id.imgView_download).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Redrawing position 1 lets the held holder be rebound; the tag check of 1 confirms it
        // shows the second sound before the failure arrives.
        sounds.getAdapter().notifyItemChanged(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, holder.itemView.findViewById(R.id.imgView_download).getTag());
        download.countDown();
        waitFor(() -> "Download failed !".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the second sound's file is still present.
        assertTrue(Utils.isFileAvailable("meditation_5min_2.wav"));

        activity.findViewById(R.id.imgView_info).performClick();
        assertEquals(app.getString(R.string.med_duration_frag_info),
                ((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString());
        // Back finishes the category screen.
        activity.findViewById(R.id.imgView_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadedSoundPlaysThroughTheServiceAndCountsDown() {
        grantStorage();
        MedCatSoundActivity category = openFirstCategory();
        download(category);
        Intent play = clickPlay(category);
        // The controller is kept so the test can later pause, stop and destroy this player.
        ActivityController<MeditationPlayerActivity> controller = Robolectric.buildActivity(MeditationPlayerActivity.class, play).setup();
        MeditationPlayerActivity player = controller.get();
        ImageView playButton = player.findViewById(R.id.imgView_play);
        TextView remaining = player.findViewById(R.id.txtView_soundProgressTxt);

        playButton.performClick();
        assertTrue(soundService.isMeditationPlaying());
        // With the base class's 5000 ms duration the remaining-time text reads 00:04 after one
        // second and 00:03 after two.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:04", remaining.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:03", remaining.getText().toString());

        ((SeekBar) player.findViewById(R.id.seekBar_medPlayerVol)).setProgress(40);
        // The player's MediaPlayer is read from a private field by reflection, so renaming that
        // field breaks this test.
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(soundService.meditationPlayer, "mediaPlayer");
        // A progress of 40 gives a left volume of 0.4: the volume is the progress divided by 100.
        assertEquals(0.4f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);

        playButton.performClick();
        assertFalse(soundService.isMeditationPlaying());
        // Leaving the player stops its sound.
        playButton.performClick();
        assertTrue(soundService.isMeditationPlaying());
        // Destroying the player activity stops its sound in the service.
        controller.pause().stop().destroy();
        assertFalse(soundService.isMeditationPlaying());

        // After the file is deleted, a new player for the same intent shows an error toast on play
        // and starts nothing.
        Utils.deleteFileIfEsixt(((SoundList) play.getSerializableExtra(KeysString.MED_SOUND)).getSoundPath());
        player = Robolectric.buildActivity(MeditationPlayerActivity.class, play).setup().get();
        player.findViewById(R.id.imgView_play).performClick();
        assertEquals("Error finding sound, please Download sound again.", ShadowToast.getTextOfLatestToast());
        assertFalse(soundService.isMeditationPlaying());
    }

    @Test
    public void streamingPlayerBuffersFromTheServerPlaysAndPauses() {
        MedCatSoundActivity category = openFirstCategory();
        Intent play = clickPlay(category);
        MedBufferPlayerActivity player = Robolectric.buildActivity(MedBufferPlayerActivity.class, play).setup().get();
        ImageView playButton = player.findViewById(R.id.imgView_play);
        // Cleared so the next started service is the one the play click sends.
        shadowOf(app).clearStartedServices();

        playButton.performClick();
        // The button becomes selected only once playback starts, after the asynchronous prepare,
        // hence the wait.
        waitFor(playButton::isSelected);
        // Starting the stream sends STOPFOREGROUND_ACTION to SoundService.
        assertEquals(SoundService.ACTION.STOPFOREGROUND_ACTION, shadowOf(app).getNextStartedService().getAction());
        Object res = ReflectionHelpers.getField(player, "medBufferPlayerRes");
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(res, "mediaPlayer");
        String sound = ((SoundList) play.getSerializableExtra(KeysString.MED_SOUND)).getSoundPath();
        // The stream's data source is the server URL plus the meditation sounds asset path plus
        // the sound's path from the intent.
        assertEquals(DataSource.toDataSource(server.url() + "appsasset/meditationsounds/" + sound), shadowOf(mediaPlayer).getDataSource());
        assertTrue(mediaPlayer.isPlaying());
        String before = ((TextView) player.findViewById(R.id.txtView_soundProgressTxt)).getText().toString();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One second of looper time changes the progress text.
        assertNotEquals(before, ((TextView) player.findViewById(R.id.txtView_soundProgressTxt)).getText().toString());

        ((SeekBar) player.findViewById(R.id.seekBar_medPlayerVol)).setProgress(40);
        assertEquals(0.4f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);
        playButton.performClick();
        assertFalse(playButton.isSelected());
        assertFalse(mediaPlayer.isPlaying());
    }

    @Test
    public void streamingPlayerReportsAStreamThatFailsAndReleasesItsPlayerWhenLeftWhileBuffering() throws Exception {
        Intent play = clickPlay(openFirstCategory());
        String sound = ((SoundList) play.getSerializableExtra(KeysString.MED_SOUND)).getSoundPath();
        // Any MediaPlayer given this data source throws IOException from setDataSource.
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.url() + "appsasset/meditationsounds/" + sound), new IOException());
        MedBufferPlayerActivity player = Robolectric.buildActivity(MedBufferPlayerActivity.class, play).setup().get();
        ImageView playButton = player.findViewById(R.id.imgView_play);
        playButton.performClick();
        waitFor(() -> "Error playing sound, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(playButton.isSelected());
        MediaPlayer mediaPlayer = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "medBufferPlayerRes"), "mediaPlayer");
        assertFalse(mediaPlayer.isPlaying());

        // Resetting clears the injected exception and also the media info provider, so the
        // provider is set again below.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityController<MedBufferPlayerActivity> controller = Robolectric.buildActivity(MedBufferPlayerActivity.class, play).setup();
        Object res = ReflectionHelpers.getField(controller.get(), "medBufferPlayerRes");
        MediaPlayer buffering = ReflectionHelpers.getField(res, "mediaPlayer");
        // Holds the prepare task so the activity is destroyed while the stream is still buffering.
        CountDownLatch prepare = holdBackgroundTasks();
        controller.get().findViewById(R.id.imgView_play).performClick();
        controller.pause().stop().destroy();
        prepare.countDown();
        // Once the held task runs, the field is cleared and the player that was buffering ends in
        // the END state, so it was released.
        waitFor(() -> ReflectionHelpers.getField(res, "mediaPlayer") == null);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(buffering).getState());
    }
}
