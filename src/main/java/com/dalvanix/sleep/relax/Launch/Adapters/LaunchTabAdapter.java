/*
 * Supplies four pager tabs in a fixed order: Home, Meditation, Music and Feedback. getItem and
 * getPageTitle map the same positions to the same tab. FragmentPagerAdapter calls getItem only
 * when the fragment manager holds no fragment for that position, so a new fragment is not created
 * on every swipe.
 */
package com.dalvanix.sleep.relax.Launch.Adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvanix.sleep.relax.Launch.Fragments.Feedback;
import com.dalvanix.sleep.relax.Launch.Fragments.HomeFrag;
import com.dalvanix.sleep.relax.Launch.Fragments.MeditationFrag;
import com.dalvanix.sleep.relax.Launch.Fragments.MusicFrag;

public class LaunchTabAdapter extends FragmentPagerAdapter {

    private Activity context;

    public LaunchTabAdapter(Activity context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment = null;

        // Positions outside 0 to 3 fall back to a new HomeFrag instead of returning null.
        switch (position) {
            case 0:
                fragment = new HomeFrag();
                break;
            case 1:
                fragment = new MeditationFrag();
                break;
            case 2:
                fragment = new MusicFrag();
                break;
            case 3:
                fragment = new Feedback();
                break;
            default:
                fragment = new HomeFrag();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must equal the number of switch cases in getItem and getPageTitle; raising it alone
        // would add extra Home tabs.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String title = "Home";
        switch (position) {
            case 0:
                title = "Home";
                break;
            case 1:
                title = "Meditation";
                break;
            case 2:
                title = "Music";
                break;
            case 3:
                title = "Feedback";
                break;
            default:
                title = "Home";
                break;
        }

        return title;
    }
}
