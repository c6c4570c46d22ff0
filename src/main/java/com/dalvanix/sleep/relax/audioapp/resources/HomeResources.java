/*
 * Drives the home screen of a sleep-sound player, with the activity passed in as the owner of
 * every view, the sound service, billing and permissions. The constructor finds the views,
 * restores saved volumes, sound choices and the page index from shared preferences, builds a pager
 * of built-in pages followed by one page per downloaded wallpaper, and then wires the listeners.
 * Page swipes, footer clicks, list taps and drawer items all end up changing the sound service's
 * playback and writing the new choice back to preferences, so the next launch restores the same
 * state. The footer play/pause label, the selected state of the two toggle icons and a shared
 * custom-music index hold the playback state that these handlers read and update.
 */
package com.dalvanix.sleep.relax.audioapp.resources;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvanix.sleep.relax.Keys.KeysBoolean;
import com.dalvanix.sleep.relax.Keys.KeysInteger;
import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Launch.Models.AudioMusicModel;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.application.MyApplication;
import com.dalvanix.sleep.relax.audioapp.Adapters.ListViewCustomMusicAdapter;
import com.dalvanix.sleep.relax.audioapp.Adapters.ListViewGallAdapter;
import com.dalvanix.sleep.relax.audioapp.Adapters.TimerGridAdapter;
import com.dalvanix.sleep.relax.audioapp.Adapters.ViewPagerAdapter;
import com.dalvanix.sleep.relax.audioapp.Adapters.WallpaperMusicListAdapter;
import com.dalvanix.sleep.relax.audioapp.Adds.InterestialAdHelper;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Helpers.ServerDataSQliteHeler;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces.ResponseListener;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Models.Wallpaper;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Observer.DeleteWallpaperObserver;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.UI.ServerWallpaperActivity;
import com.dalvanix.sleep.relax.audioapp.fragments.RainSoundFragment;
import com.dalvanix.sleep.relax.audioapp.models.Timer;
import com.dalvanix.sleep.relax.audioapp.models.WallpaperMusicsModel;
import com.dalvanix.sleep.relax.audioapp.transformer.FadingTransformer;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.audioapp.ui.SettingActivity;
import com.dalvanix.sleep.relax.helper.Fonts;
import com.dalvanix.sleep.relax.ratioresolver.CustomViewHandler;
import com.dalvanix.sleep.relax.settings.Utils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Serves as the pager's page listener, the one click listener shared by the footer, panel and
 * drawer-header views, the drawer's item listener, and an observer of wallpaper deletion; touch
 * events on the pager and the blur overlay go to the activity instead.
 */
public class HomeResources implements ViewPager.OnPageChangeListener, View.OnClickListener, Observer, NavigationView.OnNavigationItemSelectedListener {
    // fields here
    public ViewPager viewpager_homeactivity;
    TextView txtView_gallery;
    HomeActivity context;
    ViewPagerAdapter viewPagerAdapterObj;
    SharedPreference preferenceHomeResource;
    public FrameLayout layout_footerPlayPause;
    LinearLayout linLayout_footerMusic, linLayout_footerTimer;
    public TextView txt_sound_screen_music, txt_sounds_screen_helper_sounds;
    LinearLayout linLayout_wallpaperList;
    TextView txt_homeactivity_footer_timer, txt_homeactivity_footer_sound;
    public TextView txt_homeactivity_footer_play_pause, txtView_volWallpaperMus, txtView_volDesireMus, txtView_customMusic;
    /**
     * Saved pager page and saved helper-sound index. Both are reloaded from preferences before use
     * in the play/pause and helper-toggle handlers, so a stale value here is corrected at those
     * points.
     */
    int lastPositionForWallpaper = 0, lastPositionForHelper = 0;
    String[] wallPaperNames;
    ArrayList<String> wallpaperNamesList;
    // timer
    ArrayList<Timer> timerArrayList;
    public GridView grid_homeactivity_timer;
    public TextView txtView_timerCountDown, txtView_wallpaperHelperSound;
    TimerGridAdapter timerGridAdapterObj;
    // desire music
    public LinearLayout linLayout_musicLists;
    LinearLayout linLayout_customGalleryLists;
    public ListView listView_customeMusic;
    /**
     * Downloaded music rows read from the local database once, in initDesireMusic; the
     * custom-music adapter and the resume logic in the custom-music toggle both index into this
     * same list.
     */
    private ArrayList<AudioMusicModel> serverMusicListForAdapter;
    public TextView txtView_rainVolume;
    ArrayList<Fragment> allViewsForRain;
    ImageView img_upgrade_to_pro, img_monthly_subscription;
    ListView listView_galleryMusic;
    public AppCompatTextView txt_homeactivity_header_bg_name; // set wallpaper name, timer and rainsounds
    public FrameLayout frameLayout_topHeading;
    ServerDataSQliteHeler serverDataSQliteHeler;
    ArrayList<Wallpaper> serverWallpapers;
    public ImageView img_homeactivity_footer_play_pause, imgView_addFromGall, imgView_customMusic;
    LinearLayout layout_playPause;
    public ImageView img_homeactivity_footer_timer, img_homeactivity_footer_sound, imgView_wallpaperHelperSound;
    ImageView imgView_serverWallpaper_download;
    ImageView imgView_app1, imgView_app2;
    public LinearLayout linLayout_galleryTab;
    ListViewGallAdapter gallAdapter;
    // wallpaperMusic
    public LinearLayout containerWallpaperMusic;
    public SeekBar seekBar_volDesMus, seekBar_volWallpaperMus;
    String[] wallpaperMusicsNames;
    WallpaperMusicListAdapter wallpaperMusicListAdapter;
    ListView listView_wallpaperMusic;
    /**
     * Created lazily the first time the music panel opens, so it stays null until then.
     */
    public ListViewCustomMusicAdapter musicAdapter;
    public View container_homeactivity_tutorial, container_homeactivity_blur, container_upgrade_to_pro, container_homeactivity_blur_inapp;
    ImageView opacitedBg;
    CustomViewHandler grid_homeactivity_timer_handler;
    ResponseListener responseListener;
    DeleteWallpaperObserver deleteWallpaperObserver;
    SharedPreferences sharedPref;
    DrawerLayout drawer_layout;
    private NavigationView nav_view_home;
    SharedPreference sharedPreference;
    /**
     * Gallery song paths cached after the first successful query. A null result is queried again
     * on the next tap, but an empty array is kept and only leads to the "no songs" toast.
     */
    public String[] gallMusicNames = null;

    Handler handlerForInterestialAd;
    /**
     * True when any one of the three purchase flags is set. It is read once here, so a purchase
     * made while this object lives does not change ad behaviour until it is rebuilt.
     */
    boolean isInAppSuccess = false;

