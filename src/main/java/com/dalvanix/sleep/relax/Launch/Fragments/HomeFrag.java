/*
 * Shows the home screen with one button for audio and one for video. The audio button first sends
 * SoundService a stop-foreground action and then opens HomeActivity. The video button opens
 * VideoListActivity only when Utils reports an internet connection, and otherwise shows a toast.
 * The layout is inflated once and reused across onCreateView calls.
 */
package com.dalvanix.sleep.relax.Launch.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;
import com.dalvanix.sleep.relax.videoapp.UI.VideoListActivity;

public class HomeFrag extends Fragment implements View.OnClickListener {

    View rootView;
    Activity context;

    ImageView imgView_audio, imgView_video;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only when rootView is null, so the listeners are attached once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            context = getActivity();
            initResources();
            setTextViewText();
            addViewListener();
        }
        return rootView;
    }

    private void initResources() {
        imgView_audio = (ImageView) rootView.findViewById(R.id.imgView_audio);
        imgView_video = (ImageView) rootView.findViewById(R.id.imgView_video);
    }

    private void setTextViewText() {

    }

    private void addViewListener() {
        imgView_audio.setOnClickListener(this);
        imgView_video.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgView_audio:
                startAudioHomeActivity();
                break;

            case R.id.imgView_video:
                // The video screen needs the network, so the connection is checked before the
                // screen opens.
                if(Utils.isInternetConnected()) {
                    startVideoHomeActivity();
                } else {
                    Toast.makeText(context, "No Internet ! connect to internet please :)", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    public void startAudioHomeActivity() {
        // The sounds are stopped before HomeActivity starts, so the audio screen opens with
        // nothing playing from the service.
        stopAudioSounds();
        context.startActivity(new Intent(context, HomeActivity.class));
    }

    public void startVideoHomeActivity() {
        context.startActivity(new Intent(context, VideoListActivity.class));
    }

    public void stopAudioSounds() {
        Intent in = new Intent(context, SoundService.class);
        in.setAction(SoundService.ACTION.STOPFOREGROUND_ACTION);
        // The stop request is sent as an Intent action through startService, and the service
        // decides what stopping the foreground means.
        context.startService(in);
    }
}
