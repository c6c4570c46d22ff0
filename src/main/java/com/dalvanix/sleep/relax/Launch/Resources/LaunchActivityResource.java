/*
 * Connects the launch screen's tab strip to its pages. The constructor finds the tab layout and
 * view pager in the given activity, gives the pager a LaunchTabAdapter built on the activity's
 * support fragment manager, and binds the tabs to the pager so that choosing a tab and swiping
 * stay in step.
 */
package com.dalvanix.sleep.relax.Launch.Resources;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dalvanix.sleep.relax.Launch.Adapters.LaunchTabAdapter;
import com.dalvanix.sleep.relax.Launch.UI.LaunchActivity;
import com.dalvanix.sleep.relax.R;

public class LaunchActivityResource {
    LaunchActivity context;
    TabLayout      homeTabLayout;
    ViewPager      homeViewPager;

    /**
     * Needs the activity's layout to be set already, or findViewById returns null and setAdapter
     * throws.
     */
    public LaunchActivityResource(LaunchActivity context) {
        this.context = context;

        initResource();
        setTextViewText();
        addViewListener();
    }

    private void initResource() {
        tabLayoutSetup();
    }

    private void tabLayoutSetup() {
        homeTabLayout = context.findViewById(R.id.homeTabLayout);
        homeViewPager = context.findViewById(R.id.homeViewPager);

        LaunchTabAdapter launchTabAdapter = new LaunchTabAdapter(context, context.getSupportFragmentManager());
        homeViewPager.setAdapter(launchTabAdapter);

        homeTabLayout.setupWithViewPager(homeViewPager);
    }

    private void setTextViewText() {

    }

    private void addViewListener() {

    }
}
