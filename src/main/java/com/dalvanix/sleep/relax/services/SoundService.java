/*
 * Runs an Android service that owns seven media players (ambient sound, built-in or picked music,
 * gallery song, helper sound, video sound, home music and meditation) so audio keeps playing
 * outside the activities. Bound clients get the service object through MyBinder and call its
 * start, stop and volume methods directly, while the foreground notification's Play, Pause and
 * Stop buttons come back as start commands that act on all players at once and are echoed to the
 * home screen as broadcasts. Each player field is null when nothing is loaded, and every stop
 * method releases its player and nulls the field, so the null checks throughout double as the
 * playing state. A CountDownTimer-based sleep timer reports remaining time to a Handler set by the
 * home screen and stops all sound when it runs out, optionally silencing the ringer meanwhile.
 */
package com.dalvanix.sleep.relax.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvanix.sleep.relax.Interfaces.MusicFocusableInterface;
import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.helper.AudioFocusHelper;
import com.dalvanix.sleep.relax.helper.LoopMediaPlayer;
import com.dalvanix.sleep.relax.recievers.MusicIntentReciver;

public class SoundService extends IntentService implements MusicFocusableInterface {
    /**
     * Supplies the stored seek-bar positions read when the ambient sound, built-in music and
     * gallery players start.
     */
    SharedPreference preference = new SharedPreference();
    String notificationTitle = KeysString.notificationTitle;
    String notificationText = KeysString.notificationSubText;
    String notificationTickerText = "Relaxing Rain";
    /**
     * Created and registered by whichever comes first, a start command or a bind, and unregistered
     * in onDestroy.
     */
    MusicIntentReciver musicIntentReciver;
    /**
     * Filled only in onBind; SleepTimer reads the prefSilent flag from it.
     */
    SharedPreferences sharedPrefDefault;
    //for the sleep Timer
    Handler handlerSleepTimer;

    /**
     * A stopped player is released and set to null, so a null field here means no ambient sound is
     * loaded.
     */
    public boolean isSoundPlaying() {
        return soundMediaPlayer != null && soundMediaPlayer.isPlaying();
    }

    public boolean isCustomMusicPlaying() {
        return customMusicMediaPlayer != null && customMusicMediaPlayer.isPlaying();
    }

    public boolean isHelperMusicPlaying() {
        // Also reports true while isCountDownTimer is set, even if no helper player exists.
        return helperSoundMediaPlayer != null && helperSoundMediaPlayer.isPlaying() || isCountDownTimer;
    }

    public boolean isVideoSoundPlaying() {
        return videoSoundMediaPlayer != null && videoSoundMediaPlayer.isPlaying();
    }

    public boolean isGallerySoundPlaying() {
        // Like the helper check, this is true while isCountDownTimer is set, whatever the gallery
        // player is doing.
        return galleryMediaPlayer != null && galleryMediaPlayer.isPlaying() || isCountDownTimer;
    }

    public boolean isAnySoundPlaying() {
        // Ignores the timer flag; paused or unloaded players count as silent. The start-command
        // handler and several stop methods use this to choose between the Play and Pause
        // notifications.
        return (galleryMediaPlayer != null && galleryMediaPlayer.isPlaying())
                || (soundMediaPlayer != null && soundMediaPlayer.isPlaying())
                || (helperSoundMediaPlayer != null && helperSoundMediaPlayer.isPlaying())
                || (customMusicMediaPlayer != null && customMusicMediaPlayer.isPlaying()
                || (videoSoundMediaPlayer != null && videoSoundMediaPlayer.isPlaying())
                || (homeMusicPlayer != null && homeMusicPlayer.isPlaying())
                || (meditationPlayer != null && meditationPlayer.isPlaying()));
    }

    public SoundService() {
        // The name is given to the IntentService worker thread.
        super("SoundService");
    }

