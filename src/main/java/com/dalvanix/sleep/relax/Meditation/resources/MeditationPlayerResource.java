/*
 * Controls a meditation sound that plays from device storage through the host activity's
 * SoundService rather than through a player of its own. The constructor reads the SoundList from
 * the Intent, finds the views and wires the buttons and the volume bar. Every action goes through
 * context.soundService, so that field must be set before any tap or bar move. The play button's
 * selected state is the only record of whether the sound is playing. A Handler loop polls the
 * service's meditationPlayer once a second to show the time left.
 */
package com.dalvanix.sleep.relax.Meditation.resources;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Meditation.models.SoundList;
import com.dalvanix.sleep.relax.Meditation.ui.MeditationPlayerActivity;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.settings.Utils;

public class MeditationPlayerResource implements View.OnClickListener {


    MeditationPlayerActivity context;
    SoundList soundObj;

    ImageView imgView_play, imgView_centerPlay;
    TextView txtView_soundName, txtView_soundProgressTxt;

    //seek bar
    private SeekBar seekBar_medPlayerVol;
    private Handler mHandler;
    private Runnable mRunnable;


    public MeditationPlayerResource(Activity context) {
        // The cast requires the host to be a MeditationPlayerActivity, whose soundService field
        // this class uses throughout.
        this.context = (MeditationPlayerActivity) context;

        getIntentData();
        initResources();
        setTextViewText();
        setAddViewListener();
    }

    /*intent data*/
    private void getIntentData() {
        Intent intent = context.getIntent();
        // The Intent must carry a Serializable SoundList under MED_SOUND.
        soundObj = (SoundList) intent.getExtras().getSerializable(KeysString.MED_SOUND);
    }

    //initialize the resources
    private void initResources() {
        mHandler = new Handler();

        txtView_soundName = (TextView) context.findViewById(R.id.txtView_soundName);
        seekBar_medPlayerVol = (SeekBar) context.findViewById(R.id.seekBar_medPlayerVol);
        imgView_play = (ImageView) context.findViewById(R.id.imgView_play);
        imgView_centerPlay = (ImageView) context.findViewById(R.id.imgView_centerPlay);
        txtView_soundProgressTxt = (TextView) context.findViewById(R.id.txtView_soundProgressTxt);
    }

    //set the text for textview
    private void setTextViewText() {
        txtView_soundName.setText(soundObj.getName());
    }

    //addview listener
    private void setAddViewListener() {
        imgView_play.setOnClickListener(this);
        imgView_centerPlay.setOnClickListener(this);

        //set seek bar change
        seekBar_medPlayerVol.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean b) {
                progress = progresValue;
                // Passes the raw bar progress to the service without dividing it, unlike the
                // streaming screen, which scales it by 100.
                context.soundService.setMeditationVolume(progress); //change the meditation sound volume
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /* seekbar */
    protected void initializeSeekBar() {
        // Each tick posts the runnable again 1000 ms later, so the loop runs until onDestroy
        // removes it.
        mRunnable = new Runnable() {
            @Override
            public void run() {

                // Reads the service's player on every tick; when that player is null, the tick
                // only reschedules.
                if (context.soundService.meditationPlayer != null) {
                    int mCurrentPosition = context.soundService.meditationPlayer.getCurrentPosition() / 1000;
                    getAudioStats(mCurrentPosition);
                }

                mHandler.postDelayed(mRunnable, 1000);
            }
        };

        mHandler.postDelayed(mRunnable, 1000);
    }

    protected void getAudioStats(int mCurrentPosition) {
        int duration = context.soundService.meditationPlayer.getDuration() / 1000;
        // For a 600 s sound at 450 s, due is 150 seconds, which Utils.secToTime formats.
        int due = duration - mCurrentPosition;
        txtView_soundProgressTxt.setText(Utils.secToTime(due));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgView_play:
            case R.id.imgView_centerPlay:
                imgView_centerPlay.setVisibility(View.GONE);
                txtView_soundProgressTxt.setVisibility(View.VISIBLE);

                // selected means the sound is playing, so stop it
                if (imgView_play.isSelected()) {
                    // Stopping goes through the service. The countdown loop keeps running, and
                    // only onDestroy cancels it.
                    context.soundService.stopMeditationSound();
                    imgView_play.setSelected(false);
                } else {
                    //else needs to play
                    playSound();
                }
                break;
        }
    }


    public void playSound() {
        // Plays only when Utils.isFileAvailable reports the sound's file; otherwise the user is
        // asked to download it again.
        if (Utils.isFileAvailable(soundObj.getSoundPath())) {
            if (context.soundService.isAnySoundPlaying()) {
                // Other sounds in the service are stopped first, so the meditation plays alone.
                context.soundService.stopAllSounds();
            }
            // The path is the storage directory constant joined to the sound's relative path, then
            // parsed into a Uri for the service.
            String musicPath = KeysString.STORAGE_MEMORY_SOUND_PATH + soundObj.getSoundPath();
            context.soundService.startMeditationWithUri(Uri.parse(musicPath));
            imgView_play.setSelected(true);
            // Each successful start creates and posts a new countdown runnable.
            initializeSeekBar(); //for duration time
        } else {
            Toast.makeText(context, "Error finding sound, please Download sound again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only stops the countdown; the sound playing in SoundService is left as it is.
     */
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

}
