/*
 * Holds app-wide counts and arrays of drawable resource IDs for bundled wallpapers, frames and
 * effects. An index into any of these arrays must stay below that array's own length.
 */
package com.dalvanix.sleep.relax.Keys;

import com.dalvanix.sleep.relax.R;

public class KeysInteger {
    public static int totalMusic = 5;
    public static int preWallpaper = 8;

    /**
     * Matches the eight entries of wallpaperMusicImages, so the two should be updated together.
     */
    public final static int wallpaperStaticCount = 8;
    public static int[] wallpaperMusicImages = {
            R.drawable.wallpaper_music01,
            R.drawable.wallpaper_music02,
            R.drawable.wallpaper_music03,
            R.drawable.wallpaper_music04,
            R.drawable.wallpaper_music05,
            R.drawable.wallpaper_music06,
            R.drawable.wallpaper_music07,
            R.drawable.wallpaper_music08,};

    /**
     * There are six frame thumbnails but only five entries in framesList, so the two arrays do not
     * pair one to one by index.
     */
    public static int[] framesThumbnailsList = {
            R.drawable.frame_thumb01,
            R.drawable.frame_thumb02,
            R.drawable.frame_thumb03,
            R.drawable.frame_thumb04,
            R.drawable.frame_thumb05,
            R.drawable.frame_thumb06,
    };

    public static int[] framesList = {
            R.drawable.frame_image01,
            R.drawable.frame_image02,
            R.drawable.frame_image03,
            R.drawable.frame_image04,
            R.drawable.frame_image05,
    };

    /**
     * There are six effect thumbnails but only four effect images in effectsList.
     */
    public static int[] effectsThumbnailsList = {
            R.drawable.effect_thumb01,
            R.drawable.effect_thumb02,
            R.drawable.effect_thumb03,
            R.drawable.effect_thumb04,
            R.drawable.effect_thumb05,
            R.drawable.effect_thumb06,
    };

    public static int[] effectsList = {
            R.drawable.effect_image01,
            R.drawable.effect_image02,
            R.drawable.effect_image03,
            R.drawable.effect_image04,
    };
}
