package com.dalvanix.sleep.relax.Launch.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the "audiomusic" answer as read by Gson: the sounds are under "data".
 */
public class AudioMusic {

    @SerializedName("data")
    @Expose
    private List<AudioMusicModel> data = null;

    public List<AudioMusicModel> getData() {
        return data;
    }
}
