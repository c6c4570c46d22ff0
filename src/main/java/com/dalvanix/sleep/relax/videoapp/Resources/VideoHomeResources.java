/*
 * Sets up the video home screen for the activity passed in. It looks up the views, starts the
 * looping background video and attaches listeners to the footer buttons, music lists, volume
 * sliders, and the frame and effect grids. The constructor runs a fixed sequence: the timer list
 * on a background thread, then view lookup and video start, then listener wiring, then the
 * countdown font. Each later step relies on fields filled by an earlier one. The footer buttons
 * toggle four panels (timer, frames, effects, music), and opening any one hides the other three.
 * Playback is handed to the activity's soundService, while slider levels and the chosen track are
 * stored through SharedPreference.
 */
package com.dalvanix.sleep.relax.videoapp.Resources;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalvanix.sleep.relax.Keys.KeysInteger;
import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.models.Timer;
import com.dalvanix.sleep.relax.helper.Fonts;
import com.dalvanix.sleep.relax.settings.Utils;
import com.dalvanix.sleep.relax.videoapp.Adapters.GridViewEffectsAdapter;
import com.dalvanix.sleep.relax.videoapp.Adapters.GridViewFramesAdapter;
import com.dalvanix.sleep.relax.videoapp.Adapters.ListViewCustomMusicAdapter;
import com.dalvanix.sleep.relax.audioapp.Adapters.ListViewGallAdapter;
import com.dalvanix.sleep.relax.videoapp.Adapters.VideoTimerGridAdapter;
import com.dalvanix.sleep.relax.videoapp.UI.VideoHomeActivity;

import java.util.ArrayList;

/**
 * Acts as the shared click listener for the footer, music-tab and sound buttons, telling them
 * apart by view id. It is also the seek bar listener for the four custom-effect bars. The two
 * volume sliders, the lists and the grids get their own anonymous listeners instead.
 */