    /**
     * Never reached for started intents: onStartCommand is overridden without calling super, so
     * IntentService never queues them to its worker thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

    }

    /**
     * Handles the notification buttons: PLAY_ALL resumes, PAUSE_ALL pauses and STOPFOREGROUND
     * stops everything, each followed by a broadcast whose "action" extra repeats the command for
     * the home screen. Intents without an action are ignored.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            // A notification press can restart the service without a bind, so the receiver is
            // registered here too.
            if (musicIntentReciver == null) {
                musicIntentReciver = new MusicIntentReciver(getBaseContext());
                musicIntentReciver.registerReciever();
            }
            String action = intent.getAction();
            Intent intentForHomeActivity = new Intent("com.dalvanix.sleep.homeactivity.reciver.action");
            if (action.equalsIgnoreCase(ACTION.PLAY_ALL_ACTION)) {
                intentForHomeActivity.putExtra("action", ACTION.PLAY_ALL_ACTION);
                // The broadcast goes out only if at least one player existed to resume.
                if (resumeAllSounds()) {
                    sendBroadcast(intentForHomeActivity);
                }
            } else if (action.equalsIgnoreCase(ACTION.PAUSE_ALL_ACTION)) {
                intentForHomeActivity.putExtra("action", ACTION.PAUSE_ALL_ACTION);
                // Pause is broadcast only if something was actually playing, so a second Pause
                // press does nothing.
                if (isAnySoundPlaying()) {
                    pauseAllSounds();
                    sendBroadcast(intentForHomeActivity);
                }
            } else if (action.equalsIgnoreCase(ACTION.STOPFOREGROUND_ACTION)) {
                intentForHomeActivity.putExtra("action", ACTION.STOPFOREGROUND_ACTION);
                // Stop is always broadcast, even when nothing was loaded.
                stopAllSounds();
                sendBroadcast(intentForHomeActivity);
            }

        }
        // If the process is killed, the system does not recreate the service to redeliver these
        // commands.
        return START_NOT_STICKY;
    }


    /**
     * Calls start on every loaded player, whether paused or already playing, and returns whether
     * any player existed. The Pause notification is posted even when none did.
     */
    public boolean resumeAllSounds() {
        boolean isAnyPlayed = false;
        if (soundMediaPlayer != null) {
            soundMediaPlayer.start();
            isAnyPlayed = true;
        }
        if (helperSoundMediaPlayer != null) {
            helperSoundMediaPlayer.start();
            isAnyPlayed = true;
        }
        if (customMusicMediaPlayer != null) {
            customMusicMediaPlayer.start();
            isAnyPlayed = true;
        }
        if (galleryMediaPlayer != null) {
            galleryMediaPlayer.start();
            isAnyPlayed = true;
        }
        if (videoSoundMediaPlayer != null) {
            videoSoundMediaPlayer.start();
            isAnyPlayed = true;
        }
        if (homeMusicPlayer != null) {
            homeMusicPlayer.start();
            isAnyPlayed = true;
        }
        if (meditationPlayer != null) {
            meditationPlayer.start();
            isAnyPlayed = true;
        }
        showPauseSoundNotification();
        return isAnyPlayed;
    }

    public void pauseAllSounds() {
        // The Play notification is posted before pausing; it keeps the service in the foreground
        // while the sound is paused.
        showPlaySoundNotification();
        if (soundMediaPlayer != null && soundMediaPlayer.isPlaying()) {
            soundMediaPlayer.pause();
        }
        if (customMusicMediaPlayer != null && customMusicMediaPlayer.isPlaying()) {
            customMusicMediaPlayer.pause();
        }
        if (helperSoundMediaPlayer != null && helperSoundMediaPlayer.isPlaying()) {
            helperSoundMediaPlayer.pause();
        }
        if (videoSoundMediaPlayer != null && videoSoundMediaPlayer.isPlaying()) {
            videoSoundMediaPlayer.pause();
        }
        if (galleryMediaPlayer != null && galleryMediaPlayer.isPlaying()) {
            galleryMediaPlayer.pause();
        }
        if (homeMusicPlayer != null && homeMusicPlayer.isPlaying()) {
            homeMusicPlayer.pause();
        }
        if (meditationPlayer != null && meditationPlayer.isPlaying()) {
            meditationPlayer.pause();
        }
    }

    /**
     * Only players that are playing are released; paused ones stay loaded and can still be resumed
     * by PLAY_ALL_ACTION.
     */
    public void stopAllSounds() {

        if (soundMediaPlayer != null && soundMediaPlayer.isPlaying()) {
            stopSoundPlayer();
        }
        if (customMusicMediaPlayer != null && customMusicMediaPlayer.isPlaying()) {
            stopCustomMusic();
        }
        if (helperSoundMediaPlayer != null && helperSoundMediaPlayer.isPlaying()) {
            stopHelperSound();
        }
        if (videoSoundMediaPlayer != null && videoSoundMediaPlayer.isPlaying()) {
            stopVideoSound();
        }
        if (galleryMediaPlayer != null && galleryMediaPlayer.isPlaying()) {
            stopGallerySound();
        }
        if (homeMusicPlayer != null && homeMusicPlayer.isPlaying()) {
            stopHomeMusicSound();
        }
        if (meditationPlayer != null && meditationPlayer.isPlaying()) {
            stopMeditationSound();
        }
        // Runs last because stopCustomMusic, stopHelperSound and stopVideoSound may each post a
        // Play notification when the last sound ends; removing it here leaves no notification.
        closeNotification();
    }

