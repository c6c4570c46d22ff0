/*
 * Models one wallpaper, filled by Gson from the JSON keys named in the SerializedName annotations
 * and passed between screens as a Parcelable. writeToParcel and the private Parcel constructor
 * must keep the same field order, or values land in the wrong fields. id is never parcelled, so it
 * is null after a round trip, and isNewLabel always comes back as true or false, never null.
 */
package com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wallpaper implements Parcelable
{
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("wallpaperName")
    @Expose
    private String wallpaperName;

    @SerializedName("wallpaperUrl")
    @Expose
    private String wallpaperUrl;

    @SerializedName("wallpaperThumbUrl")
    @Expose
    private String wallpaperThumbUrl;

    @SerializedName("soundUrl")
    @Expose
    private String soundUrl;

    /**
     * A Boolean object, so it stays null when the JSON lacks this key.
     */
    @SerializedName("isNewLabel")
    @Expose
    private Boolean isNewLabel;

    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    @SerializedName("isFreeWallpaper")
    @Expose
    private String isFreeWallpaper;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getWallpaperName()
    {
        return wallpaperName;
    }

    public void setWallpaperName(String wallpaperName)
    {
        this.wallpaperName = wallpaperName;
    }

    public String getWallpaperUrl()
    {
        return wallpaperUrl;
    }

    public void setWallpaperUrl(String wallpaperUrl)
    {
        this.wallpaperUrl = wallpaperUrl;
    }

    public String getWallpaperThumbUrl()
    {
        return wallpaperThumbUrl;
    }

    public void setWallpaperThumbUrl(String wallpaperThumbUrl) {
        this.wallpaperThumbUrl = wallpaperThumbUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public Boolean getIsNewLabel()
    {
        return isNewLabel;
    }

    public void setIsNewLabel(Boolean isNewLabel) {
        this.isNewLabel = isNewLabel;
    }

    public String getIsFreeWallpaper()
    {
        return isFreeWallpaper;
    }

    public void setIsFreeWallpaper(String isFreeWallpaper) {
        this.isFreeWallpaper = isFreeWallpaper;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Order written: name, thumbnail URL, wallpaper URL, sound URL, free flag, then the
        // new-label byte.
        parcel.writeString(wallpaperName);
        parcel.writeString(wallpaperThumbUrl);
        parcel.writeString(wallpaperUrl);
        parcel.writeString(soundUrl);
        parcel.writeString(isFreeWallpaper);
        // A null from JSON without the key is written as false.
        parcel.writeByte((byte) (Boolean.TRUE.equals(isNewLabel) ? 1 : 0));
    }

    /**
     * Android looks up this static field by the name CREATOR when rebuilding wallpapers, including
     * the list read by getParcelableArrayList.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Wallpaper createFromParcel(Parcel in) {
            return new Wallpaper(in);
        }

        public Wallpaper[] newArray(int size) {
            return new Wallpaper[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them; id is skipped and stays null.
     */
    private Wallpaper(Parcel in) {
        wallpaperName = in.readString();
        wallpaperThumbUrl = in.readString();
        wallpaperUrl = in.readString();
        soundUrl = in.readString();
        isFreeWallpaper = in.readString();
        // Any nonzero byte reads as true; a null label, written as 0, comes back false.
        isNewLabel = in.readByte()!=0;
    }

    /**
     * No-argument constructor used by getAllWallpapers before filling fields through setters.
     */
    public Wallpaper() { }
}
