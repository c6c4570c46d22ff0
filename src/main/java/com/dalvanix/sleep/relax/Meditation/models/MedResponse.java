package com.dalvanix.sleep.relax.Meditation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the "meditationsound" answer as read by Gson: the categories are under "data".
 */
public class MedResponse {

    @Expose
    @SerializedName("data")
    private List<MedCat> data = null;

    public List<MedCat> getData() {
        return data;
    }
}