    /**
     * Stops only the video, gallery and built-in music players, leaving ambient, helper, home and
     * meditation audio untouched.
     */
    public void stopAllVideoAppSound() {

        if (videoSoundMediaPlayer != null && videoSoundMediaPlayer.isPlaying()) {
            stopVideoSound();
        }

        if (galleryMediaPlayer != null && galleryMediaPlayer.isPlaying()) {
            stopGallerySound();
        }
        if (customMusicMediaPlayer != null && customMusicMediaPlayer.isPlaying()) {
            stopCustomMusic();
        }

        closeNotification();
    }

    //Gallery Media Player
    MediaPlayer galleryMediaPlayer;

    public void startGalleryPlayer(String soundString) {
        // The gallery song and built-in music are mutually exclusive; startCustomMusic likewise
        // stops the gallery player.
        stopCustomMusic();
        stopGallerySound();
        galleryMediaPlayer = new MediaPlayer();

        try {
            // prepare is synchronous, so opening the song blocks the calling thread until it is
            // ready.
            galleryMediaPlayer.setDataSource(soundString);
            galleryMediaPlayer.prepare();
        } catch (Exception ex) {
            // A song that cannot be opened or prepared is reported, and no player is kept.
            stopGallerySound();
            Toast.makeText(this, "Unable to play this song", Toast.LENGTH_SHORT).show();
            return;
        }
        galleryMediaPlayer.start();
        galleryMediaPlayer.setLooping(true);
        // Takes its volume from the same stored seek bar as built-in music, so both follow one
        // slider.
        volumeForGallMediaPlayer = preference.getDesireSeekBar(getBaseContext());
        setGalleryPlayerVolume(volumeForGallMediaPlayer);
    }

    /**
     * Holds the last volume given to setGalleryPlayerVolume; startGalleryPlayer overwrites it from
     * the stored preference.
     */
    float volumeForGallMediaPlayer = 1.0f;

    /**
     * Maps a slider value of 0 to 100 onto a logarithmic gain of 1 - ln(101 - v) / ln(101): 0
     * gives 0, 50 gives about 1 - 3.93/4.62 = 0.15, 90 gives about 0.48 and 100 gives 1, so most
     * of the range is quiet and the top end rises steeply.
     */
    public void setGalleryPlayerVolume(float volume) {
        volumeForGallMediaPlayer = volume;
        if (galleryMediaPlayer != null) {
            final int maxVolume = 101;
            float currenVolume = (float) (Math.log(maxVolume - volumeForGallMediaPlayer) / Math.log(maxVolume));
            galleryMediaPlayer.setVolume(1 - currenVolume, 1 - currenVolume);
        }
    }

    /**
     * Stop is only valid while playing, but reset and release always run, and nulling the field is
     * what makes later volume calls and playing checks skip this player.
     */
    public void stopGallerySound() {
        if (galleryMediaPlayer != null) {
            if (galleryMediaPlayer.isPlaying())
                galleryMediaPlayer.stop();

            galleryMediaPlayer.reset();
            galleryMediaPlayer.release();
            galleryMediaPlayer = null;
        }
    }

    public LoopMediaPlayer homeMusicPlayer;

    public LoopMediaPlayer meditationPlayer;

    LoopMediaPlayer videoSoundMediaPlayer;

    //Sound Media Player
    public LoopMediaPlayer soundMediaPlayer;

