/*
 * Single no-argument callback that carries no success flag or result code.
 */
package com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces;

public interface DownloadWallpaperCompleteInterface
{
    void upDateUIForWallpaperDownload();
}
