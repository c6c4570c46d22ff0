/*
 * Shows a three-column grid through FragmentServerDownloadedWallpaperListAdapter, which gets only
 * the activity, so no item list is passed in from this fragment. Unlike the available-wallpaper
 * fragment, each onCreateView call inflates a new view and builds a new adapter, and no observer
 * is registered.
 */
package com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Adapters.FragmentServerDownloadedWallpaperListAdapter;

public class FragmentDownloadedWallpaper extends Fragment
{
    View rootView;
    Activity context;
    RecyclerView recyclerView_wallpaperDownloaded;
    FragmentServerDownloadedWallpaperListAdapter fragmentSDWPListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // No null check on rootView here, so every view recreation rebuilds the whole grid.
        rootView = inflater.inflate(R.layout.fragment_downloaded_wallpaper, container, false);
        context = getActivity();
        initResource();
        setTextViewText();
        addViewListener();
        return rootView;
    }

    private void initResource()
    {
        // Only the activity is passed; the items come from the adapter itself, not from arguments.
        fragmentSDWPListAdapter = new FragmentServerDownloadedWallpaperListAdapter(context);

        recyclerView_wallpaperDownloaded = (RecyclerView) rootView.findViewById(R.id.recyclerView_wallpaperDownloaded);

        // Grid size does not depend on item changes, letting RecyclerView skip re-measuring the
        // container.
        recyclerView_wallpaperDownloaded.setHasFixedSize(true);

        final int numberOfColumns = 3;
        recyclerView_wallpaperDownloaded.setLayoutManager(new GridLayoutManager(context, numberOfColumns));
        recyclerView_wallpaperDownloaded.setAdapter(fragmentSDWPListAdapter);
    }

    private void setTextViewText()
    {

    }

    private void addViewListener()
    {
    }

}
