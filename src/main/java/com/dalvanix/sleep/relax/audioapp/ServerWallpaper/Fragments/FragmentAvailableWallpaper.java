/*
 * Shows the wallpapers passed in through the fragment's arguments as a three-column grid, and
 * redraws that grid whenever the shared deletion observer notifies it. onCreateView builds the
 * view once and keeps it in rootView, so reading arguments, creating the adapter and registering
 * with the observer happen only on the first call. getBundledData has to run before initResource
 * because the adapter is built around wallpapersList. Registration made in initResource is undone
 * in onDestroy, and update only asks the adapter to rebind the list it already holds.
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

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Adapters.FragmentServerWallpaperListAdapter;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Models.Wallpaper;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Observer.DeleteWallpaperObserver;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class FragmentAvailableWallpaper extends Fragment implements Observer
{
    /**
     * Cached across onCreateView calls; its being non-null is what skips the setup steps.
     */
    View rootView;
    Activity context;
    RecyclerView recyclerView_wallpaperAvailable;
    FragmentServerWallpaperListAdapter fragmentServerWallpaperListAdapter;
    /**
     * Read from the arguments and handed to the adapter, which renders from this list.
     */
    ArrayList<Wallpaper> wallpapersList;
    DeleteWallpaperObserver deleteWallpaperObserver;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A second call returns the same view without inflating again or adding this fragment to
        // the observer a second time.
        if(rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_available_wallpaper, container, false);
            context = getActivity();
            // Must come before initResource, otherwise the adapter would be created with a null
            // list.
            getBundledData();
            initResource();
            setTextViewText();
            addViewListener();
        }
        return rootView;
    }

    private void getBundledData()
    {
        // A missing key leaves this null.
        wallpapersList = getArguments().getParcelableArrayList(KeysString.WALLPAPERS_LIST_PASSING);
    }

    private void initResource()
    {
        deleteWallpaperObserver = DeleteWallpaperObserver.getObserver();
        // Registers with the shared observer so deletions elsewhere trigger update(), until
        // onDestroy removes this fragment again.
        deleteWallpaperObserver.addObserver(this);

        fragmentServerWallpaperListAdapter = new FragmentServerWallpaperListAdapter(context, wallpapersList);

        recyclerView_wallpaperAvailable = (RecyclerView) rootView.findViewById(R.id.recyclerView_wallpaperAvailable);

        // Tells RecyclerView that item changes do not alter the list's own size, so it can skip
        // re-measuring the container.
        recyclerView_wallpaperAvailable.setHasFixedSize(true);

        final int numberOfColumns = 3;
        recyclerView_wallpaperAvailable.setLayoutManager(new GridLayoutManager(context, numberOfColumns));
        recyclerView_wallpaperAvailable.setAdapter(fragmentServerWallpaperListAdapter);
    }

    private void setTextViewText()
    {

    }

    private void addViewListener()
    {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in initResource; without it the observer keeps a reference to the
        // destroyed fragment and keeps calling update on it.
        DeleteWallpaperObserver.getObserver().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // The observable and its argument are ignored, so the whole grid is rebound on each
        // notification, on whichever thread called notifyObservers.
        fragmentServerWallpaperListAdapter.notifyDataSetChanged();
    }
}
