/*
 * Shows a paged list of videos in a RecyclerView, where a null list entry stands for a loading row
 * with a spinner and any other entry for a video row. Each video row picks its icons by whether
 * both the video file and its sound file exist locally: download when either is missing, play and
 * delete when both are there. A download fetches the video first and, only after that succeeds,
 * the matching sound through the same holder callback; the whole list is then rebound. The
 * isLoading flag and onLoadMoreListener are only stored here, for code that appends entries while
 * scrolling.
 */
package com.dalvanix.sleep.relax.videoapp.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvanix.sleep.relax.Interfaces.OnLoadMoreListener;
import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Networks.NetworkCallDownload;
import com.dalvanix.sleep.relax.Networks.ResultCodes;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces.DownloadSoundCompleteInterface;
import com.dalvanix.sleep.relax.helper.PermissionHandler;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.settings.Utils;
import com.dalvanix.sleep.relax.videoapp.Models.VideoModel;
import com.dalvanix.sleep.relax.videoapp.UI.VideoHomeActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AvailableVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity context;
    List<VideoModel> videosList;
    PermissionHandler permissionHandler;
    /**
     * The two view types are told apart only by whether the list entry is null.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    public OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;

    public AvailableVideoAdapter(Activity context, List<VideoModel> videosList) {
        this.context = context;
        this.videosList = videosList;
        permissionHandler = new PermissionHandler(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type; only the two types returned by getItemViewType reach
        // here.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            viewHolder = new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.available_video_adapter_item, parent, false));
        } else if (viewType == VIEW_TYPE_LOADING) {
            viewHolder = new LoadingViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_load, parent, false));
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A loading footer is shown by adding a null entry to the list and notifying the adapter;
        // removing it restores the count.
        return videosList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            VideoModel model = videosList.get(position);
            if (model != null) {
                viewHolder.txtView_videoName.setText(model.getVideoName());
                // The base URL and thumbnail name are joined with no separator added, so any slash
                // between them must come from one of the two parts.
                String totalImageUrl =
                        Utils.getVideoThumbnailBaseURL() + model.getVideoThumbnail();
                // The dummy icon shows while loading and also stands in when the load fails, so a
                // recycled row does not keep the previous video's thumbnail.
                Picasso.with(context)
                        .load(totalImageUrl)
                        .placeholder(R.drawable.video_dummy_icon)
                        .error(R.drawable.video_dummy_icon)
                        .into(viewHolder.imgView_videoThumbnail);
                // Both files are needed: a video whose sound download never finished still shows
                // the download icon.
                if (Utils.isFileAvailable(model.getVideoMp4Name()) &&
                        Utils.isFileAvailable(model.getVideoSound())) {
                    viewHolder.imgView_downloadVideo.setVisibility(View.GONE);
                    viewHolder.imgView_playVideo.setVisibility(View.VISIBLE);
                    viewHolder.imgView_deleteVideo.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgView_downloadVideo.setVisibility(View.VISIBLE);
                    viewHolder.imgView_playVideo.setVisibility(View.GONE);
                    viewHolder.imgView_deleteVideo.setVisibility(View.GONE);
                }
                // onClick reads the position from this tag to find the model; it is rewritten on
                // every bind, so it follows the row through recycling.
                viewHolder.imgView_videoThumbnail.setTag(position);
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows show an endless spinner with no progress value.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts loading placeholders too, since they are null entries in the same list.
        return videosList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.itemProgress);
        }
    }

    /**
     * Nothing in the adapter reads this flag; it is only stored for callers of isLoading.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    /*****************************************************************************************************************************************
     * *******************************VIEW HOLDER****************************************
     * ****************************************************************************************************************************************
     */

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            DownloadSoundCompleteInterface {
        ImageView imgView_videoThumbnail, imgView_downloadVideo,
                imgView_playVideo, imgView_deleteVideo;
        TextView txtView_videoName;

        /**
         * With this holder as the download callback, results land in upDateUIForSoundDownload of
         * the holder that started the download.
         */
        DownloadSoundCompleteInterface downloadCompleteCallback = this;
        // The row whose download runs, kept apart from the tag that a rebind changes.
        int downloadPosition;

        public ItemViewHolder(View view) {
            super(view);
            imgView_videoThumbnail = (ImageView) view.findViewById(R.id.imgView_videoThumbnail);
            imgView_downloadVideo = (ImageView) view.findViewById(R.id.imgView_downloadVideo);
            imgView_playVideo = (ImageView) view.findViewById(R.id.imgView_playVideo);
            imgView_deleteVideo = (ImageView) view.findViewById(R.id.imgView_deleteVideo);
            txtView_videoName = (TextView) view.findViewById(R.id.txtView_videoName);
            imgView_downloadVideo.setOnClickListener(this);
            imgView_playVideo.setOnClickListener(this);
            imgView_deleteVideo.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position comes from the tag set in onBindViewHolder; the cast unboxes the stored
            // Integer.
            int position = (int) imgView_videoThumbnail.getTag();
            VideoModel model = videosList.get(position);
            switch (view.getId()) {
                case R.id.imgView_downloadVideo:
                    if (Utils.isInternetConnected()) {
                        // Storage permission is requested only on Android M and later, where it is
                        // granted at runtime; the download is not started after the grant, so the
                        // user has to tap again.
                        if (permissionHandler.isReadWritePermissionMissing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            permissionHandler.requestReadWritePermissions();
                        } else {
                            NetworkCallDownload
                                    networkCallDownload = new NetworkCallDownload
                                    (context, downloadCompleteCallback, ResultCodes.video);
                            // Set before the download starts so upDateUIForSoundDownload can look
                            // up this model's sound name; a second download started from the same
                            // holder replaces it.
                            downloadPosition = position;
                            networkCallDownload.execute(
                                    model.getVideoMp4Name(), KeysString.DOWNLOAD_VIDE_KEY_VALUE);
                        }
                    } else {
                        Toast.makeText(context, "No Internet !", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.imgView_playVideo:
                    if (permissionHandler.isReadWritePermissionMissing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionHandler.requestReadWritePermissions();
                    } else {
                        // Stops the foreground sound playback first so its audio does not play
                        // over the video.
                        stopAudioSounds();
                        Intent playVideoIntent = new Intent(context, VideoHomeActivity.class);
                        playVideoIntent.putExtra(KeysString.VIDEO_NAME, model.getVideoMp4Name());
                        playVideoIntent.putExtra(KeysString.VIDEO_SOUND_NAME, model.getVideoSound());
                        context.startActivity(playVideoIntent);
                    }
                    break;
                case R.id.imgView_deleteVideo:
                    if (permissionHandler.isReadWritePermissionMissing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionHandler.requestReadWritePermissions();
                    } else {
                        // Each file is deleted only if present, so a row with just the video
                        // downloaded loses that file too.
                        if (Utils.isFileAvailable(model.getVideoMp4Name())) {
                            Utils.deleteFileIfEsixt(model.getVideoMp4Name());
                        }
                        if (Utils.isFileAvailable(model.getVideoSound())) {
                            Utils.deleteFileIfEsixt(model.getVideoSound());
                        }
                        // Rebinding the row brings back the download icon, since the files are
                        // gone.
                        notifyItemChanged(position);
                    }
                    break;
            }
        }

        public void stopAudioSounds() {
            Intent in = new Intent(context, SoundService.class);
            in.setAction(SoundService.ACTION.STOPFOREGROUND_ACTION);
            context.startService(in);

        }

        @Override
        public void upDateUIForSoundDownload(Boolean isDownloaded, ResultCodes codes) {
            int position = downloadPosition;
            switch (codes) {
                case video:
                    // First of two steps: the sound is fetched only after the video download
                    // succeeded, using its own key value.
                    if (isDownloaded) {
                        /**
                         * Download the sound associated with video which has
                         * been downloaded just now
                         */
                        NetworkCallDownload
                                networkCallDownload = new NetworkCallDownload
                                (context, downloadCompleteCallback, ResultCodes.videoSound);
                        networkCallDownload.execute(
                                videosList.get(position).getVideoSound(), KeysString.DOWNLOAD_VIDE_SOUND_KEY_VALUE);
                    } else {
                        // A failed video download shows a toast and leaves the row unchanged, so
                        // the download icon stays.
                        Toast.makeText(context, "Failed", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // isDownloaded is not checked here; after the sound step the whole list is
                // rebound, and each row's icons again follow from which files exist.
                case videoSound:
                    imgView_downloadVideo.setVisibility(View.GONE);
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
