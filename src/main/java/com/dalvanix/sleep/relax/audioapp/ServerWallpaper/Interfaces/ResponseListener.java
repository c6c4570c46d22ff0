/*
 * Callback receiving a raw response string together with a ResultCodes outcome.
 */
package com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces;

import com.dalvanix.sleep.relax.Networks.ResultCodes;

public interface ResponseListener
{
    void getResponse(String response, ResultCodes outCome);
}
