/*
 * Collects app-wide string constants: server base URLs, JSON response keys, intent-extra and
 * download-type keys, notification text and storage paths. All are public static, and several,
 * including the base URLs and currentWallpaperNameToSetWallpaper, are not final, so any code can
 * reassign them at runtime.
 */
package com.dalvanix.sleep.relax.Keys;

import android.os.Environment;

public class KeysString {


    //Main Utils
    public static String BASEURL = "http://appstudio.example/relaxationapi/";
    public static String BASEURL_LARAVEL = "http://appstudio.example/api/public/api/";
    /**
     * Uses the Android emulator's alias for the host machine, so this base reaches only a server
     * running on the development computer, and only from an emulator.
     */
    public static String BASEURL_LOCAL = "http://10.0.2.2:80/api/public/api/";   //For android studio emulator
    public static String appIconURL = "";
    public static String SERVER_BASE_URL = "http://appstudio.example/appsasset/";

    public static String NETWORK_CALL_TAG = "NETWORK_CALL";

    /**
     * Names of the response-code and description fields in a server reply.
     */
    public static String responseCode = "responseCode";
    public static String responseDescription = "description";
    public static String responseDescriptionValue = "Success";

    //Shared
    final public static String INDEX_PHP_SERVER_WALLPAPER = "apis.php?action=wallpaperList";
    public static final String WALLPAPERS_LIST_PASSING = "wallpaerList";
    public static final String WALLPAPER_FROM_DB = "wallpaperFrom";

    /**
     * Both paths are computed once, when the class loads, from the external storage directory;
     * each ends in a slash so a file name can be appended directly.
     */
    public static String STORAGE_MEMORY_SOUND_PATH = Environment.getExternalStorageDirectory().toString() + "/com.ninjatech.thunder.rain.sleep.sounds/";
    public static String SOUND_SERVER_DIRECTORY = "http://appstudio.example/relaxationapi/sounds/";
    public static String PHONE_DIRECTORY = Environment.getExternalStorageDirectory().toString() + "/";


    //Constants
    public static String currentWallpaperNameToSetWallpaper = "";
    public final static String VIDEO_NAME = "MP4_VIDEO_NAME";
    public final static String VIDEO_SOUND_NAME = "VIDEO_SOUND_NAME";
    public static final String DOWNLOAD_WALLPAPER_KEY_VALUE = "wallpaper";
    public static final String DOWNLOAD_WALLPAPER_SOUND_KEY_VALUE = "wallpapersound";
    public static final String DOWNLOAD_SOUND_KEY_VALUE = "sound";
    public static final String DOWNLOAD_MED_SOUND_KEY_VALUE = "meditation";
    public static final String DOWNLOAD_VIDE_KEY_VALUE = "video";
    public static final String DOWNLOAD_VIDE_SOUND_KEY_VALUE = "videosound";
    /**
     * MedCatAdapter stores a MedCat, serialized to JSON, under this intent extra key.
     */
    public static final String MED_CATEGORY = "medCategory";
    public static final String MED_SOUND = "medSound";
    public static final String WEB_VIEW_PASSING_PARAMETER = "webViewActivityParameter";

    //share
    public static final String COUNT_DOWN_TIME = "countDownTime";
    public static final String notificationTitle = "Tranquility";
    public static final String notificationSubText = "Sleep and Meditate";

    public static final String ARG_PARAM1 = "idforbackground";
    public static final String BLOG_URL = "http://appstudio.example/blog/";

    public static final String PRIVACY_POLICY_URL = "http://appstudio.example/relaxationapi/privacy.htm";
    public static final String RAIN_APP_PACKAGE_NAME = "com.dalvanix.sleep.relax";
    public static final String NIGHT_APP_PACKAGE_NAME = "com.ninjatech.relax.white.noise.sleep.meditate";
    public static String packageName = "packageName";

}
