/*
 * Callbacks for audio focus changes; onLostAudioFocus passes whether the loss allows ducking.
 */
package com.dalvanix.sleep.relax.Interfaces;

public interface MusicFocusableInterface {

    public void onGainedAudioFocus();
    public void onLostAudioFocus(boolean canDuck);

}
