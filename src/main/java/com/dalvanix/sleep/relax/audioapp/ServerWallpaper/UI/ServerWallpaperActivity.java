/*
 * Requests the wallpaper list when the screen is created and again from the try-again button.
 * While a request runs, the retry panel is hidden and a progress bar shows. The network callback
 * passes the body as a string, or null on any failure, to getResponse through responseListener.
 * getResponse either parses the "data" array into Wallpaper objects and builds the two-page pager,
 * or shows the retry panel. The activity also owns the InAppHandler that the Available adapter
 * uses for purchases. It forwards activity results to that handler and records a successful
 * purchase in SharedPreference.
 */
package com.dalvanix.sleep.relax.audioapp.ServerWallpaper.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvanix.sleep.relax.Interfaces.NetworkCallBack;
import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Networks.ResultCodes;
import com.dalvanix.sleep.relax.Networks.ApisResponse;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.Adapters.ViewPagerAdapter;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Adapters.FragmentServerDownloadedWallpaperListAdapter;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Fragments.FragmentAvailableWallpaper;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Fragments.FragmentDownloadedWallpaper;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces.ResponseListener;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Models.Wallpaper;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.inapphandler.InAppHandler;
import com.dalvanix.sleep.relax.settings.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Asks the server for its wallpapers and shows them in two tabs: Available (from the server) and
 * Downloaded (from ServerDataSQliteHeler). Leaving it opens the audio player again, which
 * HomeResources finished when it started this screen.
 */
public class ServerWallpaperActivity extends AppCompatActivity implements ResponseListener, InAppHandler.InAppCallBack
{
    /**
     * Holds this same activity, passed where an Activity is needed, such as the pager adapter.
     */
    Activity context;
    ImageView imgView_back;
    ProgressBar progressBar;
    LinearLayout linLayout_tryAgain, linLayout_wallpaperTabs;
    TextView txtView_tryAgain;
    Button btn_tryAgain;
    TabLayout tabLayout_wallpaper;
    ViewPager viewPager_wallpaper;
    ResponseListener responseListener;
    public InAppHandler inAppHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_wallpaper);
        // Utils.context is a static field; this screen points it at itself as soon as the layout
        // is set.
        Utils.context = this;
        context = this;
        responseListener = this;
        // The handler is public because FragmentServerWallpaperListAdapter reaches it through this
        // activity to start a purchase; onDestroy releases it.
        inAppHandler = new InAppHandler(this);
        initResources();
        setTextViewText();
        addViewListener();
        // The request starts last because its callback shows and hides the views found above.
        getWallpapersFromServer();
    }

    private void initResources()
    {
        imgView_back = (ImageView) findViewById(R.id.imgView_back);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        linLayout_tryAgain = (LinearLayout) findViewById(R.id.linLayout_tryAgain);
        txtView_tryAgain = (TextView) findViewById(R.id.txtView_tryAgain);
        btn_tryAgain = (Button) findViewById(R.id.btn_tryAgain);
        linLayout_wallpaperTabs = (LinearLayout) findViewById(R.id.linLayout_wallpaperTabs);
        tabLayout_wallpaper = (TabLayout) findViewById(R.id.tabLayout_wallpaper);
        viewPager_wallpaper = (ViewPager) findViewById(R.id.viewPager_wallpaper);
    }

    private void setTextViewText()
    {
        txtView_tryAgain.setText(R.string.wallpaper_list_failed);
        btn_tryAgain.setText(R.string.wallpaper_try_again);
    }

    private void addViewListener()
    {
        imgView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getWallpapersFromServer();
            }
        });
    }

    private void getWallpapersFromServer()
    {
        // Retry uses this same method, so hiding the retry panel here clears the previous failure
        // before the spinner shows.
        linLayout_tryAgain.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        new ApisResponse().getWallpaper(getPackageName(), new NetworkCallBack() {
            @Override
            public void updateResponse(boolean isResponse, Response<JsonObject> response) {
                // body() is read only when the flag is true; a true flag means ApisResponse saw a
                // non-null body, while a failed call passes a null response.
                responseListener.getResponse(isResponse ? response.body().toString() : null, ResultCodes.wallpaperCall);
            }
        });
    }

    @Override
    public void getResponse(String response, ResultCodes outCome)
    {
        // The answer can arrive after the user has left this screen.
        if (isFinishing()) {
            return;
        }
        // The spinner is hidden for both outcomes, before the branch.
        progressBar.setVisibility(View.GONE);
        // response is the body of a successful answer, or null.
        if (response != null) {
            // The body string is parsed back into a JsonObject; if it has no "data" field, get
            // returns null and Gson yields a null list, which the Available adapter shows as zero
            // rows.
            JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
            ArrayList<Wallpaper> wallpapersList = new Gson().fromJson(jsonObject.get("data"), new TypeToken<ArrayList<Wallpaper>>() {
            }.getType());
            setViewPager(wallpapersList);
        } else {
            linLayout_tryAgain.setVisibility(View.VISIBLE);
        }
    }

    private void setViewPager(ArrayList<Wallpaper> wallpapersList)
    {
        Bundle bundle = new Bundle();
        // Wallpaper is Parcelable, so the list reaches the Available fragment through its
        // arguments bundle under the shared key.
        bundle.putParcelableArrayList(KeysString.WALLPAPERS_LIST_PASSING, wallpapersList);
        FragmentAvailableWallpaper fragmentAvailableWallpaper = new FragmentAvailableWallpaper();
        fragmentAvailableWallpaper.setArguments(bundle);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(fragmentAvailableWallpaper);
        fragments.add(new FragmentDownloadedWallpaper());
        // Page 0 is Available and page 1 is Downloaded; the index check in onPageSelected depends
        // on this order.
        viewPager_wallpaper.setAdapter(new ViewPagerAdapter(context, getSupportFragmentManager(), fragments));

        // Tabs are added in the same order as the pages, so tab index and page index match.
        tabLayout_wallpaper.addTab(tabLayout_wallpaper.newTab().setText(R.string.wallpaper_tab_available));
        tabLayout_wallpaper.addTab(tabLayout_wallpaper.newTab().setText(R.string.wallpaper_tab_downloaded));
        // These two listeners link both ways: swiping selects the matching tab, and tapping a tab
        // moves the pager.
        viewPager_wallpaper.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout_wallpaper));
        tabLayout_wallpaper.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager_wallpaper));
        viewPager_wallpaper.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both pages stay alive, so the Downloaded page re-reads the database when it is
                // shown, to list what was downloaded on the Available page.
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_wallpaperDownloaded);
                // The Downloaded page's list may not exist yet when selected, so it reloads only
                // when found.
                if (position == 1 && recyclerView != null) {
                    ((FragmentServerDownloadedWallpaperListAdapter) recyclerView.getAdapter()).reloadWallpapers();
                }
            }
        });
        linLayout_wallpaperTabs.setVisibility(View.VISIBLE);
    }

    @Override
    public void successPurchase(String typeOfPurchase)
    {
        // typeOfPurchase is not examined, so any successful purchase sets the flag that the
        // Available adapter reads on each download tap.
        SharedPreference sharedPreference = new SharedPreference();
        // As in the video player, a purchase records the in-app status that unlocks paid
        // wallpapers.
        sharedPreference.saveInAppStatusForAd(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The in-app handler sees each result first; only results it does not consume reach the
        // default handling.
        if (!inAppHandler.handleActivityResultForInApp(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // The back arrow also comes here, so both ways out reopen the audio player and close this
        // screen.
        startActivity(new Intent(context, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The handler created in onCreate is released together with the activity.
        inAppHandler.onDestroy();
    }
}
