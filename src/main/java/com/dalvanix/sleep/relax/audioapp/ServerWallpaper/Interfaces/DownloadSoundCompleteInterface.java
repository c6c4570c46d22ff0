package com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces;

import com.dalvanix.sleep.relax.Networks.ResultCodes;

/**
 * Callback fired when a sound download finishes, with the run state and result.
 */
public interface DownloadSoundCompleteInterface
{
    void upDateUIForSoundDownload(Boolean isRunning, ResultCodes resultCodes);
}
