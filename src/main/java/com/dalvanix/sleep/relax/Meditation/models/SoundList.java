package com.dalvanix.sleep.relax.Meditation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One meditation sound: its name and its file name on the server and on the device. Serializable
 * so it can travel in an intent under "medSound" and inside MedDuration's parcel.
 */
public class SoundList implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("sound_path")
    private String soundPath;

    public String getName() {
        return name;
    }

    public String getSoundPath() {
        return soundPath;
    }
}
