/*
 * Listens for the audio-becoming-noisy broadcast, sent for example when headphones are unplugged,
 * and asks SoundService to pause all sounds. The owner registers it with registerReciever and must
 * call unRegisterReciever when done.
 */
package com.dalvanix.sleep.relax.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.dalvanix.sleep.relax.services.SoundService;

public class MusicIntentReciver extends BroadcastReceiver {
    String intentFilter = AudioManager.ACTION_AUDIO_BECOMING_NOISY;
    IntentFilter becomingNoisyFilter;
    Context mContext;

    public MusicIntentReciver(Context mContext) {
        this.mContext = mContext;
        becomingNoisyFilter = new IntentFilter(intentFilter);
    }

    public void registerReciever() {
        mContext.registerReceiver(this, becomingNoisyFilter);
    }

    public void unRegisterReciever() {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here, so a second call has no effect.
            mContext.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the noisy action starts the pause, matching the single action in the filter.
        if (intent.getAction()
                .equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {

            Intent in = new Intent(context, SoundService.class);
            in.setAction(SoundService.ACTION.PAUSE_ALL_ACTION);
            context.startService(in);

        }
    }
}
