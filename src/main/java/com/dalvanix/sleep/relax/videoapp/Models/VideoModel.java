package com.dalvanix.sleep.relax.videoapp.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One video entry as read by Gson from the server's video list. The file names are resolved
 * against the video, video sound and thumbnail base URLs in Utils.
 */
public class VideoModel {

    @SerializedName("video_name")
    @Expose
    private String videoName;

    @SerializedName("video_thumbnail")
    @Expose
    private String videoThumbnail;

    @SerializedName("video_mp4_name")
    @Expose
    private String videoMp4Name;

    @SerializedName("video_sound")
    @Expose
    private String videoSound;

    public String getVideoName() {
        return videoName;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }

    public String getVideoMp4Name() {
        return videoMp4Name;
    }

    public String getVideoSound() {
        return videoSound;
    }
}
