/*
 * Tags a finished request so one shared callback can tell which call returned.
 */
package com.dalvanix.sleep.relax.Networks;

public enum ResultCodes {
    wallpaperCall, soundDownloaded, wallpaperDownloaded, serverMusic, video, videoSound
}
