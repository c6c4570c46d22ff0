/*
 * Requests and releases music-stream audio focus, and passes the system's focus changes on to the
 * MusicFocusableInterface given at construction. The helper registers itself as the listener when
 * it requests focus and passes itself again when it abandons focus. That lets the system match the
 * release to the registration this instance made. Focus changes arrive through onAudioFocusChange,
 * which turns each kind of gain or loss into a call on the focusable.
 */
package com.dalvanix.sleep.relax.helper;

import android.content.Context;
import android.media.AudioManager;

import com.dalvanix.sleep.relax.Interfaces.MusicFocusableInterface;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager mAudioManager;
    MusicFocusableInterface mFocusable;

    public AudioFocusHelper(Context ctx, MusicFocusableInterface focusable) {
        mFocusable = focusable;
        mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    /*
   * This method request audio focus by every time app play audio
   * */
    public boolean requestFocus(){
        // Returns true only when the system grants focus at once; any other result from the
        // request gives false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAudioManager.requestAudioFocus(this,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    /*
     * Abandon audio
     * every time app stop playing audio
     */
    public boolean abandonFocus(){
        // Returns true when the system accepts the release of the focus held by this listener.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // With no focusable set, every focus change is ignored.
        if(null != mFocusable){
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    mFocusable.onGainedAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent and transient losses both pass false, and only the can-duck loss
                // passes true. Focus values not listed fall through the switch and do nothing.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mFocusable.onLostAudioFocus(false);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    mFocusable.onLostAudioFocus(true);
                    break;
            }
        }
    }
}