    /**
     * Replaces the ambient sound with wallpaper sound index 0 to 7; any other index, including
     * negatives, plays the eighth sound.
     */
    public void startSoundPlayer(int index) {
        stopSoundPlayer();
        switch (index) {
            case 0:
                soundMediaPlayer = LoopMediaPlayer.create(this, R.raw.wallpaper1_sound, true);
                break;
            case 1:
                soundMediaPlayer = LoopMediaPlayer.create(this, R.raw.wallpaper2_sound, true);
                break;
            case 2:
                soundMediaPlayer = LoopMediaPlayer.create(this, R.raw.wallpaper3_sound, true);
                break;
            case 3:
                soundMediaPlayer = LoopMediaPlayer.create(this, R.raw.wallpaper4_sound, true);
                break;
            case 4:
                soundMediaPlayer = LoopMediaPlayer.create(this, R.raw.wallpaper5_sound, true);
                break;
            case 5:
                soundMediaPlayer = LoopMediaPlayer.create(this, R.raw.wallpaper6_sound, true);
                break;
            case 6:
                soundMediaPlayer = LoopMediaPlayer.create(this, R.raw.wallpaper7_sound, true);
                break;
            case 7:
                soundMediaPlayer = LoopMediaPlayer.create(this, R.raw.wallpaper8_sound, true);
                break;
            default:
                soundMediaPlayer = LoopMediaPlayer.create(this, R.raw.wallpaper8_sound, true);
                break;
        }
        // The ambient sound follows the rain seek bar, not the one used for music.
        volumeForSoundMediaPlayer = preference.getRainSeekBar(getBaseContext());
        setSoundPlayerVolume(volumeForSoundMediaPlayer);
    }

    /**
     * Same as startSoundPlayer, but plays a sound from a Uri instead of a bundled resource.
     */
    public void startSoundPlayerWithUri(Uri uri) {
        stopSoundPlayer();
        soundMediaPlayer = LoopMediaPlayer.create(this, uri, true);
        volumeForSoundMediaPlayer = preference.getRainSeekBar(getBaseContext());
        setSoundPlayerVolume(volumeForSoundMediaPlayer);
    }

    private float volumeForSoundMediaPlayer = 1.0f;

    /**
     * Uses the same logarithmic curve as setGalleryPlayerVolume, passed as a single value to
     * LoopMediaPlayer.setVolume.
     */
    public void setSoundPlayerVolume(float volume) {
        volumeForSoundMediaPlayer = volume;
        if (soundMediaPlayer != null) {
            final int maxVolume = 101;
            float currenVolume = (float) (Math.log(maxVolume - volumeForSoundMediaPlayer) / Math.log(maxVolume));
            soundMediaPlayer.setVolume(1 - currenVolume);
        }
    }

    public void stopSoundPlayer() {
        if (soundMediaPlayer != null) {
            if (soundMediaPlayer.isPlaying())
                soundMediaPlayer.stop();

            soundMediaPlayer.reset();
            soundMediaPlayer.release();
            soundMediaPlayer = null;
        }
    }


    //Custom Music Player
    public LoopMediaPlayer customMusicMediaPlayer;

    /**
     * Accepts indexes 0 to 4; any other index throws IllegalArgumentException after the gallery
     * song and previous music have already been stopped, leaving no music playing.
     */
    public void startCustomMusic(int index) {
        stopGallerySound();
        stopCustomMusic();
        switch (index) {
            case 0:
                customMusicMediaPlayer = LoopMediaPlayer.create(this, R.raw.music1, true);
                break;
            case 1:
                customMusicMediaPlayer = LoopMediaPlayer.create(this, R.raw.music2, true);
                break;
            case 2:
                customMusicMediaPlayer = LoopMediaPlayer.create(this, R.raw.music3, true);
                break;
            case 3:
                customMusicMediaPlayer = LoopMediaPlayer.create(this, R.raw.music4, true);
                break;
            case 4:
                customMusicMediaPlayer = LoopMediaPlayer.create(this, R.raw.music5, true);
                break;
            default:
                throw new IllegalArgumentException(index + " not handle in this playing Custom Music");
        }
        volumeForCustomMusicMediaPlayer = preference.getDesireSeekBar(getBaseContext());
        setCustomMusicVolume(volumeForCustomMusicMediaPlayer);
    }

    /**
     * Uri variant of startCustomMusic, with the same exclusion of the gallery song and the same
     * stored volume.
     */
    public void startMusicPlayerWithUri(Uri uri) {
        stopGallerySound();
        stopCustomMusic();
        customMusicMediaPlayer = LoopMediaPlayer.create(this, uri, true);
        volumeForCustomMusicMediaPlayer = preference.getDesireSeekBar(getBaseContext());
        setCustomMusicVolume(volumeForCustomMusicMediaPlayer);
    }

    private float volumeForCustomMusicMediaPlayer = 1.0f;

