/*
 * Streams one meditation sound from the network through a MediaPlayer this class owns. The
 * constructor reads the SoundList from the launching Intent, finds the views, and wires the play
 * buttons and the volume bar. The first tap hands the sound's URL to the Player AsyncTask. Player
 * prepares the stream off the main thread, then starts playback and a once-a-second countdown. The
 * click handler, the task and onDestroy share the flags playPause, initialStage, isBuffering and
 * isDestroyed. Together these flags decide whether a tap streams, resumes or pauses, and which
 * code releases the player.
 */
package com.dalvanix.sleep.relax.Meditation.resources;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Meditation.models.SoundList;
import com.dalvanix.sleep.relax.Meditation.ui.MedBufferPlayerActivity;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;

public class MedBufferPlayerRes implements View.OnClickListener {


    MedBufferPlayerActivity context;
    SoundList soundObj;

    ImageView imgView_play, imgView_centerPlay;
    TextView txtView_soundName, txtView_soundProgressTxt;

    //seek bar
    private SeekBar seekBar_medPlayerVol;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Holds what the last tap asked for. It is true after a play tap, and false after a pause tap,
     * a failed prepare or completion. It can be true while the stream is still buffering and
     * nothing plays yet.
     */
    private boolean playPause = false;
    /**
     * True while no data source is prepared: at start, and again after completion resets the
     * player. While it is true, a play tap streams the URL anew instead of resuming.
     */
    private boolean initialStage = true;
    // True while Player prepares the stream on its own thread.
    private boolean isBuffering = false;
    /**
     * Set by onDestroy so that a Player task finishing later releases the player instead of
     * starting playback.
     */
    private boolean isDestroyed = false;
    private MediaPlayer mediaPlayer;
    private ProgressDialog progressDialog;
    /**
     * Last volume taken from the bar; it starts at full volume, 1.0.
     */
    private float volumeHomeMusic = 1.0f;


    public MedBufferPlayerRes(Activity context) {
        // The cast requires the host to be a MedBufferPlayerActivity; any other Activity throws
        // ClassCastException here.
        this.context = (MedBufferPlayerActivity) context;

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        progressDialog = new ProgressDialog(context);

        // The order matters: soundObj must be read before its name is shown, and the views must be
        // found before listeners are attached.
        getIntentData();
        initResources();
        setTextViewText();
        setAddViewListener();
    }

    /*intent data*/
    private void getIntentData() {
        Intent intent = context.getIntent();
        // The Intent must carry a Serializable SoundList under MED_SOUND, since getExtras()
        // returns null when there are no extras.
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
                setHomeMusicVolume(progress); //change the player volume
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    //set home music volume
    public void setHomeMusicVolume(float value) {
        // Divides bar progress by 100 to get the player's gain, so progress 40 gives 0.4. The
        // value is stored even while the player is null.
        volumeHomeMusic = (float) (value * 1.0 / 100);
        Log.d("Helper volume", "" + volumeHomeMusic);

        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volumeHomeMusic, volumeHomeMusic);
        }
    }

    /* seekbar */
    protected void initializeSeekBar() {
        // The runnable posts itself again every 1000 ms, so the countdown keeps updating until
        // onDestroy removes it. The null check skips ticks once the player has been released.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    // The player reports milliseconds; dividing by 1000 gives whole seconds.
                    int mCurrentPosition = mediaPlayer.getCurrentPosition() / 1000;
                    getAudioStats(mCurrentPosition);
                }

                mHandler.postDelayed(mRunnable, 1000);
            }
        };

        mHandler.postDelayed(mRunnable, 1000);
    }

    protected void getAudioStats(int mCurrentPosition) {
        int duration = mediaPlayer.getDuration() / 1000;
        // Seconds left: for a 300 s track at position 120 s, due is 180, which Utils.secToTime
        // formats for display.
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
                // There are three cases. A first play streams the sound through Player, a later
                // play resumes the paused player, and a tap while playPause is true pauses.
                if (!playPause) {
                    if (initialStage) {
                        String url = Utils.getMeditationSoundBaseURL() + soundObj.getSoundPath();
                        // Preparing a network stream blocks, so it runs in the AsyncTask rather
                        // than on the main thread.
                        new Player().execute(url);
                    } else {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            imgView_play.setSelected(true);
                        }
                    }
                    // Set right away, before Player finishes; onPostExecute clears it again if
                    // preparing fails.
                    playPause = true;
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        imgView_play.setSelected(false);
                    }
                    playPause = false;
                }
                break;
            default:
                break;
        }
    }


    public void onStop() {
    }

    public void onDestroy() {
        // Recorded first so that a Player still running sees it in onPostExecute.
        isDestroyed = true;
        if (mHandler != null) {
            // Cancels the pending countdown tick, which would otherwise keep posting itself.
            mHandler.removeCallbacks(mRunnable);
        }
        // While Player still buffers on its thread, its onPostExecute releases the player instead.
        if (mediaPlayer != null && !isBuffering) {
            mediaPlayer.reset();
            mediaPlayer.release();
            // Set to null so the countdown's null check and later calls no longer touch the
            // released player.
            mediaPlayer = null;
        }
    }

    class Player extends AsyncTask<String, Void, Boolean> {


        @Override
        protected Boolean doInBackground(String... strings) {
            Boolean prepared = false;
            try {
                // Runs on the background thread against the shared player. setDataSource needs the
                // player idle, which a new player or a reset one is.
                mediaPlayer.setDataSource(strings[0]);

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion restores the starting flags, and reset clears the data
                        // source. The next tap then streams from the URL again.
                        initialStage = true;
                        playPause = false;

                        mp.stop();
                        mp.reset();
                        imgView_play.setSelected(false);
                    }
                });
                mediaPlayer.prepare();
                prepared = true;
            } catch (Exception e) {
                e.printStackTrace();
                prepared = false;
            }

            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs on the main thread. Clearing isBuffering first lets the onDestroy call below
            // actually release the player, e.g. when the screen closed mid-buffering.
            isBuffering = false;
            if (isDestroyed) {
                onDestroy();
                return;
            }
            if (aBoolean) {
                // Sends STOPFOREGROUND_ACTION to SoundService before this stream starts playing.
                stopAudioSounds();
                imgView_play.setSelected(true);
                mediaPlayer.start();
                // From now on, taps pause and resume this prepared player instead of streaming
                // again.
                initialStage = false;

                initializeSeekBar();
            } else {
                // Nothing plays; the reset player lets the next tap stream the URL again.
                mediaPlayer.reset();
                playPause = false;
                Toast.makeText(context, "Error playing sound, please try again.", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }

        public void stopAudioSounds() {
            // Built as an explicit Intent for SoundService, which startService delivers with the
            // action set below.
            Intent in = new Intent(context, SoundService.class);
            in.setAction(SoundService.ACTION.STOPFOREGROUND_ACTION);
            context.startService(in);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before background work begins, so an onDestroy during preparing leaves the
            // release to onPostExecute.
            isBuffering = true;
            progressDialog.setMessage("Buffering...");
            // Not cancelable, so the user waits until onPostExecute closes the dialog.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
