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
 * The app's calls to its Laravel API, made through RetroService. Each call reports to its
 * NetworkCallBack on the main thread: true when the body says "Success" with code 200.
 */
public class ApisResponse {

    public ApisResponse() {
    }

    /**
     * The base URL is read on every call, so a changed KeysString.BASEURL_LARAVEL takes effect.
     */
    private RetroService getLaravelService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(KeysString.BASEURL_LARAVEL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(RetroService.class);
    }

    public void getAudioMusic(int page, int pageLength, NetworkCallBack callBack) {
        enqueue(getLaravelService().getAudioMusic(getPageRequest(page, pageLength)), callBack);
    }

    public void getMeditation(int page, int pageLength, NetworkCallBack callBack) {
        enqueue(getLaravelService().getMeditation(getPageRequest(page, pageLength)), callBack);
    }

    public void getVideos(int page, int pageLength, NetworkCallBack callBack) {
        enqueue(getLaravelService().getVideos(getPageRequest(page, pageLength)), callBack);
    }

    public void sendFeedback(String description, String email, NetworkCallBack callBack) {
        JsonObject feedbackRequest = new JsonObject();
        feedbackRequest.addProperty("description", description);
        feedbackRequest.addProperty("email", email);
        enqueue(getLaravelService().sendFeedback(feedbackRequest), callBack);
    }

    private JsonObject getPageRequest(int page, int pageLength) {
        JsonObject pageRequest = new JsonObject();
        pageRequest.addProperty("page", page);
        pageRequest.addProperty("pageLength", pageLength);
        return pageRequest;
    }

    private void enqueue(Call<JsonObject> call, final NetworkCallBack callBack) {
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                callBack.updateResponse(isSuccess(response), response);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callBack.updateResponse(false, null);
            }
        });
    }

    private boolean isSuccess(Response<JsonObject> response) {
        JsonObject body = response.body();
        if (!response.isSuccessful() || body == null) {
            return false;
        }
        JsonElement description = body.get(KeysString.responseDescription);
        JsonElement code = body.get(KeysString.responseCode);
        return description != null && KeysString.responseDescriptionValue.equals(description.getAsString())
                && code != null && code.getAsInt() == 200;
    }
}
