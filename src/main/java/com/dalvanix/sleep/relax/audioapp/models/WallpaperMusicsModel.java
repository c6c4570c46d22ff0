package com.dalvanix.sleep.relax.audioapp.models;

/**
 * A helper sound as the helper list shows it: its image and its name.
 */
public class WallpaperMusicsModel {

    /**
     * Plain holder: the icon starts at 0 and the name at null until set.
     */
    int WallpaperIcon;
    String WallpaperName;

    public int getWallpaperIcon() {
        return WallpaperIcon;
    }

    public void setWallpaperIcon(int wallpaperIcon) {
        WallpaperIcon = wallpaperIcon;
    }

    public String getWallpaperName() {
        return WallpaperName;
    }

    public void setWallpaperName(String wallpaperName) {
        WallpaperName = wallpaperName;
    }
}