    /**
     * Same logarithmic curve as the gallery player: 50 on the slider gives about 0.15.
     */
    public void setCustomMusicVolume(float volume) {
        volumeForCustomMusicMediaPlayer = volume;
        if (customMusicMediaPlayer != null) {
            final int maxVolume = 101;
            float currenVolume = (float) (Math.log(maxVolume - volumeForCustomMusicMediaPlayer) / Math.log(maxVolume));
            customMusicMediaPlayer.setVolume(1 - currenVolume);
        }
    }

    public void stopCustomMusic() {
        if (customMusicMediaPlayer != null) {
            if (customMusicMediaPlayer.isPlaying())
                customMusicMediaPlayer.stop();

            customMusicMediaPlayer.reset();
            customMusicMediaPlayer.release();
            customMusicMediaPlayer = null;
            // Once the last sound ends, the notification switches to the Play button so a press
            // can resume the paused players.
            if (!isAnySoundPlaying()) {
                showPlaySoundNotification();
            }
        }
    }


    //Helper sound Player
    public LoopMediaPlayer helperSoundMediaPlayer;

    private float volumeForHelperSoundMediaPlayer = 1.0f;

    /**
     * Linear scale from a 0 to 100 slider, so 40 becomes 0.4. The value is stored before the null
     * check, so it also applies to the next helper sound started.
     */
    public void setHelperSoundVolume(float volume) {
        volumeForHelperSoundMediaPlayer = (float) (volume * 1.0 / 100);
        Log.d("Helper volume", "" + volumeForHelperSoundMediaPlayer);
        if (helperSoundMediaPlayer != null) {
            helperSoundMediaPlayer.setVolume(volumeForHelperSoundMediaPlayer);
        }
    }

    private float volumeForVideoSoundMediaPlayer = 1.0f;

    /**
     * Same linear 0 to 100 scale as the helper sound; startVideoSound applies the stored value to
     * each new video sound.
     */
    public void setVideoSoundVolume(float volume) {
        volumeForVideoSoundMediaPlayer = (float) (volume * 1.0 / 100);
        Log.d("Helper volume", "" + volumeForVideoSoundMediaPlayer);
        if (videoSoundMediaPlayer != null) {
            videoSoundMediaPlayer.setVolume(volumeForVideoSoundMediaPlayer);
        }
    }

    /**
     * Index 0 to 7 picks a bundled helper sound; any other index plays the eighth.
     */
    public void startHelperSound(int index) {
        stopHelperSound();
        switch (index) {
            case 0:
                helperSoundMediaPlayer = LoopMediaPlayer.create(this, R.raw.helper_sound1, true);
                break;
            case 1:
                helperSoundMediaPlayer = LoopMediaPlayer.create(this, R.raw.helper_sound2, true);
                break;
            case 2:
                helperSoundMediaPlayer = LoopMediaPlayer.create(this, R.raw.helper_sound3, true);
                break;
            case 3:
                helperSoundMediaPlayer = LoopMediaPlayer.create(this, R.raw.helper_sound4, true);
                break;
            case 4:
                helperSoundMediaPlayer = LoopMediaPlayer.create(this, R.raw.helper_sound5, true);
                break;
            case 5:
                helperSoundMediaPlayer = LoopMediaPlayer.create(this, R.raw.helper_sound6, true);
                break;
            case 6:
                helperSoundMediaPlayer = LoopMediaPlayer.create(this, R.raw.helper_sound7, true);
                break;
            case 7:
                helperSoundMediaPlayer = LoopMediaPlayer.create(this, R.raw.helper_sound8, true);
                break;
            default:
                helperSoundMediaPlayer = LoopMediaPlayer.create(this, R.raw.helper_sound8, true);
                break;
        }
        Log.d("Sound Helper : ", "" + volumeForHelperSoundMediaPlayer);
        // Applies the last value from setHelperSoundVolume, or full volume (1.0) if it was never
        // called.
        helperSoundMediaPlayer.setVolume(volumeForHelperSoundMediaPlayer);
    }

    public void stopHelperSound() {
        if (helperSoundMediaPlayer != null) {
            if (helperSoundMediaPlayer.isPlaying()) {
                helperSoundMediaPlayer.stop();
            }
            helperSoundMediaPlayer.reset();
            helperSoundMediaPlayer.release();
            helperSoundMediaPlayer = null;
            if (!isAnySoundPlaying()) {
                showPlaySoundNotification();
            }
        }
        // The timer flag is cleared even when no helper player existed, which makes the helper,
        // gallery, home and meditation playing checks report false again.
        isCountDownTimer = false;
    }

