/*
 * Stores the app's settings and purchase flags as key-value pairs in one private SharedPreferences
 * file. Each key has a save or set method and a matching get method. The class keeps no state of
 * its own: every method opens the same named file through the Context it is given, so a value
 * written through any instance is seen by every other. Each writer calls commit, which writes on
 * the calling thread before it returns, so reading a value straight after saving it returns the
 * new value. A getter returns a fixed default when its key has never been written.
 */
package com.dalvanix.sleep.relax.SharedPrefrences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
    /**
     * Name of the single preferences file that every method opens. Renaming it leaves all values
     * stored so far behind in the old file.
     */
    public static final String appPrefrencesName = "appMainPrefrences";
    /**
     * Other classes can use the public keys to read or write the same entries directly. The
     * private keys further down are reached only through this class's methods.
     */
    public static final String titleValue = "titleValue";
    public static final String milliSecondValue = "milliSecondValue";
    public static final String desireMusicValue = "desireMusicValue";
    public static final String galleryMusicIndex = "galleryMusicIndex";
    public static final String gallMusicValue = "gallMusicValue";
    public static final String WallpaperSeekBarValue = "WallpaperSeekBarValue";
    public static final String DesireSeekBarValue = "DesireSeekBarValue";
    /**
     * Keys are stored exactly as written, including the trailing space in this key and in several
     * below. Editing a key string makes the values saved under the old spelling unreachable.
     */
    public static final String RainSeekBarValue = "RainSeekBarValue ";
    public static final String itemSelectedValue = "itemSelectedValue";
    public static final String MusicPositionValue = "MusicPositionValue";
    public static final String HelperPositionValue = "HelperPositionValue";
    public static final String isappFirstTimeValue = "isappFirstTime";
    public static final String InAppValue = "inappRefrence ";
    /**
     * Private keys: only the methods in this class read or write these entries.
     */
    private static final String InAppValuePro = "InAppValuePro ";
    private static final String PermissionPrefrences = "PERMISSION_PREF ";
    private static final String InAppValueSubscribe = "InAppValueSubscribe ";
    
    
    /**
     * Unlike most methods here, this one and its getter take an Activity rather than a plain
     * Context.
     */
    public void saveWallpaperTitleName(Activity context,String name){
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(titleValue, name);
        // commit returns whether the write reached disk, but that result is dropped here and in
        // every other writer, so callers never learn of a failed save.
        editor.commit();
    }
     public String getWallpaperTitleValue(Activity context){
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         // Returns null when no title has been saved, so callers must handle null.
         String name = prefs.getString(titleValue, null);
         return name;
    }
     
     public void saveMilliSeconds(Context context , long milliSecond) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = prefs.edit();
         editor.putLong(milliSecondValue, milliSecond);
         // TimerGridAdapter.getTimeinMilliSeconds stores the length of the chosen countdown here.
         editor.commit();
     }
     
     public long getMilliSecondsValue(Context context) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         // Returns 0 when no countdown length has been saved.
         long milliSecond = prefs.getLong(milliSecondValue, 0);
         return milliSecond;
     }
     
     public void saveSelectedTimeState(Context context , int selectedItemNo) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = prefs.edit();
         editor.putInt(itemSelectedValue, selectedItemNo);
         editor.commit();
     }
     
     
     public int getSelectedTimeState(Context context) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         // -1 means no timer entry is selected. TimerGridAdapter writes -1 when a button is
         // deselected and checks for -1 before it uses the value as a list index.
         int selectedItemNo = prefs.getInt(itemSelectedValue, -1);
         return selectedItemNo;
     }
     
     public void setCustomMusicIndex(Context context ,int index) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = prefs.edit();
         editor.putInt(desireMusicValue, index);
         editor.commit();
     }
     
     public int getCustomMusicIndex(Context context) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         // Defaults to 0, so when nothing is stored ListViewCustomMusicAdapter shows its first row
         // as selected.
         int index = prefs.getInt(desireMusicValue, 0);
         return index;
     }
     
     public void setGalleryMusicIndex(Context context ,int index) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = prefs.edit();
         editor.putInt(galleryMusicIndex, index);
         editor.commit();
     }
     
     public int getGalleryMusicIndex(Context context) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         // Defaults to -1. No list row has that position, so ListViewGallAdapter marks no row when
         // nothing has been saved.
         int index = prefs.getInt(galleryMusicIndex, -1);
         return index;
     }
     
     public void setGalleryMusicName(Context context ,String index) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = prefs.edit();
         // Stores a String under gallMusicValue, which getGallMusicName reads back.
         editor.putString(gallMusicValue, index);
         editor.commit();
     }
     
     public String getGallMusicName(Context context) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         // Returns the literal "No Sound" rather than null when no name has been stored.
         String index = prefs.getString(gallMusicValue, "No Sound");
         return index;
     }
     
     
     public void saveWallpaperSeekBar(Context context ,int progressValue) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = prefs.edit();
         editor.putInt(WallpaperSeekBarValue, progressValue);
         editor.commit();
     }
     
     public int getWallpaperSeekBar(Context context) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         // Each of the three seek bar getters returns 100 when nothing has been stored for its
         // key.
         int progressValue = prefs.getInt(WallpaperSeekBarValue, 100);
         return progressValue;
     }
     
     
     public void saveDesireSeekBar(Context context ,int progressValue) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = prefs.edit();
         editor.putInt(DesireSeekBarValue, progressValue);
         editor.commit();
     }
     
     public int getDesireSeekBar(Context context) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         int progressValue = prefs.getInt(DesireSeekBarValue, 100);
         return progressValue;
     }
     
     
     public void saveRainSeekBar(Context context ,int progressValue) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         SharedPreferences.Editor editor = prefs.edit();
         editor.putInt(RainSeekBarValue, progressValue);
         editor.commit();
     }
     
     public int getRainSeekBar(Context context) {
         SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
         int progressValue = prefs.getInt(RainSeekBarValue, 100);
         return progressValue;
     }

    public void setWallpaperSoundIndex(Context context, int currentPosition) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(MusicPositionValue, currentPosition);
        editor.commit();
    }

    public int getWallpaperSoundIndex(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        // Defaults to 0, the first position.
        int position = prefs.getInt(MusicPositionValue, 0);
        return position;
    }

    public void setWallpaperHelperSoundIndex(Context context, int currentPosition) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(HelperPositionValue, currentPosition);
        editor.commit();
    }

    public int getWallpaperHelperIndex(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        // Kept under its own key, separate from the sound index above, and also defaults to 0.
        int position = prefs.getInt(HelperPositionValue, 0);
        return position;
    }

    public void setIsAppFirstTime(Context context, boolean isAppFistTime) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(isappFirstTimeValue, isAppFistTime);
        editor.commit();
    }
    
    public boolean getIsAppFirstTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        // Defaults to true, so a fresh install reports a first run until setIsAppFirstTime is
        // called with false.
        boolean isAppFistTime = prefs.getBoolean(isappFirstTimeValue, true);
        return isAppFistTime;
    }
    
    public void saveInAppStatusForAd(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(InAppValue, status);
        editor.commit();
    }
    
    public boolean getInAppStatusForAd(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        // The three purchase flags are independent keys that all default to false. Saving one does
        // not change the others.
        boolean status = prefs.getBoolean(InAppValue, false);
        return status;
    }
   
    public void saveInAppStatusForSubscribe(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(InAppValueSubscribe, status);
        editor.commit();
    }
    
    public boolean getInAppStatusForSubscribe(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        boolean status = prefs.getBoolean(InAppValueSubscribe, false);
        return status;
    }
    
    public void saveInAppStatusForUpgradePro(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(InAppValuePro, status);
        editor.commit();
    }
    
    public boolean getInAppStatusForUpgradePro(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        boolean status = prefs.getBoolean(InAppValuePro, false);
        return status;
    }
    
    
    public void saveIsPermissionDialogAccepted(Context context, boolean status) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PermissionPrefrences, status);
        editor.commit();
    }
    
    public boolean getIsPermissionDialogAccepted(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(appPrefrencesName, Context.MODE_PRIVATE);
        // Stays false until saveIsPermissionDialogAccepted writes true.
        boolean status = prefs.getBoolean(PermissionPrefrences, false);
        return status;
    }
}
