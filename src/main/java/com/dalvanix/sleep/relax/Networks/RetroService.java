/*
 * Declares the server endpoints as a Retrofit interface. Each method returns a Call that the
 * caller executes or enqueues, with paths resolved against the Retrofit base URL. getWallpaper
 * sends the package name as a form field, while the others post a JSON body and ask for a JSON
 * reply.
 */
package com.dalvanix.sleep.relax.Networks;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface RetroService {

    @FormUrlEncoded
    @POST(KeysString.INDEX_PHP_SERVER_WALLPAPER)
    Call<JsonObject> getWallpaper(@Field("packageName") String packageName);

    @Headers("Accept: application/json")
    @POST("apis.php?action=musicList")
    Call<JsonObject> getMusic(@Body JsonObject musicRequest);

    @Headers("Accept: application/json")
    @POST("feedback")
    Call<JsonObject> sendFeedback(@Body JsonObject musicRequest);

    @Headers("Accept: application/json")
    @POST("videos")
    Call<JsonObject> getVideos(@Body JsonObject musicRequest);

    @Headers("Accept: application/json")
    @POST("audiomusic")
    Call<JsonObject> getAudioMusic(@Body JsonObject musicRequest);

    @Headers("Accept: application/json")
    @POST("meditationsound")
    Call<JsonObject> getMeditation(@Body JsonObject meditationRequest);

}
