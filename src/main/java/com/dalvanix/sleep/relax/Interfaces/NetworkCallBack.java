/*
 * Callback for a finished Retrofit call, passing a success flag and the JSON-object response.
 */
package com.dalvanix.sleep.relax.Interfaces;

import com.google.gson.JsonObject;

import retrofit2.Response;

public interface NetworkCallBack {

    public void updateResponse(boolean isResponse, Response<JsonObject> response);

}
