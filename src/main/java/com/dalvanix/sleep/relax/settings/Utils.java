/*
 * Holds static helpers for connectivity, e-mail checks, local sound files, time formatting, Play
 * Store links and server folder URLs. Helpers that need a Context read the static context field,
 * so some activity must have set it first. File paths are KeysString.STORAGE_MEMORY_SOUND_PATH and
 * the name joined as plain strings, so that path must end with a separator.
 */
package com.dalvanix.sleep.relax.settings;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;

import com.dalvanix.sleep.relax.Keys.KeysString;

import java.io.File;
import java.util.Locale;

/**
 * Static helpers shared by the screens. Every activity stores itself in {@link #context}.
 * Downloaded files live by name under KeysString.STORAGE_MEMORY_SOUND_PATH.
 */
public class Utils {

    public static Context context;

    public static boolean isInternetConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network, for example in airplane mode, getActiveNetworkInfo gives null
        // and the result is false.
        return (networkInfo != null && networkInfo.isConnected());
    }

    public static boolean isEmailValid(String email) {
        // A null address gives false instead of throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getPhoneDirectoryPath(String fileName) {
        return KeysString.STORAGE_MEMORY_SOUND_PATH + fileName;
    }

    public static boolean isFileAvailable(String fileName) {
        // Uses isFile rather than exists, so a directory with that name counts as missing.
        return new File(getPhoneDirectoryPath(fileName)).isFile();
    }

    public static void deleteFileIfEsixt(String fileName) {
        File file = new File(getPhoneDirectoryPath(fileName));
        if (file.exists()) {
            file.delete();
        }
    }

    public static void deleteDirectoryIfExist() {
        deleteRecursive(new File(KeysString.STORAGE_MEMORY_SOUND_PATH));
    }

    /**
     * Children are deleted first because File.delete only removes empty directories. A plain file
     * has no listing (null), so it is deleted directly.
     */
    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour up; 180 gives "03:00".
     */
    public static String secToTime(int seconds) {
        // For 3725 s: hours is 1, minutes is (3725 % 3600) / 60 = 2 and secs is 5, giving
        // "1:02:05".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static void openAppOnGooglePlayStore(String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Each base URL is SERVER_BASE_URL plus one folder name and a trailing slash, ready for a file
     * name to be appended.
     */
    public static String getWallpaeprSoundBaseURL() {
        return KeysString.SERVER_BASE_URL + "wallpapersounds/";
    }

    public static String getAudioMusicBaseURL() {
        return KeysString.SERVER_BASE_URL + "audiomusic/";
    }

    public static String getVideoBaseURL() {
        return KeysString.SERVER_BASE_URL + "videos/";
    }

    public static String getVideoSoundBaseURL() {
        return KeysString.SERVER_BASE_URL + "videosounds/";
    }

    public static String getMeditationSoundBaseURL() {
        return KeysString.SERVER_BASE_URL + "meditationsounds/";
    }

    public static String getMeditationImagesBaseURL() {
        return KeysString.SERVER_BASE_URL + "meditationimages/";
    }

    public static String getVideoThumbnailBaseURL() {
        return KeysString.SERVER_BASE_URL + "videothumbnails/";
    }
}
