/*
 * Holds one sound entry parsed from JSON. Gson fills each private field from the key in its
 * @SerializedName, for example sound_url into soundUrl, and the getters and setters only read and
 * write those fields. A default Gson instance ignores @Expose, which takes effect only when Gson
 * is built to exclude fields without it.
 */
package com.dalvanix.sleep.relax.Launch.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AudioMusicModel {
    /**
     * Integer rather than int, so an id missing from the JSON stays null instead of becoming 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("sound_name")
    @Expose
    private String soundName;

    @SerializedName("sound_icon")
    @Expose
    private String soundIcon;

    @SerializedName("sound_url")
    @Expose
    private String soundUrl;

    @SerializedName("sound_description")
    @Expose
    private String soundDescription;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getSoundIcon() {
        return soundIcon;
    }

    public void setSoundIcon(String soundIcon) {
        this.soundIcon = soundIcon;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public String getSoundDescription() {
        return soundDescription;
    }

    public void setSoundDescription(String soundDescription) {
        this.soundDescription = soundDescription;
    }
}
