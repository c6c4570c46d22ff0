/*
 * One duration option of a meditation category: a time label and the sounds that belong to it.
 * Gson fills it from JSON. As a Parcelable it can also be written into a Parcel and rebuilt from
 * one. writeToParcel and the private Parcel constructor must handle the fields in the same order,
 * label first and then list, or rebuilding reads the wrong values.
 */
package com.dalvanix.sleep.relax.Meditation.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MedDuration implements Parcelable {
    @Expose
    @SerializedName("time_duration")
    private String timeDuration;
    @Expose
    @SerializedName("soundLists")
    private List<SoundList> soundLists = null;

    /**
     * Lets Gson and callers create an empty instance; both fields keep their defaults until set.
     */
    public MedDuration() {

    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        @Override
        public MedDuration createFromParcel(Parcel in) {
            return new MedDuration(in);
        }

        @Override
        public MedDuration[] newArray(int size) {
            return new MedDuration[size];
        }
    };


    /**
     * Reads fields in exactly the order writeToParcel writes them. A fresh ArrayList is created
     * first because readList adds into an existing list.
     */
    private MedDuration(Parcel in) {
        timeDuration = in.readString();
        soundLists = new ArrayList<>();
        in.readList(soundLists, null);
    }

    public String getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(String timeDuration) {
        this.timeDuration = timeDuration;
    }

    public List<SoundList> getSoundLists() {
        return soundLists;
    }

    public void setSoundLists(List<SoundList> soundLists) {
        this.soundLists = soundLists;
    }


    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(timeDuration);
        parcel.writeList(soundLists);
    }
}
