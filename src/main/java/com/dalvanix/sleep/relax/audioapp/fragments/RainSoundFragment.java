/*
 * Shows one full-page wallpaper. The arguments hold either an int index or a String URL under the
 * same key, and onCreateView tells the two apart by type. A URL is loaded asynchronously through
 * Picasso, and an index picks a drawable from KeysInteger.wallpaperMusicImages.
 */
package com.dalvanix.sleep.relax.audioapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvanix.sleep.relax.Keys.KeysInteger;
import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.R;
import com.squareup.picasso.Picasso;

/**
 * One wallpaper page of the audio player: a built-in wallpaper by index, or a server wallpaper
 * loaded from its URL.
 */
public class RainSoundFragment extends Fragment {

    View rootView;
    ImageView imgView_rainWallpaper;

    /**
     * Stores the index as an int argument. onCreateView uses it to index
     * KeysInteger.wallpaperMusicImages, so it must lie within that array's bounds.
     */
    public static RainSoundFragment newInstance(int index) {
        RainSoundFragment fragment = new RainSoundFragment();
        Bundle args = new Bundle();
        args.putInt(KeysString.ARG_PARAM1, index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses the same key as the index overload, so a fragment's arguments hold exactly one of the
     * two kinds of wallpaper.
     */
    public static RainSoundFragment newInstance(String wallpaperUrl) {
        RainSoundFragment fragment = new RainSoundFragment();
        Bundle args = new Bundle();
        args.putString(KeysString.ARG_PARAM1, wallpaperUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rain_sound, container, false);
        imgView_rainWallpaper = (ImageView) rootView.findViewById(R.id.imgView_rainWallpaper);
        // get returns the value boxed as it was put: an Integer for newInstance(int) and a String
        // for newInstance(String).
        Object wallpaper = getArguments().get(KeysString.ARG_PARAM1);
        if (wallpaper instanceof String) {
            Picasso.with(getActivity()).load((String) wallpaper).into(imgView_rainWallpaper);
        } else {
            // Any value that is not a String is unboxed as the index; for example, newInstance(2)
            // shows wallpaperMusicImages[2].
            imgView_rainWallpaper.setImageResource(KeysInteger.wallpaperMusicImages[(Integer) wallpaper]);
        }
        return rootView;
    }
}