    /**
     * Replaces any current video sound.
     */
    public void startVideoSound(Uri soundName) {
        stopVideoSound();
        videoSoundMediaPlayer = LoopMediaPlayer.create(this, soundName, true);
        videoSoundMediaPlayer.setVolume(volumeForVideoSoundMediaPlayer);
    }

    public void stopVideoSound() {
        if (videoSoundMediaPlayer != null) {
            if (videoSoundMediaPlayer.isPlaying()) {
                videoSoundMediaPlayer.stop();
            }
            videoSoundMediaPlayer.reset();
            videoSoundMediaPlayer.release();
            videoSoundMediaPlayer = null;

            if (!isAnySoundPlaying()) {
                showPlaySoundNotification();
            }
        }
    }

    /**
     * Replaces any current home music with the sound at the given Uri.
     */
    public void startHomeMusicWithUri(Uri uri) {
        stopHomeMusicSound();
        homeMusicPlayer = LoopMediaPlayer.create(this, uri, true);
        homeMusicPlayer.setVolume(volumeForVideoSoundMediaPlayer);
    }

    private float volumeHomeMusic = 1.0f;

    /**
     * Linear 0 to 100 scale, as for the helper sound; 75 becomes 0.75.
     */
    public void setHomeMusicVolume(float volume) {
        volumeHomeMusic = (float) (volume * 1.0 / 100);
        Log.d("Helper volume", "" + volumeHomeMusic);
        if (homeMusicPlayer != null) {
            homeMusicPlayer.setVolume(volumeHomeMusic);
        }
    }

    /**
     * Unlike the music, helper and video stops, this does not switch the notification to Play.
     */
    public void stopHomeMusicSound() {
        if (homeMusicPlayer != null) {
            if (homeMusicPlayer.isPlaying())
                homeMusicPlayer.stop();

            homeMusicPlayer.reset();
            homeMusicPlayer.release();
            homeMusicPlayer = null;
        }
    }

    public boolean isHomeMusicPlaying() {
        return homeMusicPlayer != null && homeMusicPlayer.isPlaying() || isCountDownTimer;
    }


    /**
     * Passes false as the third create argument, where every other player passes true.
     */
    public void startMeditationWithUri(Uri uri) {
        stopMeditationSound();
        meditationPlayer = LoopMediaPlayer.create(this, uri, false);
        meditationPlayer.setVolume(volumeForVideoSoundMediaPlayer);
    }

    private float volumeMeditation = 1.0f;

    /**
     * Linear 0 to 100 scale; 20 becomes 0.2.
     */
    public void setMeditationVolume(float volume) {
        volumeMeditation = (float) (volume * 1.0 / 100);
        Log.d("Helper volume", "" + volumeMeditation);
        if (meditationPlayer != null) {
            meditationPlayer.setVolume(volumeMeditation);
        }
    }

    public void stopMeditationSound() {
        if (meditationPlayer != null) {
            if (meditationPlayer.isPlaying())
                meditationPlayer.stop();

            meditationPlayer.reset();
            meditationPlayer.release();
            meditationPlayer = null;
        }
    }

    public boolean isMeditationPlaying() {
        return meditationPlayer != null && meditationPlayer.isPlaying() || isCountDownTimer;
    }

    /**
     * Pauses only the meditation player and keeps it loaded, so resumeAllSounds can start it
     * again.
     */
    public void pauseMeditationSound() {
        if (meditationPlayer != null && meditationPlayer.isPlaying()) {
            meditationPlayer.pause();
        }
    }

    /**
     * FOREGROUND_SERVICE is the notification id used by both notification builders, so each one
     * replaces the other. onStartCommand acts only on the PLAY_ALL, PAUSE_ALL and STOPFOREGROUND
     * strings; MAIN_ACTION tags the intent that opens HomeActivity.
     */
    public interface ACTION {
        int FOREGROUND_SERVICE = 1214;
        String PAUSE_ALL_ACTION = "com.dalvanix.sleep.soundservice.action.pause";
        String PLAY_ALL_ACTION = "com.dalvanix.sleep.soundservice.action.play";
        String PLAY_MUSIC_ACTION = "com.dalvanix.sleep.soundservice.action.play.custom";
        String PAUSE_MUSIC_ACTION = "com.dalvanix.sleep.soundservice.action.pause.custom";
        String PLAY_HELPER_SOUND_ACTION = "com.dalvanix.sleep.soundservice.action.play.melodies";
        String PAUSE_HELPER_SOUND_ACTION = "com.dalvanix.sleep.soundservice.action.pause.melodies";
        String STOPFOREGROUND_ACTION = "com.dalvanix.sleep.soundservice.action.stopforeground";
        String MAIN_ACTION = "com.dalvanix.sleep.soundservice.action.main";
    }