    /**
     * The call order matters: initResources must find the views and load the saved indices before
     * addViewListner, initTypeFace and setViewPager use them, and setViewPager needs
     * lastPositionForWallpaper, which initWallpaperMusic sets.
     */
    public HomeResources(HomeActivity context) {
        this.context = context;
        handlerForInterestialAd = new Handler();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreference = new SharedPreference();
        // The single bar operator evaluates all three preference reads before combining them; the
        // result is the same as with the short-circuit form.
        isInAppSuccess = (sharedPreference.getInAppStatusForAd(context) | sharedPreference.getInAppStatusForSubscribe(context)) | sharedPreference.getInAppStatusForUpgradePro(context);
        registerObserver();
        initTimer();
        initResources();
        addViewListner();
        initTypeFace();
        setCustomHandler();
        setViewPager();
        startTutorialAnim();
    }

    /**
     * Subscribes to the shared deletion observable, so update is called whenever a wallpaper is
     * deleted elsewhere.
     */
    private void registerObserver() {
        deleteWallpaperObserver = DeleteWallpaperObserver.getObserver();
        deleteWallpaperObserver.addObserver(this);
    }

    private void setCustomHandler() {

        grid_homeactivity_timer_handler = new CustomViewHandler(grid_homeactivity_timer);
        grid_homeactivity_timer_handler.setWidth(1129);
    }

