package com.dalvanix.sleep.relax.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalvanix.sleep.relax.services.SoundService;

public class MusicIntentReciver extends BroadcastReceiver {
    String intentFilter = "android.media.AUDIO_BECOMING_NOISY";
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
            mContext.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction()
                .equals("android.media.AUDIO_BECOMING_NOISY")) {

            Intent in = new Intent(context, SoundService.class);
            in.setAction("com.dalvanix.sleep.soundservice.action.pause");
            context.startService(in);

        }
    }
}
