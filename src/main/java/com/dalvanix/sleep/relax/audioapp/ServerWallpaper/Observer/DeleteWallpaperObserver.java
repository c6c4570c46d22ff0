package com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Observer;

import java.util.Observable;

/**
 * One shared Observable that tells its observers (the audio player's HomeResources and the
 * Available tab) that a downloaded wallpaper was deleted.
 */
public class DeleteWallpaperObserver extends Observable
{
    private static DeleteWallpaperObserver deleteWallpaperObserver;

    private DeleteWallpaperObserver() { }

    public static DeleteWallpaperObserver getObserver()
    {
        // Created on first use; every later call returns the same instance.
        if (deleteWallpaperObserver == null)
        {
            deleteWallpaperObserver = new DeleteWallpaperObserver();
        }
        return deleteWallpaperObserver;
    }

    public void wallpaperDeleted(String wallpaperUrl)
    {
        // notifyObservers does nothing unless setChanged was called first, so the two must stay
        // together.
        setChanged();
        // Each observer receives the deleted wallpaper's URL as the argument.
        notifyObservers(wallpaperUrl);
    }
}
