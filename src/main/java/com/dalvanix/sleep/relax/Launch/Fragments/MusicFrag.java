package com.dalvanix.sleep.relax.Launch.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvanix.sleep.relax.Launch.Resources.MusicFragRes;
import com.dalvanix.sleep.relax.R;

/**
 * The Music tab. MusicFragRes loads and shows its list.
 */
public class MusicFrag extends Fragment {

    View rootView;
    Activity context;
    MusicFragRes musicFragRes;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and its list are built once and kept across view re-creation, so the pages
        // already loaded stay.
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_music, container, false);
            // Taken only on the first creation, so MusicFragRes keeps this activity for as long as
            // the fragment keeps its view.
            context = getActivity();
            musicFragRes = new MusicFragRes(context, rootView);
        }
        return rootView;
    }
}