    /**
     * Builds one Timer per entry of the Time string array, in array order, on a background thread.
     * setAdapterForTimer hands timerArrayList to the grid adapter when the timer panel is first
     * opened.
     */
    private void initTimer() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                timerArrayList = new ArrayList<>();
                String[] mTimeListArray = context.getResources().getStringArray(R.array.Time);
                for (int n = 0; n < mTimeListArray.length; n++) {
                    Timer timer = new Timer();
                    timer.time = mTimeListArray[n];
                    timerArrayList.add(timer);
                }
            }
        }).start();
    }

    /**
     * false hides the grid and puts the saved wallpaper title back in the header. true creates the
     * adapter on the first showing only, then reveals the grid and shows "Timer" in the header.
     */
    public void setAdapterForTimer(boolean isTimerToShow) {
        if (isTimerToShow == false) {
            grid_homeactivity_timer.setVisibility(View.GONE);
            String titleText = preferenceHomeResource.getWallpaperTitleValue(context);
            txt_homeactivity_header_bg_name.setText(titleText);
        } else {
            if (timerGridAdapterObj == null) {
                timerGridAdapterObj = new TimerGridAdapter(context, timerArrayList);
                grid_homeactivity_timer.setAdapter(timerGridAdapterObj);
            }
            grid_homeactivity_timer.setVisibility(View.VISIBLE);
            txt_homeactivity_header_bg_name.setText("Timer");
        }
    }

    /**
     * Mirrors setAdapterForTimer for the music list: false restores the saved wallpaper title, and
     * true builds the adapter once over serverMusicListForAdapter and labels the header "Music".
     */
    public void setCustomMusicAdapter(boolean isCustomMusicShown) {

        if (isCustomMusicShown == false) {
            linLayout_musicLists.setVisibility(View.GONE);
            String titleText = preferenceHomeResource.getWallpaperTitleValue(context);
            txt_homeactivity_header_bg_name.setText(titleText);
        } else {

            if (musicAdapter == null) {
                musicAdapter = new ListViewCustomMusicAdapter(context, serverMusicListForAdapter);
                listView_customeMusic.setAdapter(musicAdapter);
            }

            linLayout_musicLists.setVisibility(View.VISIBLE);
            txt_homeactivity_header_bg_name.setText("Music");
        }

    }

    /**
     * Fades the tutorial overlay out over 3000 ms after a 400 ms delay. setFillAfter keeps the
     * overlay at its final, invisible state instead of letting it snap back.
     */
    private void startTutorialAnim() {

        if (container_homeactivity_tutorial != null) {
            Animation animationObj = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            animationObj.setDuration(3000);
            animationObj.setFillAfter(true);
            animationObj.setStartOffset(400);
            animationObj.setZAdjustment(50);
            container_homeactivity_tutorial.setAnimation(animationObj);
        }
    }

    /**
     * Looks up every view from the activity's layout, reads the built-in wallpaper names and the
     * downloaded wallpapers from the database, and then lets the two init helpers restore the
     * saved sound choices and volumes.
     */
    private void initResources() {

        // drawerRelated
        opacitedBg = (ImageView) context.findViewById(R.id.opacitedBg);
        nav_view_home = (NavigationView) context.findViewById(R.id.nav_view_home);
        imgView_app1 = (ImageView) context.findViewById(R.id.imgView_app1);
        imgView_app2 = (ImageView) context.findViewById(R.id.imgView_app2);
        drawer_layout = (DrawerLayout) context.findViewById(R.id.drawer_layout);

        // This instance is the one the rest of the class reads and writes saved indices, titles
        // and volumes through, so any method that uses it has to run after this line.
        preferenceHomeResource = new SharedPreference();

        wallPaperNames = context.getResources().getStringArray(R.array.wallpapers_name);
        wallpaperNamesList = new ArrayList<>();

        serverDataSQliteHeler = new ServerDataSQliteHeler(context);
        // Pager positions from wallpaperStaticCount up index into this list as position -
        // wallpaperStaticCount.
        serverWallpapers = serverDataSQliteHeler.getAllWallpapers();

        txtView_rainVolume = (TextView) context.findViewById(R.id.txtView_rainVolume);
        layout_footerPlayPause = (FrameLayout) context.findViewById(R.id.layout_footerPlayPause);

        img_homeactivity_footer_timer = (ImageView) context.findViewById(R.id.img_homeactivity_footer_timer);
        img_homeactivity_footer_play_pause = (ImageView) context.findViewById(R.id.img_homeactivity_footer_play_pause);

        linLayout_footerMusic = (LinearLayout) context.findViewById(R.id.linLayout_footerMusic);
        img_homeactivity_footer_sound = (ImageView) context.findViewById(R.id.img_homeactivity_footer_sound);

        imgView_addFromGall = (ImageView) context.findViewById(R.id.imgView_addFromGall);
        listView_galleryMusic = (ListView) context.findViewById(R.id.listView_galleryMusic);
        txtView_gallery = (TextView) context.findViewById(R.id.txtView_gallery);
        linLayout_galleryTab = (LinearLayout) context.findViewById(R.id.linLayout_galleryTab);

        txt_homeactivity_footer_play_pause = (TextView) context.findViewById(R.id.txt_homeactivity_footer_play_pause);
        txt_homeactivity_footer_sound = (TextView) context.findViewById(R.id.txt_homeactivity_footer_sound);
        linLayout_footerTimer = (LinearLayout) context.findViewById(R.id.linLayout_footerTimer);
        txt_homeactivity_footer_timer = (TextView) context.findViewById(R.id.txt_homeactivity_footer_timer);

        viewpager_homeactivity = (ViewPager) context.findViewById(R.id.viewpager_homeactivity);
        container_homeactivity_tutorial = context.findViewById(R.id.container_homeactivity_tutorial);
        container_homeactivity_blur = context.findViewById(R.id.container_homeactivity_blur);
        containerWallpaperMusic = (LinearLayout) context.findViewById(R.id.containerWallpaperMusic);

        //timer related
        grid_homeactivity_timer = (GridView) context.findViewById(R.id.grid_homeactivity_timer);
        txtView_timerCountDown = (TextView) context.findViewById(R.id.txtView_timerCountDown);

        layout_playPause = (LinearLayout) context.findViewById(R.id.layout_playPause);

        linLayout_musicLists = (LinearLayout) context.findViewById(R.id.linLayout_musicLists);
        listView_customeMusic = (ListView) context.findViewById(R.id.listView_customeMusic);
        txt_homeactivity_header_bg_name = (AppCompatTextView) context.findViewById(R.id.txt_homeactivity_header_bg_name);
        frameLayout_topHeading = (FrameLayout) context.findViewById(R.id.frameLayout_topHeading);
        imgView_serverWallpaper_download = (ImageView) context.findViewById(R.id.imgView_serverWallpaper_download);
        txt_sound_screen_music = (TextView) context.findViewById(R.id.txt_sound_screen_music);
        txt_sounds_screen_helper_sounds = (TextView) context.findViewById(R.id.txt_sounds_screen_helper_sounds);
        linLayout_wallpaperList = (LinearLayout) context.findViewById(R.id.linLayout_wallpaperList);
        linLayout_customGalleryLists = (LinearLayout) context.findViewById(R.id.linLayout_customGalleryLists);
        listView_wallpaperMusic = (ListView) context.findViewById(R.id.listView_wallpaperMusic);
        //populate list for wallpaper
        ArrayList<WallpaperMusicsModel> wallpaperMusicsModels = populateWallpaperList();
        wallpaperMusicListAdapter = new WallpaperMusicListAdapter(context, wallpaperMusicsModels);

        container_upgrade_to_pro = context.findViewById(R.id.container_upgrade_to_pro);
        container_homeactivity_blur_inapp = context.findViewById(R.id.container_homeactivity_blur_inapp);
        img_upgrade_to_pro = (ImageView) context.findViewById(R.id.img_upgrade_to_pro);
        img_monthly_subscription = (ImageView) context.findViewById(R.id.img_monthly_subscription);

        // Both helpers also find views (the helper icon, the custom-music icon and text, and both
        // seek bars) that addViewListner and initTypeFace dereference later in the constructor.
        initWallpaperMusic();
        initDesireMusic();
        setTypeFace();
    }

    /**
     * Pairs entry n of the wallpaperMusicsNames array with entry n of
     * KeysInteger.wallpaperMusicImages. The image array must be at least as long as the name
     * array, otherwise the loop throws an index error.
     */
    private ArrayList<WallpaperMusicsModel> populateWallpaperList() {

        ArrayList<WallpaperMusicsModel> wallpaperMusicsModels = new ArrayList<>();
        String[] wallpaperMusicsName = context.getResources().getStringArray(R.array.wallpaperMusicsNames);
        for (int n = 0; n < wallpaperMusicsName.length; n++) {
            WallpaperMusicsModel wallpaperMusicsModel = new WallpaperMusicsModel();
            wallpaperMusicsModel.setWallpaperIcon(KeysInteger.wallpaperMusicImages[n]);
            wallpaperMusicsModel.setWallpaperName(wallpaperMusicsName[n]);
            wallpaperMusicsModels.add(wallpaperMusicsModel);
        }

        return wallpaperMusicsModels;
    }

    /**
     * Restores the helper-sound icon, its label and the wallpaper-sound volume from preferences.
     * Setting the seek bar progress here does not reach the sound service, because its change
     * listener is only attached later in addViewListner.
     */
    private void initWallpaperMusic() {

        lastPositionForWallpaper = preferenceHomeResource.getWallpaperSoundIndex(context);
        lastPositionForHelper = preferenceHomeResource.getWallpaperHelperIndex(context);
        imgView_wallpaperHelperSound = (ImageView) context.findViewById(R.id.imgView_wallpaperHelperSound);
        txtView_wallpaperHelperSound = (TextView) context.findViewById(R.id.txtView_wallpaperHelperSound);
        wallpaperMusicsNames = context.getResources().getStringArray(R.array.wallpaperMusicsNames);
        // The saved helper index has to lie within both the name array and the image array; it is
        // used as a plain index into each.
        txtView_wallpaperHelperSound.setText(wallpaperMusicsNames[lastPositionForHelper]);
        imgView_wallpaperHelperSound.setImageResource(KeysInteger.wallpaperMusicImages[lastPositionForHelper]);
        // Marks the Music tab as the active one at start, matching the state the tab click handler
        // sets.
        txt_sound_screen_music.setSelected(true);
        seekBar_volWallpaperMus = (SeekBar) context.findViewById(R.id.seekBar_volWallpaperMus);
        seekBar_volWallpaperMus.setProgress(preferenceHomeResource.getWallpaperSeekBar(context));
        txtView_volWallpaperMus = (TextView) context.findViewById(R.id.txtView_volWallpaperMus);
        txtView_volWallpaperMus.setText("" + preferenceHomeResource.getWallpaperSeekBar(context));
    }

    /**
     * Shows the name of the saved custom music choice and restores the music volume. The saved
     * index is read in three ranges: -1 means a gallery song, values below totalMusic are built-in
     * tracks, and higher values point into the downloaded list.
     */
    private void initDesireMusic() {

        serverMusicListForAdapter = serverDataSQliteHeler.getAllServerDownloadedMusic();
        txtView_customMusic = (TextView) context.findViewById(R.id.txtView_customMusic);
        // Fills the field declared further down the class; setMusicDefault relies on it being set
        // here first.
        customMusicsNames = context.getResources().getStringArray(R.array.customMusicsNames);


        if (preferenceHomeResource.getCustomMusicIndex(context) != -1) {

            if (preferenceHomeResource.getCustomMusicIndex(context) < KeysInteger.totalMusic) {
                txtView_customMusic.setText(customMusicsNames[preferenceHomeResource.getCustomMusicIndex(context)]);
            } else {

                // set index to download music
                int downloadedMusicIndex = preferenceHomeResource.getCustomMusicIndex(context) - KeysInteger.totalMusic;
                // check if music exist
                int downloadMusicListSize = serverMusicListForAdapter.size();
                if (downloadMusicListSize > 0 && downloadMusicListSize > downloadedMusicIndex) {
                    txtView_customMusic.setText(serverMusicListForAdapter.get(downloadedMusicIndex).getSoundName());
                } else {
                    setMusicDefault();
                }
            }
        } else {
            // The gallery choice is stored as a full path, and only the part after the last slash
            // is shown, so "/music/rain.mp3" becomes "rain.mp3". A path without a slash is shown
            // whole, because lastIndexOf returns -1 and the substring starts at 0.
            String text = preferenceHomeResource.getGallMusicName(context);
            text = text.substring(text.lastIndexOf("/") + 1);
            txtView_customMusic.setText(text);
        }

        imgView_customMusic = (ImageView) context.findViewById(R.id.imgView_customMusic);
        seekBar_volDesMus = (SeekBar) context.findViewById(R.id.seekBar_volDesMus);
        seekBar_volDesMus.setProgress(preferenceHomeResource.getDesireSeekBar(context));
        txtView_volDesireMus = (TextView) context.findViewById(R.id.txtView_volDesireMus);
        txtView_volDesireMus.setText("" + preferenceHomeResource.getDesireSeekBar(context));
    }

    /**
     * Builds two parallel lists, page names and fragments, so pager position p and
     * wallpaperNamesList.get(p) always describe the same page. It then restores the saved page and
     * its header title.
     */
    private void setViewPager() {

        allViewsForRain = new ArrayList<>();

        // Built-in pages come first, one per index below KeysInteger.preWallpaper, and each
        // fragment is created from its index. wallPaperNames must have at least that many entries.
        for (int n = 0; n < KeysInteger.preWallpaper; n++) {
            wallpaperNamesList.add(wallPaperNames[n]);
            Fragment fragmentObj = RainSoundFragment.newInstance(n);
            allViewsForRain.add(fragmentObj);
        }

        // Each downloaded wallpaper adds one page after the built-ins, created from its URL, in
        // the order the database returned them.
        int listSize = serverWallpapers.size();
        for (int n = 0; n < listSize; n++) {
            wallpaperNamesList.add(serverWallpapers.get(n).getWallpaperName());
            Fragment fragmentObj = RainSoundFragment.newInstance(serverWallpapers.get(n).getWallpaperUrl());
            allViewsForRain.add(fragmentObj);
        }


        viewPagerAdapterObj = new ViewPagerAdapter(context, context.getSupportFragmentManager(), allViewsForRain);
        viewpager_homeactivity.setPageTransformer(true, new FadingTransformer());
        viewpager_homeactivity.setAdapter(viewPagerAdapterObj);
        // The page listener is attached before the saved position is restored, so moving to that
        // position goes through the same listener as a user swipe.
        viewpager_homeactivity.addOnPageChangeListener(this);
        viewpager_homeactivity.setCurrentItem(lastPositionForWallpaper);
        setHeaderText(lastPositionForWallpaper);
    }

    private void setTypeFace() {

        txtView_gallery.setTypeface(Fonts.getNIRMALAS());


    }

    /**
     * Every view that takes a click gets this object as its listener, so onClick tells them apart
     * by view id. The seek bars, list scrolls and item taps get their own anonymous listeners.
     */
    private void addViewListner() {
        nav_view_home.setNavigationItemSelectedListener(this);
        imgView_app1.setOnClickListener(this);
        imgView_app2.setOnClickListener(this);
        imgView_serverWallpaper_download.setOnClickListener(this);
        linLayout_footerMusic.setOnClickListener(this);
        layout_playPause.setOnClickListener(this);
        linLayout_footerTimer.setOnClickListener(this);
        imgView_wallpaperHelperSound.setOnClickListener(this);
        imgView_customMusic.setOnClickListener(this);
        imgView_addFromGall.setOnClickListener(this);
        linLayout_galleryTab.setOnClickListener(this);
        // Touches on the blur overlay and on the pager are handled by the activity itself, not by
        // this class.
        container_homeactivity_blur.setOnTouchListener(context);
        txt_sound_screen_music.setOnClickListener(this);
        txt_sounds_screen_helper_sounds.setOnClickListener(this);
        img_monthly_subscription.setOnClickListener(this);
        img_upgrade_to_pro.setOnClickListener(this);

        viewpager_homeactivity.setOnTouchListener(context);

        // Drives the helper-sound volume. The service is updated on every change, but the value is
        // only written to preferences when the drag ends.
        seekBar_volWallpaperMus.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Remembers the latest progress, because onStopTrackingTouch has no progress argument;
            // the parameter of the same name hides this field, hence this.progress.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                context.restartTimerForFadeOutViews();
                this.progress = progress;
                context.soundService.setHelperSoundVolume(progress);
                txtView_volWallpaperMus.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                preferenceHomeResource.saveWallpaperSeekBar(context, progress);
            }
        });

        // One bar sets the volume of both the built-in or downloaded custom music and the gallery
        // player, so the two sources share a single saved volume.
        seekBar_volDesMus.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Same pattern as the wallpaper bar: holds the last value so it can be saved when the
            // drag ends.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                context.restartTimerForFadeOutViews();
                this.progress = progress;
                context.soundService.setCustomMusicVolume(progress);
                context.soundService.setGalleryPlayerVolume(progress);
                txtView_volDesireMus.setText("" + progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                preferenceHomeResource.saveDesireSeekBar(context, progress);
            }
        });

        // Scrolling any of the three lists counts as activity and restarts the activity's timer
        // that fades the controls out; onScroll is left empty because only state changes matter.
        listView_customeMusic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                context.restartTimerForFadeOutViews();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView_galleryMusic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                context.restartTimerForFadeOutViews();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        listView_wallpaperMusic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                context.restartTimerForFadeOutViews();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Picking a custom track highlights it, saves its position as the custom-music index,
        // marks the music toggle as on and starts playback. It then clears any gallery selection,
        // so only one music source stays selected.
        listView_customeMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                context.restartTimerForFadeOutViews();
                musicAdapter.setSelectedPosition(position);
                musicAdapter.notifyDataSetChanged();

                AudioMusicModel serverMusic = (AudioMusicModel) parent.getItemAtPosition(position);
                txtView_customMusic.setText(serverMusic.getSoundName());
                preferenceHomeResource.setCustomMusicIndex(context, position);
                imgView_customMusic.setSelected(true);
                context.soundService.showPauseSoundNotification();

                // Positions below totalMusic play a bundled track by index. Higher positions play
                // a file named by the row's sound URL under the storage sound directory, after
                // checking that the file is still present.
                if (position < KeysInteger.totalMusic) {
                    context.soundService.startCustomMusic(position);
                } else {

                    String musicName = serverMusic.getSoundUrl();
                    String musicPath = KeysString.STORAGE_MEMORY_SOUND_PATH + musicName;

                    if (Utils.isFileAvailable(musicName)) {
                        context.soundService.startMusicPlayerWithUri(Uri.parse(musicPath));
                    } else {
                        Toast.makeText(context, "Music does not exist, kindly download this music again.", Toast.LENGTH_SHORT).show();
                    }
                }

                if (gallAdapter != null) {
                    gallAdapter.setSelectedPosition(-1);
                    gallAdapter.notifyDataSetChanged();
                }
                // Setting the gallery index to -1 matches the -1 the gallery tap writes into the
                // custom index, so at most one of the two indices points at a real entry.
                preferenceHomeResource.setGalleryMusicIndex(context, -1);

            }
        });

        // Picking a gallery song plays it by full path, saves both the path and its list position,
        // and sets the custom index to -1. That -1 is how initDesireMusic and the music toggle
        // later know a gallery song was the last choice.
        listView_galleryMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                context.restartTimerForFadeOutViews();
                gallAdapter.setSelectedPosition(position);
                gallAdapter.notifyDataSetChanged();

                String text = (String) parent.getItemAtPosition(position);
                text = text.substring(text.lastIndexOf("/") + 1);
                txtView_customMusic.setText(text);
                imgView_customMusic.setSelected(true);
                context.soundService.showPauseSoundNotification();
                context.soundService.startGalleryPlayer((String) parent.getItemAtPosition(position));
                preferenceHomeResource.setGalleryMusicName(context, (String) parent.getItemAtPosition(position));
                preferenceHomeResource.setGalleryMusicIndex(context, position);
                preferenceHomeResource.setCustomMusicIndex(context, -1);

                musicAdapter.setSelectedPosition(-1);
                musicAdapter.notifyDataSetChanged();
            }
        });

        // Picking a helper sound saves its index, updates the icon and label from the tapped row,
        // marks the helper toggle as on and starts that helper sound by position.
        listView_wallpaperMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                preferenceHomeResource.setWallpaperHelperSoundIndex(context, position);
                WallpaperMusicsModel wallpaperMusicsModel = (WallpaperMusicsModel) parent.getItemAtPosition(position);
                imgView_wallpaperHelperSound.setImageResource(wallpaperMusicsModel.getWallpaperIcon());
                imgView_wallpaperHelperSound.setSelected(true);
                txtView_wallpaperHelperSound.setText(wallpaperMusicsModel.getWallpaperName());

                wallpaperMusicListAdapter.setSelectedPosition(position);
                wallpaperMusicListAdapter.notifyDataSetChanged();

                context.soundService.showPauseSoundNotification();
                context.soundService.startHelperSound(position);
            }
        });
    }

    private void initTypeFace() {

        txtView_rainVolume.setTypeface(Fonts.getNIRMALAS());
        txt_homeactivity_header_bg_name.setTypeface(Fonts.getNIRMALAS());
        txtView_timerCountDown.setTypeface(Fonts.getNIRMALAS());
        txtView_customMusic.setTypeface(Fonts.getNIRMALAS());
        txtView_wallpaperHelperSound.setTypeface(Fonts.getNIRMALAS());
        txt_homeactivity_footer_timer.setTypeface(Fonts.getNIRMALAS());
        txt_homeactivity_footer_play_pause.setTypeface(Fonts.getNIRMALAS());
        txt_homeactivity_footer_sound.setTypeface(Fonts.getNIRMALAS());
        txt_sounds_screen_helper_sounds.setTypeface(Fonts.getNIRMALAS());
        txt_sound_screen_music.setTypeface(Fonts.getNIRMALAS());
        txtView_volWallpaperMus.setTypeface(Fonts.getNIRMALAS());
        txtView_volDesireMus.setTypeface(Fonts.getNIRMALAS());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Starts the page's rain sound only while the footer shows "pause", that is while playback is
     * on. The first wallpaperStaticCount pages are built-in and played by index. Later pages play a
     * downloaded file from server wallpaper position - wallpaperStaticCount. That count has to
     * match KeysInteger.preWallpaper, which setViewPager uses to place the server pages.
     */
    @Override
    public void onPageSelected(int position) {

        // The header and saved title change on every page selection, whether or not anything is
        // playing.
        setHeaderText(position);

        if (txt_homeactivity_footer_play_pause.getText().toString().equalsIgnoreCase("pause")) {
            if (position < KeysInteger.wallpaperStaticCount) {
                context.soundService.startSoundPlayer(position);
            } else {

                // Server pages are offset by the built-in count: with wallpaperStaticCount of 5,
                // page 7 plays downloaded wallpaper 2. The file check uses the bare sound name,
                // while playback uses the name joined to pathToSound.
                String soundPath = pathToSound + serverWallpapers.get(position - KeysInteger.wallpaperStaticCount).getSoundUrl();
                String soundName = serverWallpapers.get(position - KeysInteger.wallpaperStaticCount).getSoundUrl();
                if (Utils.isFileAvailable(soundName)) {
                    context.soundService.startSoundPlayerWithUri(Uri.parse(soundPath));
                } else {
                    Toast.makeText(context, "Sound does not exist, kindly remove this wallpaper and download again.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The new page is saved even while playback is paused, so the play button and the next
        // launch resume on it.
        preferenceHomeResource.setWallpaperSoundIndex(context, position);

        // On a built-in page the helper sound follows the page, because the helper index is set to
        // the page index. This assumes the helper name and image arrays have an entry for every
        // built-in page.
        if (position < KeysInteger.wallpaperStaticCount) {

            preferenceHomeResource.setWallpaperHelperSoundIndex(context, position);
            if (imgView_wallpaperHelperSound.isSelected()) {
                context.soundService.startHelperSound(position);
            }
            txtView_wallpaperHelperSound.setText(wallpaperMusicsNames[position]);
            imgView_wallpaperHelperSound.setImageResource(KeysInteger.wallpaperMusicImages[position]);
            if (wallpaperMusicListAdapter != null) {
                wallpaperMusicListAdapter.setSelectedPosition(position);
                wallpaperMusicListAdapter.notifyDataSetChanged();
            }
        } else if (position >= KeysInteger.wallpaperStaticCount) {

            // A server page keeps the previously saved helper sound instead, and exposes the
            // wallpaper URL through a shared static for code elsewhere that sets the device
            // wallpaper.
            KeysString.currentWallpaperNameToSetWallpaper = (serverWallpapers.get(position - KeysInteger.wallpaperStaticCount)).getWallpaperUrl();
            lastPositionForHelper = preferenceHomeResource.getWallpaperHelperIndex(context);
            if (imgView_wallpaperHelperSound.isSelected()) {
                context.soundService.startHelperSound(lastPositionForHelper);
            }
            txtView_wallpaperHelperSound.setText(wallpaperMusicsNames[lastPositionForHelper]);
            imgView_wallpaperHelperSound.setImageResource(KeysInteger.wallpaperMusicImages[lastPositionForHelper]);
            if (wallpaperMusicListAdapter != null) {
                wallpaperMusicListAdapter.setSelectedPosition(lastPositionForHelper);
                wallpaperMusicListAdapter.notifyDataSetChanged();
            }
        }

        MyApplication.getInstance().trackScreenView(wallpaperNamesList.get(position));
        // Each selection posts its own delayed ad check, so a fast run of swipes queues several
        // checks that all run and each advance the counter.
        handlerForInterestialAd.postDelayed(interstialAdRunable, 1000);
    }

    /**
     * Ad-check counter. Starting at 9, the first four checks see 9 to 12 and do nothing. The fifth
     * sees 13, shows an ad and resets to 0, which the increment at once turns into 1, so every
     * later ad comes 13 checks after the previous one.
     */
    int counterForAdShow = 9;
    /**
     * Counts only for users without any purchase. An ad is created only when the counter is a
     * multiple of 13 and ads are enabled in KeysBoolean.
     */
    Runnable interstialAdRunable = new Runnable() {
        @Override
        public void run() {

            if (isInAppSuccess == false) {

                if (counterForAdShow % 13 == 0) {
                    counterForAdShow = 0;

                    if (KeysBoolean.enableAds) {
                        new InterestialAdHelper(context, context.getString(R.string.full_add));
                    }
                }
                counterForAdShow++;
            }
        }
    };


    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shows and saves the title for an existing page. A position past the end, such as a saved
     * page 7 after downloaded wallpapers were removed and only 5 pages remain, resets the pager
     * and the saved index to page 0 through setDefaultSettings.
     */
    public void setHeaderText(int position) {

        if (position < wallpaperNamesList.size()) {
            txt_homeactivity_header_bg_name.setText(wallpaperNamesList.get(position));
            preferenceHomeResource.saveWallpaperTitleName(context, wallpaperNamesList.get(position));
        } else {
            setDefaultSettings();
        }
    }

    /**
     * Dispatches every click by view id. Panel openers also switch the blur overlay and the dimmed
     * background on or off, and make sure the music list, the timer grid and the wallpaper-music
     * controls do not show at the same time.
     */
    @Override
    public void onClick(View v) {

        // The two purchase buttons are left out of the fade-timer restart; all other clicks count
        // as activity.
        if (v.getId() != R.id.img_upgrade_to_pro && v.getId() != R.id.img_monthly_subscription) {
            context.restartTimerForFadeOutViews();
        }

        switch (v.getId()) {

            case R.id.img_monthly_subscription: {

                // The purchase flow is posted to the view's queue, so it starts after this click
                // handler has returned on the UI thread.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        context.inAppHandler.purchaseSKU(context.inAppHandler.inappIdForSubscribe);
                    }
                });
                break;
            }

            case R.id.img_upgrade_to_pro: {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        context.inAppHandler.purchaseSKU(context.inAppHandler.inappIdForPro);
                    }
                });

                break;
            }

            case R.id.txt_sound_screen_music: {
                txt_sound_screen_music.setSelected(true);
                txt_sounds_screen_helper_sounds.setSelected(false);
                linLayout_customGalleryLists.setVisibility(View.VISIBLE);
                linLayout_wallpaperList.setVisibility(View.GONE);
                break;
            }

            // The helper adapter is attached on every tap of this tab, not only the first.
            case R.id.txt_sounds_screen_helper_sounds: {
                txt_sounds_screen_helper_sounds.setSelected(true);
                txt_sound_screen_music.setSelected(false);
                linLayout_wallpaperList.setVisibility(View.VISIBLE);
                listView_wallpaperMusic.setAdapter(wallpaperMusicListAdapter);
                linLayout_customGalleryLists.setVisibility(View.GONE);
                break;
            }

            case R.id.linLayout_galleryTab: {

                // The permission request is made, and the tab left unopened, when the storage
                // permission is missing on API 23 and up.
                if (context.permissionHandler.isReadWritePermissionMissing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.permissionHandler.requestReadWritePermissions();
                    return;
                }

                if (gallMusicNames == null) {
                    gallMusicNames = context.getGalleryMusicNames();
                }

                // Each tap swaps which of the two lists is visible, so the same tab switches
                // between the gallery songs and the custom tracks.
                if (gallMusicNames != null && gallMusicNames.length > 0) {
                    if (listView_customeMusic.getVisibility() == View.VISIBLE) {
                        listView_customeMusic.setVisibility(View.GONE);
                        listView_galleryMusic.setVisibility(View.VISIBLE);
                    } else {
                        listView_customeMusic.setVisibility(View.VISIBLE);
                        listView_galleryMusic.setVisibility(View.GONE);
                    }
                    if (gallAdapter == null) {
                        gallAdapter = new ListViewGallAdapter(context, gallMusicNames);
                    }

                    listView_galleryMusic.setAdapter(gallAdapter);
                } else {
                    Toast.makeText(context, "No Songs Available In Phone", Toast.LENGTH_SHORT).show();
                }

                break;
            }

            // The footer label itself stores the playback state: "Pause" means sounds are playing.
            // Pausing stops everything and turns off both music toggles, so pressing play
            // afterwards restarts only the page sound.
            case R.id.layout_playPause: {

                lastPositionForWallpaper = preferenceHomeResource.getWallpaperSoundIndex(context);

                if (txt_homeactivity_footer_play_pause.getText().toString().equalsIgnoreCase("pause")) {
                    txt_homeactivity_footer_play_pause.setText("Play");
                    context.soundService.stopAllSounds();
                    imgView_customMusic.setSelected(false);
                    imgView_wallpaperHelperSound.setSelected(false);
                    img_homeactivity_footer_play_pause.setImageResource(R.drawable.img_play);
                } else {
                    txt_homeactivity_footer_play_pause.setText("Pause");
                    // Same built-in versus downloaded split as in onPageSelected, using the saved
                    // page instead of the current one.
                    if (lastPositionForWallpaper < KeysInteger.wallpaperStaticCount) {
                        context.soundService.startSoundPlayer(lastPositionForWallpaper);
                    } else {

                        String soundPath = pathToSound + serverWallpapers.get(lastPositionForWallpaper - KeysInteger.wallpaperStaticCount).getSoundUrl();
                        String soundName = serverWallpapers.get(lastPositionForWallpaper - KeysInteger.wallpaperStaticCount).getSoundUrl();
                        if (Utils.isFileAvailable(soundName)) {
                            context.soundService.startSoundPlayerWithUri(Uri.parse(soundPath));
                        } else {
                            Toast.makeText(context, "Sound does not exist, kindly remove this wallpaper and download again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                    context.soundService.showPauseSoundNotification();
                    img_homeactivity_footer_play_pause.setImageResource(R.drawable.img_pause);
                }
                break;
            }

            // Opens or closes the music panel. Opening hides the wallpaper-music controls and the
            // timer grid and shows the overlay; closing reverses each of these and restores the
            // header title through setCustomMusicAdapter.
            case R.id.linLayout_footerMusic: {

                if (linLayout_musicLists.getVisibility() == View.GONE) {

                    setOpacitedBg(true);
                    setCustomMusicAdapter(true);
                    if (containerWallpaperMusic.getVisibility() == View.VISIBLE) {
                        containerWallpaperMusic.setVisibility(View.GONE);
                    }
                    img_homeactivity_footer_timer.setSelected(false);
                    linLayout_footerTimer.setSelected(false);
                    grid_homeactivity_timer.setVisibility(View.GONE);
                    container_homeactivity_blur.setVisibility(View.VISIBLE);
                    img_homeactivity_footer_sound.setSelected(true);
                } else {
                    linLayout_musicLists.setVisibility(View.GONE);
                    setOpacitedBg(false);
                    setCustomMusicAdapter(false);
                    container_homeactivity_blur.setVisibility(View.GONE);
                    if (containerWallpaperMusic.getVisibility() == View.GONE) {
                        containerWallpaperMusic.setVisibility(View.VISIBLE);
                    }
                    img_homeactivity_footer_sound.setSelected(false);
                }
                break;
            }

            // Opens or closes the timer panel in the same way as the music panel, hiding the music
            // list when the timer opens.
            case R.id.linLayout_footerTimer: {

                if (grid_homeactivity_timer != null && grid_homeactivity_timer.getVisibility() == View.GONE) {

                    setOpacitedBg(true);
                    setAdapterForTimer(true);
                    if (containerWallpaperMusic.getVisibility() == View.VISIBLE) {
                        containerWallpaperMusic.setVisibility(View.GONE);
                    }
                    img_homeactivity_footer_sound.setSelected(false);
                    linLayout_footerMusic.setSelected(false);
                    img_homeactivity_footer_timer.setSelected(true);
                    linLayout_musicLists.setVisibility(View.GONE);
                    container_homeactivity_blur.setVisibility(View.VISIBLE);
                } else {
                    container_homeactivity_blur.setVisibility(View.GONE);
                    setOpacitedBg(false);
                    setAdapterForTimer(false);
                    if (containerWallpaperMusic.getVisibility() == View.GONE) {
                        containerWallpaperMusic.setVisibility(View.VISIBLE);
                    }
                    img_homeactivity_footer_timer.setSelected(false);
                }
                break;
            }

            // The icon's selected state is the on/off flag for the helper sound. The handler acts
            // on the current state first and then flips it, so each tap toggles between stopping
            // and starting the saved helper sound.
            case R.id.imgView_wallpaperHelperSound: {

                lastPositionForHelper = preferenceHomeResource.getWallpaperHelperIndex(context);
                if (v.isSelected()) {
                    context.soundService.stopHelperSound();
                } else {
                    context.soundService.showPauseSoundNotification();
                    context.soundService.startHelperSound(lastPositionForHelper);
                }

                v.setSelected(v.isSelected() ? false : true);
                break;
            }

            // Stopping turns off both the bundled or downloaded track and the gallery player.
            // Starting resumes whichever source the saved custom index points at, using the same
            // -1, below-totalMusic and above-totalMusic ranges as initDesireMusic.
            case R.id.imgView_customMusic: {

                if (v.isSelected()) {
                    context.soundService.stopCustomMusic();
                    context.soundService.stopGallerySound();
                } else {

                    // resume the last chosen music
                    int customMusicPos = preferenceHomeResource.getCustomMusicIndex(context);
                    // A downloaded choice assumes the saved index minus totalMusic is within
                    // serverMusicListForAdapter; the range check done in initDesireMusic is not
                    // repeated here.
                    if (customMusicPos != -1) {
                        if (customMusicPos < KeysInteger.totalMusic) {
                            context.soundService.startCustomMusic(customMusicPos);
                        } else {
                            // else it is download music...
                            AudioMusicModel serverMusicObj = serverMusicListForAdapter.get(customMusicPos - KeysInteger.totalMusic);
                            String musicName = serverMusicObj.getSoundUrl();
                            if (Utils.isFileAvailable(musicName)) {
                                context.soundService.startMusicPlayerWithUri(Uri.parse(KeysString.STORAGE_MEMORY_SOUND_PATH + serverMusicObj.getSoundUrl()));
                            } else {
                                Toast.makeText(context, "Music does not exist, kindly download this music again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        context.soundService.startGalleryPlayer(preferenceHomeResource.getGallMusicName(context));
                    }
                    context.soundService.showPauseSoundNotification();
                }

                v.setSelected(v.isSelected() ? false : true);
                break;
            }

            case R.id.imgView_serverWallpaper_download: {
                drawer_layout.openDrawer(Gravity.START, true);
                break;
            }

            case R.id.imgView_app1: {
                openAppOnPlayStore(KeysString.RAIN_APP_PACKAGE_NAME);
                break;
            }

            case R.id.imgView_app2: {
                openAppOnPlayStore(KeysString.NIGHT_APP_PACKAGE_NAME);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Tries the store app's market scheme first. If no app can open it, startActivity throws, and
     * the same package is opened through the web store address instead.
     */
    public void openAppOnPlayStore(String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Keeps the screen on while the pager is shown when the "prefWakeScreen" setting is true; the
     * setting is off when it was never stored.
     */
    public void setWakeScreen() {
        boolean isAutoLock = sharedPref.getBoolean("prefWakeScreen", false);
        viewpager_homeactivity.setKeepScreenOn(isAutoLock);
    }

    /**
     * Directory that downloaded wallpaper sounds are played from; each wallpaper's sound URL is
     * appended to it.
     */
    String pathToSound = KeysString.PHONE_DIRECTORY + "com.ninjatech.thunder.rain.sleep.sounds/";

    /**
     * Handles drawer items. Every item except settings closes the in-app purchase overlay first,
     * and an item this switch does not know throws IllegalArgumentException.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.nav_setting: {
                context.startActivity(new Intent(context, SettingActivity.class));
                break;
            }

            case R.id.nav_download: {

                blurBackgroundForInApp(false);
                container_upgrade_to_pro.setVisibility(View.GONE);

                // As in the gallery tab, a missing permission on API 23 and up is asked for and
                // the download screen is not opened.
                if (context.permissionHandler.isReadWritePermissionMissing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.permissionHandler.requestReadWritePermissions();
                    // This break leaves only the switch, so the title change and drawer close
                    // below still run while the permission is requested.
                    break;
                }

                // On the first visit to the download screen, an existing directory is removed and
                // the flag is cleared, so this runs once per install.
                if(sharedPreference.getIsAppFirstTime(context))
                {

                    Utils.deleteDirectoryIfExist();
                    sharedPreference.setIsAppFirstTime(context, false);
                }
                callServerWallpaperActivity();
            }
            break;

            case R.id.nav_rate_us: {

                blurBackgroundForInApp(false);
                container_upgrade_to_pro.setVisibility(View.GONE);
                String packageName = context.getPackageName();
                Utils.openAppOnGooglePlayStore(packageName);
            }
            break;

            case R.id.nav_share_app: {

                blurBackgroundForInApp(false);
                container_upgrade_to_pro.setVisibility(View.GONE);
                shareApp();
            }
            break;

            case R.id.nav_more_apps: {

                blurBackgroundForInApp(false);
                container_upgrade_to_pro.setVisibility(View.GONE);
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
            }
            break;

            case R.id.nav_subscribe: {

                // Shows the upgrade panel over the blur overlay and closes whichever of the music
                // list or the timer grid is open; only one of them is checked, in that order.
                blurBackgroundForInApp(true);
                container_upgrade_to_pro.setVisibility(View.VISIBLE);
                if (linLayout_musicLists.getVisibility() == View.VISIBLE) {
                    linLayout_musicLists.setVisibility(View.GONE);
                } else if (grid_homeactivity_timer.getVisibility() == View.VISIBLE) {
                    grid_homeactivity_timer.setVisibility(View.GONE);
                }
            }
            break;

            default:
                throw new IllegalArgumentException("Navigation click not handle");
        }

        // Returning false tells the navigation view not to show the tapped item as selected,
        // although the title and drawer are still updated.
        context.setTitle(item.getTitle());
        // close drawer when item is tapped
        drawer_layout.closeDrawers();

        return false;
    }

    /**
     * Builds a plain-text share message with the store address of this app's own package and opens
     * the system chooser.
     */
    public void shareApp() {

        String shareBody = "just found this great relaxing app! Find it here https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.shareSubject));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        // Checking for a handler first avoids the exception startActivity would throw when no app
        // accepts ACTION_SEND.
        if (sharingIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.app_name)));
        }
    }

    /**
     * Called by the deletion observer after a wallpaper is removed. It moves the pager and the
     * saved index back to the first built-in page, and restarts the page sound there only if some
     * sound is already playing.
     */
    @Override
    public void update(Observable observable, Object o) {

        viewpager_homeactivity.setCurrentItem(0);
        preferenceHomeResource.setWallpaperSoundIndex(context, 0);
        if (context.soundService.isAnySoundPlaying()) {
            context.soundService.startSoundPlayer(0);
        }
    }

    /**
     * Falls back to the first page. Its call to setHeaderText(0) ends the fallback as long as at
     * least one page name exists.
     */
    private void setDefaultSettings() {

        viewpager_homeactivity.setCurrentItem(0);
        preferenceHomeResource.setWallpaperSoundIndex(context, 0);
        setHeaderText(0);
    }

    /**
     * Names of the bundled custom tracks, filled in initDesireMusic.
     */
    String[] customMusicsNames;

    /**
     * Resets the custom-music choice to bundled track 0, both on screen and in preferences.
     */
    private void setMusicDefault() {
        txtView_customMusic.setText(customMusicsNames[0]);
        preferenceHomeResource.setCustomMusicIndex(context, 0);
    }

    /**
     * Opens the download screen and finishes the home activity, so this object's views go away
     * with it.
     */
    private void callServerWallpaperActivity() {
        Intent intent = new Intent(context, ServerWallpaperActivity.class);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * true dims the screen, hides the wallpaper-music controls, the timer grid and the footer
     * play/pause bar, and shows the blur overlay. false undoes all of that and also closes the
     * music list, the timer grid and the upgrade panel. Nothing happens when the in-app overlay
     * view is missing from the layout.
     */
    private void blurBackgroundForInApp(boolean showOpacitedBG) {


        if (container_homeactivity_blur_inapp != null) {

            if (showOpacitedBG) {

                setOpacitedBg(true);
                if (containerWallpaperMusic.getVisibility() == View.VISIBLE) {
                    containerWallpaperMusic.setVisibility(View.GONE);
                }
                img_homeactivity_footer_timer.setSelected(false);
                linLayout_footerTimer.setSelected(false);
                grid_homeactivity_timer.setVisibility(View.GONE);
                container_homeactivity_blur.setVisibility(View.VISIBLE);
                img_homeactivity_footer_sound.setSelected(false);
                layout_footerPlayPause.setVisibility(View.GONE);
            } else {

                container_homeactivity_blur.setVisibility(View.GONE);
                setOpacitedBg(false);
                setAdapterForTimer(false);
                setCustomMusicAdapter(false);

                container_upgrade_to_pro.setVisibility(View.GONE);

                if (containerWallpaperMusic.getVisibility() == View.GONE) {
                    containerWallpaperMusic.setVisibility(View.VISIBLE);
                }

                layout_footerPlayPause.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the dimmed background image that lies behind every open panel.
     */
    public void setOpacitedBg(boolean showBg) {
        if (showBg) {
            opacitedBg.setVisibility(View.VISIBLE);
        } else {
            opacitedBg.setVisibility(View.GONE);
        }
    }

    /**
     * Closes every panel and overlay this class can open and brings back the wallpaper-music
     * controls and the footer bar, whatever was open before.
     */
    public void onBackPressed() {

        setOpacitedBg(false);
        container_homeactivity_blur.setVisibility(View.GONE);
        setAdapterForTimer(false);
        setCustomMusicAdapter(false);
        container_upgrade_to_pro.setVisibility(View.GONE);
        if (containerWallpaperMusic.getVisibility() == View.GONE) {
            containerWallpaperMusic.setVisibility(View.VISIBLE);
        }

        if (layout_footerPlayPause.getVisibility() == View.GONE) {
            layout_footerPlayPause.setVisibility(View.VISIBLE);
        }
    }
}
