/*
 * Serves page fragments from a list the caller builds, so page count and order follow that list
 * exactly. The list reference is stored as passed rather than copied, and positions map one-to-one
 * onto list indexes.
 */
package com.dalvanix.sleep.relax.audioapp.Adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the audio player: one wallpaper fragment each, in the order given.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    Activity context;
    ArrayList<Fragment> fragmentsList;

    public ViewPagerAdapter(Activity context, FragmentManager fragmentManager, ArrayList<Fragment> fragmentsList) {
        super(fragmentManager);
        this.context = context;
        this.fragmentsList = fragmentsList;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for positions 0 to getCount() - 1, so each index is a valid list
        // index.
        return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentsList.size();
    }
}
