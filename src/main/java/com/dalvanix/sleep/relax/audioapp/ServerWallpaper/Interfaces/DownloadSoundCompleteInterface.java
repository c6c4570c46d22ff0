package com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces;

import com.dalvanix.sleep.relax.Networks.ResultCodes;

/**
 * Callback fired when a sound download finishes, with whether it succeeded and the request's code.
 */
public interface DownloadSoundCompleteInterface
{
    void upDateUIForSoundDownload(Boolean isDownloaded, ResultCodes resultCodes);
}
