/*
 * Wraps a MediaPlayer from MediaPlayer.create, which returns it already prepared, so the
 * constructor can set looping and start playback at once. The other methods pass straight through
 * to the wrapped player.
 */
package com.dalvanix.sleep.relax.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * A MediaPlayer that starts playing as soon as it is created, looping when asked. create returns
 * null where MediaPlayer.create does (media that cannot be opened).
 */
public class LoopMediaPlayer {

    MediaPlayer mediaPlayer;

    /**
     * Private, so only the create methods build it; they guarantee a non-null, prepared player
     * before start is called.
     */
    private LoopMediaPlayer(MediaPlayer mediaPlayer, boolean loop) {
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setLooping(loop);
        mediaPlayer.start();
    }

    public static LoopMediaPlayer create(Context context, int rawRes, boolean loop) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        // Returns null instead of wrapping a failed player, so callers must check the result
        // before use.
        return player == null ? null : new LoopMediaPlayer(player, loop);
    }

    public static LoopMediaPlayer create(Context context, Uri uri, boolean loop) {
        MediaPlayer player = MediaPlayer.create(context, uri);
        return player == null ? null : new LoopMediaPlayer(player, loop);
    }

    public void setVolume(float volume) {
        // The same value goes to the left and right channels; MediaPlayer expects 0.0 to 1.0.
        mediaPlayer.setVolume(volume, volume);
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public void reset() {
        mediaPlayer.reset();
    }

    public void release() {
        // After release, the wrapped player can no longer be used, so no other method should be
        // called on this object.
        mediaPlayer.release();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }
}
