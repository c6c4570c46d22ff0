/*
 * Sends the paged list requests, the feedback form and the wallpaper list request through a
 * Retrofit service built fresh for each call. Each public method builds its request body or
 * argument and hands the resulting Call to enqueue. enqueue turns every outcome into one boolean
 * plus the raw response. The flag is true only when the HTTP status is successful, the body
 * parsed, and its description and code fields both match. A transport or conversion failure passes
 * null instead of a response, so every caller must test the flag before reading the response.
 */
package com.dalvanix.sleep.relax.Networks;

import com.dalvanix.sleep.relax.Interfaces.NetworkCallBack;
import com.dalvanix.sleep.relax.Keys.KeysString;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's calls to its server, made through RetroService: the Laravel API and the apis.php
 * wallpaper list. Each call reports to its NetworkCallBack on the main thread: true when the body
 * says "Success" with code 200.
 */
public class ApisResponse {

    public ApisResponse() {
    }

    /**
     * The base URL is read on every call, so a changed KeysString URL takes effect.
     */
    private RetroService getService(String baseUrl) {
        // Nothing is cached, so each request builds its own Retrofit instance and service proxy.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(RetroService.class);
    }

    public void getAudioMusic(int page, int pageLength, NetworkCallBack callBack) {
        // The paged calls share one body shape; for example getAudioMusic(2, 10) posts
        // {"page":2,"pageLength":10} to the Laravel service.
        enqueue(getService(KeysString.BASEURL_LARAVEL).getAudioMusic(getPageRequest(page, pageLength)), callBack);
    }

    public void getMeditation(int page, int pageLength, NetworkCallBack callBack) {
        enqueue(getService(KeysString.BASEURL_LARAVEL).getMeditation(getPageRequest(page, pageLength)), callBack);
    }

    public void getVideos(int page, int pageLength, NetworkCallBack callBack) {
        enqueue(getService(KeysString.BASEURL_LARAVEL).getVideos(getPageRequest(page, pageLength)), callBack);
    }

    public void sendFeedback(String description, String email, NetworkCallBack callBack) {
        // The feedback body carries exactly two fields, "description" and "email", passed through
        // as given.
        JsonObject feedbackRequest = new JsonObject();
        feedbackRequest.addProperty("description", description);
        feedbackRequest.addProperty("email", email);
        enqueue(getService(KeysString.BASEURL_LARAVEL).sendFeedback(feedbackRequest), callBack);
    }

    public void getWallpaper(String packageName, NetworkCallBack callBack) {
        // This is the one call that uses KeysString.BASEURL instead of the Laravel base URL, and
        // it sends only the package name.
        enqueue(getService(KeysString.BASEURL).getWallpaper(packageName), callBack);
    }

    private JsonObject getPageRequest(int page, int pageLength) {
        JsonObject pageRequest = new JsonObject();
        pageRequest.addProperty("page", page);
        pageRequest.addProperty("pageLength", pageLength);
        return pageRequest;
    }

    private void enqueue(Call<JsonObject> call, final NetworkCallBack callBack) {
        // onResponse fires for any HTTP answer, including error statuses, so success is decided by
        // isSuccess rather than by which callback ran.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                callBack.updateResponse(isSuccess(response), response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Callers receive a null response here, so code that reads the response must check
                // the boolean first.
                callBack.updateResponse(false, null);
            }
        });
    }

    private boolean isSuccess(Response<JsonObject> response) {
        JsonObject body = response.body();
        // Testing status and a null body first keeps body.get from running on null; a missing
        // description or code field also counts as failure, so {"description": <expected>, "code":
        // 404} gives false.
        if (!response.isSuccessful() || body == null) {
            return false;
        }
        JsonElement description = body.get(KeysString.responseDescription);
        JsonElement code = body.get(KeysString.responseCode);
        return description != null && KeysString.responseDescriptionValue.equals(description.getAsString())
                && code != null && code.getAsInt() == 200;
    }
}