    /**
     * Posts the notification shown while sound is paused or stopped, with Play and Stop buttons
     * that come back to onStartCommand, and puts the service in the foreground.
     */
    public void showPlaySoundNotification() {
        int smallNotiIcon = R.mipmap.ic_launcher;
        Bitmap bm_icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Intent notificationIntent = new Intent(SoundService.this, HomeActivity.class);
        notificationIntent.setAction(ACTION.MAIN_ACTION);
        // Tapping the notification opens HomeActivity in a fresh task, clearing any activities
        // already in it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);


        Intent playIntent = new Intent(this, SoundService.class);
        playIntent.setAction(ACTION.PLAY_ALL_ACTION);
        // Both service PendingIntents use request code 0 but stay distinct because their intents
        // carry different actions.
        PendingIntent pendingplayIntent = PendingIntent.getService(this, 0, playIntent, 0);


        Intent clearIntent = new Intent(this, SoundService.class);
        clearIntent.setAction(ACTION.STOPFOREGROUND_ACTION);
        PendingIntent pendingclearIntent = PendingIntent.getService(this, 0, clearIntent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(notificationTitle)
                .setTicker(notificationTickerText)
                .setContentText(notificationText)
                .setSmallIcon(smallNotiIcon)
                .setLargeIcon(Bitmap.createScaledBitmap(bm_icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true).addAction(new NotificationCompat.Action(
                        android.R.drawable.ic_media_play, "Play",
                        pendingplayIntent))
                .addAction(new NotificationCompat.Action(
                        android.R.drawable.ic_menu_close_clear_cancel,
                        "Stop", pendingclearIntent)).build();

        // Reusing the same id swaps this notification in place of the Pause version rather than
        // adding a second one.
        startForeground(ACTION.FOREGROUND_SERVICE, notification);
    }

    /**
     * Posts the notification shown while sound plays, with Pause and Stop buttons, then warns if
     * the device media volume is low.
     */
    public void showPauseSoundNotification() {

        int smallNotiIcon = R.mipmap.ic_launcher;
        Bitmap bm_icon = BitmapFactory
                .decodeResource(getResources(), R.mipmap.ic_launcher);
        Intent notificationIntent = new Intent(SoundService.this, HomeActivity.class);
        notificationIntent.setAction(ACTION.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);


        Intent playIntent = new Intent(this, SoundService.class);
        playIntent.setAction(ACTION.PAUSE_ALL_ACTION);
        PendingIntent pendingplayIntent = PendingIntent.getService(this, 0, playIntent, 0);


        Intent clearIntent = new Intent(this, SoundService.class);
        clearIntent.setAction(ACTION.STOPFOREGROUND_ACTION);
        PendingIntent pendingclearIntent = PendingIntent.getService(this, 0, clearIntent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(notificationTitle)
                .setTicker(notificationTickerText)
                .setContentText(notificationText)
                .setSmallIcon(smallNotiIcon)
                .setLargeIcon(
                        Bitmap.createScaledBitmap(bm_icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .addAction(
                        new NotificationCompat.Action(
                                android.R.drawable.ic_media_pause, "Pause",
                                pendingplayIntent))
                .addAction(
                        new NotificationCompat.Action(
                                android.R.drawable.ic_menu_close_clear_cancel, "Stop",
                                pendingclearIntent)).build();
        startForeground(ACTION.FOREGROUND_SERVICE, notification);

        try {
            // Any failure of the volume check is swallowed so the notification update itself is
            // never interrupted.
            checkCurrentVolume();
        } catch (Exception e) {
        }
    }


    private void checkCurrentVolume() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int volume_level = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer percentage of the media stream: level 3 of 15 gives 300 / 15 = 20, below 25, so
        // the toast appears. A maximum of 0 would throw ArithmeticException, which the caller
        // catches.
        if (((volume_level * 100) / maxVolume) < 25) {
            Toast.makeText(this, "Please increase your device volume", Toast.LENGTH_SHORT).show();
        }
    }


    public void closeNotification() {

        // Passing true also removes the notification, and the service is no longer in the
        // foreground.
        stopForeground(true);

    }

    AudioFocusHelper mAudioFocusHelper;

    /**
     * Gives up audio focus before unregistering the receiver.
     */
    public void onDestroy() {
        super.onDestroy();
        onLostAudioFocusLocal();
        musicIntentReciver.unRegisterReciever();

    }

    /**
     * Tracks focus as set by onGainedAudioFocus and onLostAudioFocusLocal.
     */
    boolean hasAudioFocus = false;

    /**
     * Requests focus through mAudioFocusHelper only when a helper has been set.
     */
    @Override
    public void onGainedAudioFocus() {
        hasAudioFocus = true;
        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.requestFocus();
        }

    }

    /**
     * Clears the flag and abandons focus; onDestroy calls this.
     */
    public void onLostAudioFocusLocal() {
        hasAudioFocus = false;

        if (mAudioFocusHelper != null) {
            mAudioFocusHelper.abandonFocus();
        }


    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        onGainedAudioFocus();
    }

    /**
     * Lets bound clients call the service's public methods directly on the same process's
     * instance.
     */
    public class MyBinder extends Binder {
        public SoundService getService() {
            return SoundService.this;
        }
    }

    private final MyBinder mBinder = new MyBinder();

    /**
     * Binding registers the music receiver if no start command has, and loads the default
     * preferences that the sleep timer reads.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (musicIntentReciver == null) {
            musicIntentReciver = new MusicIntentReciver(getBaseContext());
            musicIntentReciver.registerReciever();
        }
        sharedPrefDefault = PreferenceManager.getDefaultSharedPreferences(this);
        return mBinder;
    }

    ///////// For Sleep Timer Code is started here
    boolean isCountDownTimer = false;
    /**
     * The running timer, or null when none runs; at most one exists because startCountDownTime
     * cancels the old one first.
     */
    SleepTimer sleepTimer;

    /**
     * totalTime is in milliseconds: 30 minutes is 1,800,000, giving one tick message about every
     * second until onFinish. setHomeActivityHandler must be called first, because
     * stopCountDownTime sends to that handler.
     */
    public void startCountDownTime(long totalTime) {//time in millisecond

        stopCountDownTime();
        sleepTimer = new SleepTimer(totalTime);
        sleepTimer.start();
    }

    /**
     * The handler receives tick messages, what=1 on cancel and what=2 when the timer ends.
     */
    public void setHomeActivityHandler(Handler handler) {
        handlerSleepTimer = handler;
    }

    /**
     * Sends what=1 whether or not a timer was running, so the home screen can clear its countdown
     * either way.
     */
    public void stopCountDownTime() {

        if (sleepTimer != null) {
            sleepTimer.cancel();
            sleepTimer = null;
        }
        handlerSleepTimer.sendEmptyMessage(1);
    }

    /**
     * Ticks once per second, sending the remaining time to the home-screen handler.
     */
    class SleepTimer extends CountDownTimer {

        TextView txtView_homeScreenCounter;
        Message message;

        Handler handler;

        /**
         * When prefSilent is on, the ringer goes silent for the timer's run. From Android N this
         * needs notification policy access; without it the early return leaves the ringer
         * unchanged.
         */
        public SleepTimer(long millisInFuture) {
            super(millisInFuture, 1000);

            try {
                if (sharedPrefDefault.getBoolean("prefSilent", false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (!n.isNotificationPolicyAccessGranted()) {
                            return;
                        }
                    }

                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {

            // A new Message is needed each tick because the handler owns a message once it is
            // sent; it carries what=0 and the remaining milliseconds under "Time".
            message = new Message();
            Bundle bundle = new Bundle();
            bundle.putLong("Time", millisUntilFinished);
            message.setData(bundle);
            handlerSleepTimer.sendMessage(message);

        }

        @Override
        public void onFinish() {

            // Sound is stopped and the home screen told before the ringer is restored, so those
            // steps still run if restoring is skipped or fails.
            stopAllSounds();
            // what=2 tells the home screen that the timer ran to the end.
            handlerSleepTimer.sendEmptyMessage(2);

            try {
                // Mirrors the constructor: the ringer returns to normal only under the same
                // preference and, from Android N, the same policy access check.
                if (sharedPrefDefault.getBoolean("prefSilent", false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (!n.isNotificationPolicyAccessGranted()) {
                            return;
                        }
                    }


                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /////////// Ended here
}
