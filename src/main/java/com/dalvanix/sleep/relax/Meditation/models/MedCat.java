/*
 * Gson model for one meditation category: its name, description, icon and list of duration
 * options. Each field is filled from the JSON key named in its SerializedName annotation, so
 * cat_name fills catName. MedCatSoundsRes builds one from a JSON string carried in an Intent.
 */
package com.dalvanix.sleep.relax.Meditation.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedCat {
    @Expose
    @SerializedName("cat_name")
    private String catName;
    @Expose
    @SerializedName("cat_description")
    private String catDescription;
    @Expose
    @SerializedName("duration")
    private List<MedDuration> medDuration = null;
    @Expose
    @SerializedName("cat_icon")
    private String cat_icon;

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatDescription() {
        return catDescription;
    }

    public void setCatDescription(String catDescription) {
        this.catDescription = catDescription;
    }

    public List<MedDuration> getMedDuration() {
        return medDuration;
    }

    public void setMedDuration(List<MedDuration> medDuration) {
        this.medDuration = medDuration;
    }

    public String getCat_icon() {
        return cat_icon;
    }

    public void setCat_icon(String cat_icon) {
        this.cat_icon = cat_icon;
    }
}