public class VideoHomeResources implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public LinearLayout containerWallpaperMusic;
    LinearLayout container_custom_effects;
    /**
     * Panel containers whose visibility is the open or closed state of each footer toggle; onClick
     * reads getVisibility() rather than any separate flag.
     */
    public View container_homeactivity_Frames, container_homeactivity_effects, container_homeactivity_timer, container_homeactivity_blur;
    public GridView grid_homeactivity_timer;
    public ImageView img_settings, img_homeactivity_footer_frames, img_homeactivity_footer_sound, img_homeactivity_footer_timer, img_homeactivity_footer_effects;
    GridView gridView_homeactivity_Frames, gridView_homeactivity_effects;
    public ListView listView_customeMusic;
    public LinearLayout linLayout_musicLists, layout_footerPlayPause;
    public SeekBar seekBar_volWallpaperMus, seekBar_volDesMus;
    public TextView txtView_timerCountDown;
    /**
     * Created on first use in setAdapterForTimer and reused afterwards, so the grid is bound to an
     * adapter only once.
     */
    VideoTimerGridAdapter timerGridAdapterObj;
    /**
     * Filled by the background thread in initTimer, with one Timer per entry of the
     * video_app_timer string array.
     */
    ArrayList<Timer> timerArrayList;
    SharedPreferences sharedPref;
    ImageView imgView_customMusListBtn, imgView_galleryMusListBtn, imgView_homeActivity_frames,
            imgView_homeActivity_effects;
    public ImageView imgView_customMusic, imgView_wallpaperHelperSound;
    /**
     * Both read from the launching intent in the constructor. videoName locates the video file and
     * videoSoundName the separate sound file.
     */
    String videoName, videoSoundName;
    /*
     * Declaring adapters for Frames
     */
    GridViewFramesAdapter gridViewFramesAdapter;
    /*
     * Declaring adapters for Effects
     */
    GridViewEffectsAdapter gridViewEffectsAdapter;
    VideoView videoView;
    int lastPositionForWallpaper = 0;
    /**
     * The owning activity, used for view lookup, resources, preferences and its soundService,
     * permissionHandler and fade-out timer.
     */
    VideoHomeActivity context;
    SeekBar seekbar_customeffect_A, seekbar_customeffect_R, seekbar_customeffect_G, seekbar_customeffect_B;
    /*
     * Adapters related to Music
     */
    public ListViewCustomMusicAdapter musicAdapter;
    private ListView listView_galleryMusic;
    /**
     * Stays null until the gallery tab first loads songs. The list click handlers check for this
     * before clearing its selection.
     */
    private ListViewGallAdapter gallVideoAdapter;
    /*
     * local music and mp3 songs Names
     */
    public String[] gallMusicNames = null;
    String[] customMusicsNames;
    /**
     * Preference helper used for saved slider levels and for the custom and gallery track
     * selection; -1 as an index means "none selected".
     */
    SharedPreference preferenceHomeResource;
    SharedPreference sharedPreference;

    /**
     * The intent extras are read before initResources because that method builds the video path
     * from videoName.
     */
    public VideoHomeResources(VideoHomeActivity context) {
        this.context = context;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreference = new SharedPreference();
        videoSoundName = context.getIntent().getStringExtra(KeysString.VIDEO_SOUND_NAME);
        videoName = context.getIntent().getStringExtra(KeysString.VIDEO_NAME);
        // Runs off the UI thread; it only fills timerArrayList, which setAdapterForTimer reads
        // later.
        initTimer();
        initResources();
        // Must follow initResources, because every view it attaches a listener to is looked up
        // there.
        addViewListner();
        // Depends on txtView_timerCountDown, which initResources assigns.
        initTypeFace();

    }

    /**
     * Builds the timer entries in a new thread. It assigns a fresh list to timerArrayList and
     * appends one Timer per string in the same order as the array, setting only the time field.
     */
    private void initTimer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                timerArrayList = new ArrayList<>();
                String[] mTimeListArray = context.getResources().getStringArray(
                        R.array.video_app_timer);
                for (int n = 0; n < mTimeListArray.length; n++) {
                    Timer timer = new Timer();
                    timer.time = mTimeListArray[n];
                    timerArrayList.add(timer);
                }
            }
        });
        thread.start();
    }

    /**
     * Hiding only changes visibility. Showing creates VideoTimerGridAdapter on the first call,
     * using the current timerArrayList, and then just makes the container visible.
     */
    public void setAdapterForTimer(boolean isTimerToShow) {
        if (!isTimerToShow) {
            container_homeactivity_timer.setVisibility(View.GONE);
        } else {
            if (timerGridAdapterObj == null) {
                timerGridAdapterObj = new VideoTimerGridAdapter(context, timerArrayList);
                grid_homeactivity_timer.setAdapter(timerGridAdapterObj);
            }
            container_homeactivity_timer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same lazy pattern as the timer: the frames adapter is built and bound on the first show
     * only, and hiding leaves it attached.
     */
    public void setAdapterForFrames(boolean isFramesShown) {
        if (!isFramesShown) {
            container_homeactivity_Frames.setVisibility(View.GONE);
        } else {
            if (gridViewFramesAdapter == null) {
                gridViewFramesAdapter = new GridViewFramesAdapter(context);
                gridView_homeactivity_Frames.setAdapter(gridViewFramesAdapter);
            }
            container_homeactivity_Frames.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily builds and binds the effects adapter on the first show; later calls only toggle the
     * container.
     */
    public void setAdapterForEffects(boolean isEffectsShown) {
        if (!isEffectsShown) {
            container_homeactivity_effects.setVisibility(View.GONE);
        } else {
            if (gridViewEffectsAdapter == null) {
                gridViewEffectsAdapter = new GridViewEffectsAdapter(context);
                gridView_homeactivity_effects.setAdapter(gridViewEffectsAdapter);
            }
            container_homeactivity_effects.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Controls the whole music-lists layout. The custom music adapter is created and bound the
     * first time it is shown.
     */
    public void setCustomMusicAdapter(boolean isCustomMusicShown) {
        if (!isCustomMusicShown) {
            linLayout_musicLists.setVisibility(View.GONE);
        } else {
            if (musicAdapter == null) {
                musicAdapter = new ListViewCustomMusicAdapter(context);
                listView_customeMusic.setAdapter(musicAdapter);
            }
            linLayout_musicLists.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up every view by id on the activity. preferenceHomeResource is created first because
     * initWallpaperMusic and initDesireMusic read the saved slider levels through it.
     */
    private void initResources() {
        preferenceHomeResource = new SharedPreference();
        layout_footerPlayPause = (LinearLayout) context.findViewById(R.id.layout_footerPlayPause);
        img_homeactivity_footer_timer = (ImageView) context.findViewById(R.id.img_homeactivity_footer_timer);
        img_homeactivity_footer_frames = (ImageView) context.findViewById(R.id.img_homeactivity_footer_frames);
        img_homeactivity_footer_effects = (ImageView) context.findViewById(R.id.img_homeactivity_footer_effects);
        img_homeactivity_footer_sound = (ImageView) context.findViewById(R.id.img_homeactivity_footer_sound);
        listView_galleryMusic = (ListView) context.findViewById(R.id.listView_galleryMusic);
        imgView_galleryMusListBtn = (ImageView) context.findViewById(R.id.imgView_galleryMusListBtn);
        container_homeactivity_blur = context.findViewById(R.id.container_homeactivity_blur);
        containerWallpaperMusic = (LinearLayout) context.findViewById(R.id.containerWallpaperMusic);
        grid_homeactivity_timer = (GridView) context.findViewById(R.id.grid_homeactivity_timer);
        container_homeactivity_timer = context.findViewById(R.id.container_homeactivity_timer);
        gridView_homeactivity_Frames = (GridView) context.findViewById(R.id.gridView_homeactivity_Frames);
        imgView_homeActivity_frames = (ImageView) context.findViewById(R.id.imgView_homeActivity_frames);
        container_homeactivity_Frames = context.findViewById(R.id.container_homeactivity_Frames);
        gridView_homeactivity_effects = (GridView) context.findViewById(R.id.gridView_homeactivity_effects);
        imgView_homeActivity_effects = (ImageView) context.findViewById(R.id.imgView_homeActivity_effects);
        container_homeactivity_effects = context.findViewById(R.id.container_homeactivity_effects);
        txtView_timerCountDown = (TextView) context.findViewById(R.id.txtView_timerCountDown);
        linLayout_musicLists = (LinearLayout) context.findViewById(R.id.linLayout_musicLists);
        listView_customeMusic = (ListView) context.findViewById(R.id.listView_customeMusic);
        imgView_customMusListBtn = (ImageView) context.findViewById(R.id.imgView_customMusListBtn);
        img_settings = (ImageView) context.findViewById(R.id.img_settings);
        container_custom_effects = (LinearLayout) context.findViewById(R.id.container_custom_effects);
        seekbar_customeffect_A = (SeekBar) context.findViewById(R.id.seekbar_customeffect_A);
        seekbar_customeffect_R = (SeekBar) context.findViewById(R.id.seekbar_customeffect_R);
        seekbar_customeffect_G = (SeekBar) context.findViewById(R.id.seekbar_customeffect_G);
        seekbar_customeffect_B = (SeekBar) context.findViewById(R.id.seekbar_customeffect_B);

        // These restore slider progress before addViewListner attaches the volume listeners, so
        // setting the saved level does not push a volume change to soundService.
        initWallpaperMusic();
        initDesireMusic();
        setTypeFace();
        videoView = (VideoView) context.findViewById(R.id.videoView);
        // The file location comes from Utils.getPhoneDirectoryPath and is parsed into a Uri for
        // the VideoView.
        String path = Utils.getPhoneDirectoryPath(videoName);
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
        // Looping is switched on in the MediaPlayer once it is prepared, so the wallpaper video
        // repeats without a completion listener.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // Any touch on the video only restarts the fade-out timer for the overlay views.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                context.restartTimerForFadeOutViews();
                // Returning false leaves the touch event unconsumed, so normal handling continues.
                return false;
            }
        });

    }

    /**
     * Resumes playback; the null check skips the call when no VideoView was assigned.
     */
    public void onResume() {
        if (videoView != null) {
            videoView.start();
        }
    }

    /**
     * Pauses playback; it is guarded the same way as onResume.
     */
    public void onPause() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Public; it finds the video-sound toggle and the wallpaper volume slider and sets the slider
     * to the level saved by its onStopTrackingTouch.
     */
    public void initWallpaperMusic() {
        imgView_wallpaperHelperSound = (ImageView) context.findViewById(R.id.imgView_wallpaperHelperSound);
        imgView_wallpaperHelperSound.setImageResource(R.drawable.selector_icon_video);
        seekBar_volWallpaperMus = (SeekBar) context.findViewById(R.id.seekBar_volWallpaperMus);
        seekBar_volWallpaperMus.setProgress(preferenceHomeResource.getWallpaperSeekBar(context));
    }

    /**
     * Loads customMusicsNames from resources and restores the shared custom/gallery volume slider
     * from its saved level.
     */
    private void initDesireMusic() {
        customMusicsNames = context.getResources().getStringArray(R.array.customMusicsNames);
        imgView_customMusic = (ImageView) context.findViewById(R.id.imgView_customMusic);
        seekBar_volDesMus = (SeekBar) context.findViewById(R.id.seekBar_volDesMus);
        seekBar_volDesMus.setProgress(preferenceHomeResource.getDesireSeekBar(context));

    }

    private void setTypeFace() {
    }

    /**
     * Wires all listeners. The buttons and the four effect bars share this object, and each
     * anonymous listener adds its own behaviour.
     */
    private void addViewListner() {
        img_homeactivity_footer_timer.setOnClickListener(this);
        img_homeactivity_footer_sound.setOnClickListener(this);
        img_homeactivity_footer_frames.setOnClickListener(this);
        img_homeactivity_footer_effects.setOnClickListener(this);
        img_settings.setOnClickListener(this);

        imgView_galleryMusListBtn.setOnClickListener(this);
        imgView_customMusListBtn.setOnClickListener(this);
        // The custom tab starts marked selected. The tab cases in onClick then keep exactly one of
        // the two tabs selected.
        imgView_customMusListBtn.setSelected(true);

        imgView_wallpaperHelperSound.setOnClickListener(this);
        imgView_customMusic.setOnClickListener(this);
        seekbar_customeffect_A.setOnSeekBarChangeListener(this);
        seekbar_customeffect_R.setOnSeekBarChangeListener(this);
        seekbar_customeffect_G.setOnSeekBarChangeListener(this);
        seekbar_customeffect_B.setOnSeekBarChangeListener(this);
        // Keeps the last value in its own progress field and applies every change live as the
        // video sound volume. There is no fromUser check, so programmatic changes after this point
        // also change the volume.
        seekBar_volWallpaperMus.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                context.restartTimerForFadeOutViews();
                progress = progressValue;
                context.soundService.setVideoSoundVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The level is saved only when a drag ends, so it uses the last value recorded by
                // onProgressChanged.
                preferenceHomeResource.saveWallpaperSeekBar(context, progress);
            }
        });
        // One slider drives both the custom music and the gallery player, so they share a single
        // saved volume.
        seekBar_volDesMus.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                context.restartTimerForFadeOutViews();
                progress = progressValue;
                context.soundService.setCustomMusicVolume(progress);
                context.soundService.setGalleryPlayerVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferenceHomeResource.saveDesireSeekBar(context, progress);
            }
        });
        // A change in scroll state restarts the fade-out timer, which keeps the controls up while
        // the user browses the list.
        listView_customeMusic.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                context.restartTimerForFadeOutViews();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // Same fade-out restart for scrolling the gallery list.
        listView_galleryMusic.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                context.restartTimerForFadeOutViews();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
        // Picking a custom track makes it the only selection. It highlights the row, starts the
        // track, stores its index, then clears the gallery highlight and stores -1 as the gallery
        // index.
        listView_customeMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                context.restartTimerForFadeOutViews();
                musicAdapter.setSelectedPosition(position);
                musicAdapter.notifyDataSetChanged();
                context.soundService.startCustomMusic(position);

                preferenceHomeResource.setCustomMusicIndex(context, position);
                // Marks the play toggle as playing, so the next tap on imgView_customMusic stops
                // the music.
                imgView_customMusic.setSelected(true);
                // The gallery adapter is null until the gallery tab has loaded songs once, so
                // there may be no highlight to clear.
                if (gallVideoAdapter != null) {
                    gallVideoAdapter.setSelectedPosition(-1);
                    gallVideoAdapter.notifyDataSetChanged();
                }
                preferenceHomeResource.setGalleryMusicIndex(context, -1);
            }
        });
        // Gallery items are path strings taken from the adapter. Storing both name and index, and
        // setting the custom index to -1, makes the play toggle resume this song by name.
        listView_galleryMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                context.restartTimerForFadeOutViews();
                gallVideoAdapter.setSelectedPosition(position);
                gallVideoAdapter.notifyDataSetChanged();
                imgView_customMusic.setSelected(true);
                context.soundService.startGalleryPlayer((String) parent.getItemAtPosition(position));
                // The full path is stored, because playback needs the whole path.
                preferenceHomeResource.setGalleryMusicName(context, (String) parent.getItemAtPosition(position));
                preferenceHomeResource.setGalleryMusicIndex(context, position);
                preferenceHomeResource.setCustomMusicIndex(context, -1);
                // Clears the custom-list highlight so only the gallery row appears chosen.
                musicAdapter.setSelectedPosition(-1);
                musicAdapter.notifyDataSetChanged();
            }
        });
        // Position 5 hides the frame overlay; any other position uses the drawable at the same
        // index of KeysInteger.framesList. For example, position 2 sets framesList[2] as the
        // background and shows the overlay.
        gridView_homeactivity_Frames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                context.restartTimerForFadeOutViews();
                if (position == 5) {
                    imgView_homeActivity_frames.setVisibility(View.GONE);
                } else {
                    imgView_homeActivity_frames.setBackgroundResource(KeysInteger.framesList[position]);
                    imgView_homeActivity_frames.setVisibility(View.VISIBLE);
                }

            }
        });
        // Position 4 opens the custom ARGB panel, position 5 hides the effect overlay, and any
        // other position draws KeysInteger.effectsList at that index.
        gridView_homeactivity_effects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                context.restartTimerForFadeOutViews();
                if (position == 4) {
                    container_custom_effects.setVisibility(View.VISIBLE);
                    imgView_homeActivity_effects.setVisibility(View.VISIBLE);
                    // The effects grid is hidden so the custom slider panel takes its place, with
                    // the overlay left visible for the slider colour.
                    container_homeactivity_effects.setVisibility(View.GONE);
                } else if (position == 5) {
                    imgView_homeActivity_effects.setVisibility(View.GONE);
                } else {
                    imgView_homeActivity_effects.setBackgroundResource(KeysInteger.effectsList[position]);
                    imgView_homeActivity_effects.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sets the countdown text's font from the Fonts helper.
     */
    private void initTypeFace() {
        txtView_timerCountDown.setTypeface(Fonts.getNIRMALAS());
    }

    /**
     * Every click first restarts the fade-out timer, then dispatches on the view id.
     */
    @Override
    public void onClick(View v) {
        context.restartTimerForFadeOutViews();

        switch (v.getId()) {
            // Shows the custom list, hides the gallery list and moves the tab selection to the
            // custom tab.
            case R.id.imgView_customMusListBtn:
                imgView_customMusListBtn.setSelected(true);
                listView_customeMusic.setVisibility(View.VISIBLE);
                listView_galleryMusic.setVisibility(View.GONE);
                if (imgView_galleryMusListBtn.isSelected()) {
                    imgView_galleryMusListBtn.setSelected(false);
                }

                break;
            // The toggle's selected state means music is playing. Tapping while selected stops
            // both the custom and gallery players, and tapping while unselected resumes the stored
            // choice.
            case R.id.imgView_customMusic:
                if (v.isSelected()) {
                    context.soundService.stopCustomMusic();
                    context.soundService.stopGallerySound();
                } else {
                    // The stored custom index picks the track. For example, 3 starts track 3 when
                    // totalMusic is above 3, an index at or above totalMusic starts track 0, and
                    // -1 falls through to the gallery song saved by name.
                    int currentCustMusId = preferenceHomeResource.getCustomMusicIndex(context);
                    if (currentCustMusId != -1) {
                        if (currentCustMusId < KeysInteger.totalMusic) {
                            context.soundService.startCustomMusic(currentCustMusId);
                        } else {
                            context.soundService.startCustomMusic(0);
                        }
                    } else {
                        context.soundService.startGalleryPlayer(preferenceHomeResource.getGallMusicName(context));
                    }
                }
                // Flips the selection after starting or stopping.
                v.setSelected((v.isSelected()) ? false : true);
                break;
            // Moves the tab selection to the gallery before loading, so the tab looks selected
            // even while permission is being requested.
            case R.id.imgView_galleryMusListBtn:
                imgView_galleryMusListBtn.setSelected(true);
                if (imgView_customMusListBtn.isSelected()) {
                    imgView_customMusListBtn.setSelected(false);
                }


                // The permission request runs only when the storage permission is missing on
                // API 23 or later; otherwise the list is loaded.
                if (context.permissionHandler.isReadWritePermissionMissing() &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.permissionHandler.requestReadWritePermissions();
                } else {

                    // The names are fetched at most until a non-null array comes back. A null or
                    // empty result shows a toast and leaves both lists as they were.
                    if (gallMusicNames == null) {
                        gallMusicNames = context.getGalleryMusicNames();
                    }
                    if (gallMusicNames != null && gallMusicNames.length > 0) {
                        listView_customeMusic.setVisibility(View.GONE);
                        listView_galleryMusic.setVisibility(View.VISIBLE);
                        if (gallVideoAdapter == null) {
                            // The adapter is built once from the first loaded array and
                            // re-attached on every tab click.
                            gallVideoAdapter = new ListViewGallAdapter(context, gallMusicNames);
                        }
                        listView_galleryMusic.setAdapter(gallVideoAdapter);
                    } else {
                        Toast.makeText(context, "No Songs Available In Phone", Toast.LENGTH_SHORT).show();
                    }

                }

                break;
            // Toggles the video's separate sound track. Playback starts only if Utils reports the
            // sound file as present.
            case R.id.imgView_wallpaperHelperSound:

                if (v.isSelected()) {
                    context.soundService.stopVideoSound();
                } else {
                    if (Utils.isFileAvailable(videoSoundName)) {
                        String videoPath = Utils.getPhoneDirectoryPath(videoSoundName);
                        context.soundService.startVideoSound(Uri.parse(videoPath));
                    } else {
                        Toast.makeText(context, "Sound not available. Please delete this video and downloaod again.", Toast.LENGTH_SHORT).show();
                        // Nothing started, so the button stays unselected.
                        break;
                    }
                }
                // Reached only after a stop or a successful start, which keeps the selection in
                // step with playback.
                v.setSelected((v.isSelected()) ? false : true);
                break;
            // The open or close decision comes from the container's visibility, not the button's
            // selected state. Opening hides the wallpaper-music controls, the other panels and the
            // custom effect panel, and shows the blur layer.
            case R.id.img_homeactivity_footer_effects:
                if (container_homeactivity_effects != null &&
                        container_homeactivity_effects.getVisibility() == View.GONE) {
                    setAdapterForEffects(true);
                    if (containerWallpaperMusic.getVisibility() == View.VISIBLE) {
                        containerWallpaperMusic.setVisibility(View.GONE);
                    }
                    container_custom_effects.setVisibility(View.GONE);
                    img_homeactivity_footer_frames.setSelected(false);
                    container_homeactivity_Frames.setVisibility(View.GONE);
                    img_homeactivity_footer_timer.setSelected(false);
                    container_homeactivity_timer.setVisibility(View.GONE);
                    img_homeactivity_footer_sound.setSelected(false);
                    linLayout_musicLists.setVisibility(View.GONE);
                    img_homeactivity_footer_effects.setSelected(true);
                    container_homeactivity_blur.setVisibility(View.VISIBLE);
                } else {
                    container_homeactivity_blur.setVisibility(View.GONE);
                    setAdapterForEffects(false);
                    if (containerWallpaperMusic.getVisibility() == View.GONE) {
                        containerWallpaperMusic.setVisibility(View.VISIBLE);
                    }
                    img_homeactivity_footer_effects.setSelected(false);
                }
                break;
            // Same toggle pattern for the frames panel, hiding the effects, timer, music and
            // custom-effect views when it opens.
            case R.id.img_homeactivity_footer_frames:
                if (container_homeactivity_Frames != null &&
                        container_homeactivity_Frames.getVisibility() == View.GONE) {
                    setAdapterForFrames(true);
                    if (containerWallpaperMusic.getVisibility() == View.VISIBLE) {
                        containerWallpaperMusic.setVisibility(View.GONE);
                    }
                    img_homeactivity_footer_effects.setSelected(false);
                    container_homeactivity_effects.setVisibility(View.GONE);
                    img_homeactivity_footer_timer.setSelected(false);
                    container_homeactivity_timer.setVisibility(View.GONE);
                    img_homeactivity_footer_sound.setSelected(false);
                    linLayout_musicLists.setVisibility(View.GONE);
                    container_custom_effects.setVisibility(View.GONE);
                    img_homeactivity_footer_frames.setSelected(true);
                    container_homeactivity_blur.setVisibility(View.VISIBLE);
                } else {
                    container_homeactivity_blur.setVisibility(View.GONE);
                    setAdapterForFrames(false);
                    if (containerWallpaperMusic.getVisibility() == View.GONE) {
                        containerWallpaperMusic.setVisibility(View.VISIBLE);
                    }
                    img_homeactivity_footer_frames.setSelected(false);
                }
                break;
            // Music panel toggle; it is keyed on linLayout_musicLists, which setCustomMusicAdapter
            // both fills and shows.
            case R.id.img_homeactivity_footer_sound:
                if (linLayout_musicLists.getVisibility() == View.GONE) {
                    setCustomMusicAdapter(true);
                    if (containerWallpaperMusic.getVisibility() == View.VISIBLE) {
                        containerWallpaperMusic.setVisibility(View.GONE);
                    }
                    img_homeactivity_footer_effects.setSelected(false);
                    container_homeactivity_effects.setVisibility(View.GONE);
                    container_custom_effects.setVisibility(View.GONE);
                    img_homeactivity_footer_timer.setSelected(false);
                    container_homeactivity_timer.setVisibility(View.GONE);
                    img_homeactivity_footer_frames.setSelected(false);
                    container_homeactivity_Frames.setVisibility(View.GONE);
                    container_homeactivity_blur.setVisibility(View.VISIBLE);
                    img_homeactivity_footer_sound.setSelected(true);
                } else {
                    linLayout_musicLists.setVisibility(View.GONE);
                    setCustomMusicAdapter(false);
                    container_homeactivity_blur.setVisibility(View.GONE);
                    if (containerWallpaperMusic.getVisibility() == View.GONE) {
                        containerWallpaperMusic.setVisibility(View.VISIBLE);
                    }
                    img_homeactivity_footer_sound.setSelected(false);
                }
                break;
            // Timer panel toggle; opening it binds the timer grid on first use through
            // setAdapterForTimer.
            case R.id.img_homeactivity_footer_timer:
                if (container_homeactivity_timer != null &&
                        container_homeactivity_timer.getVisibility() == View.GONE) {
                    setAdapterForTimer(true);
                    if (containerWallpaperMusic.getVisibility() == View.VISIBLE) {
                        containerWallpaperMusic.setVisibility(View.GONE);
                    }
                    img_homeactivity_footer_effects.setSelected(false);
                    container_homeactivity_effects.setVisibility(View.GONE);
                    img_homeactivity_footer_frames.setSelected(false);
                    container_homeactivity_Frames.setVisibility(View.GONE);
                    container_custom_effects.setVisibility(View.GONE);
                    img_homeactivity_footer_sound.setSelected(false);
                    linLayout_musicLists.setVisibility(View.GONE);
                    img_homeactivity_footer_timer.setSelected(true);
                    container_homeactivity_blur.setVisibility(View.VISIBLE);
                } else {
                    container_homeactivity_blur.setVisibility(View.GONE);
                    setAdapterForTimer(false);
                    if (containerWallpaperMusic.getVisibility() == View.GONE) {
                        containerWallpaperMusic.setVisibility(View.VISIBLE);
                    }
                    img_homeactivity_footer_timer.setSelected(false);
                }

                break;
            // The settings button only shows a toast.
            case R.id.img_settings:
                Toast.makeText(context, "coming soon", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * Any user change to one of the four bars rebuilds the whole colour from all four current
     * values, and changes not made by the user are ignored. For example, alpha 128, red 255, green
     * 0 and blue 64 give "#80ff0040".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {

            context.restartTimerForFadeOutViews();

            int alpha = seekbar_customeffect_A.getProgress();
            int red = seekbar_customeffect_R.getProgress();
            int green = seekbar_customeffect_G.getProgress();
            int blue = seekbar_customeffect_B.getProgress();
            // Each %02x writes a value from 0 to 255 as two lowercase hex digits, giving the
            // #AARRGGBB form that Color.parseColor accepts.
            String colorToSet = String.format("#%02x%02x%02x%02x", alpha, red, green, blue);
            imgView_homeActivity_effects.setBackgroundColor(Color.parseColor(colorToSet));
        }
    }

    /**
     * Nothing is needed when a drag starts or ends, because the colour is applied live in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
