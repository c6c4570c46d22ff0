/*
 * Shows a list of music entries in a RecyclerView: a null entry renders as a loading spinner row,
 * and every other entry renders as a row with a name plus play/pause, download and remove buttons.
 * Each button click runs through ItemViewHolder.onClick. The download button starts a
 * NetworkCallDownload, the play/pause button plays or stops the sound through the hosting
 * LaunchActivity's soundService, and the remove button deletes the local file and its database
 * record. Download results come back to upDateUIForSoundDownload, which stores or discards the
 * music and refreshes the row. The hosting Activity must be a LaunchActivity, because the sound
 * methods cast context to it.
 */
package com.dalvanix.sleep.relax.Launch.Adapters;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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
import com.dalvanix.sleep.relax.Launch.Models.AudioMusicModel;
import com.dalvanix.sleep.relax.Launch.UI.LaunchActivity;
import com.dalvanix.sleep.relax.Networks.NetworkCallDownload;
import com.dalvanix.sleep.relax.Networks.ResultCodes;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Helpers.ServerDataSQliteHeler;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces.DownloadSoundCompleteInterface;
import com.dalvanix.sleep.relax.helper.PermissionHandler;
import com.dalvanix.sleep.relax.settings.Utils;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private boolean isLoading;
    public OnLoadMoreListener onLoadMoreListener;

    Activity context;
    PermissionHandler permissionHandler;
    List<AudioMusicModel> audioMusicList;
    MediaPlayer mediaPlayer;
    private ServerDataSQliteHeler serverDataSQliteHeler;
    /**
     * selectedPos holds the row whose play button shows as selected, and -1 means no row is
     * selected.
     */
    int selectedPos=-1, prePos=-2;


    /**
     * The list is kept by reference, so entries the caller adds later, such as a null loading
     * entry, appear after a notify call.
     */
    public MusicAdapter(Activity context, List<AudioMusicModel> audioMusicList) {
        this.context = context;
        this.audioMusicList = audioMusicList;
        permissionHandler = new PermissionHandler(context);
        serverDataSQliteHeler = new ServerDataSQliteHeler(context);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(true);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_home_adapter_item, parent, false);
            viewHolder = new ItemViewHolder(rootView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load, parent, false);
            viewHolder = new LoadingViewHolder(rootView);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row. For example, the list [a, b, null] gives item, item,
        // loading, and onCreateViewHolder inflates a different layout for each type.
        return audioMusicList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            AudioMusicModel soundModel = audioMusicList.get(position);

            if (soundModel != null) {

                // Holders are recycled, so the selected state is set both ways on every bind.
                // Otherwise a reused holder could keep the highlight from another row.
                if(selectedPos == position) {
                    itemViewHolder.imgView_playPauseMusic.setSelected(true);
                } else {
                    itemViewHolder.imgView_playPauseMusic.setSelected(false);
                }

                // Whether the file for the sound URL is on the device decides which button shows:
                // remove when it exists, download when it does not, and never both.
                if (Utils.isFileAvailable(soundModel.getSoundUrl())) {
                    itemViewHolder.imgView_remove.setVisibility(View.VISIBLE);
                    itemViewHolder.imgView_download.setVisibility(View.GONE);
                } else {
                    itemViewHolder.imgView_download.setVisibility(View.VISIBLE);
                    itemViewHolder.imgView_remove.setVisibility(View.GONE);
                }
                itemViewHolder.txtView_soundName.setText(soundModel.getSoundName());
                // The row position is stored on the download button's tag. onClick reads it back
                // for every button, so it must be set on each bind.
                itemViewHolder.imgView_download.setTag(position);
            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            // Loading rows carry no data, so binding only switches the spinner to indeterminate.
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Any sound the service is playing is stopped first, so only the home music plays. The given
     * path is then appended to KeysString.STORAGE_MEMORY_SOUND_PATH and parsed as a Uri for the
     * service.
     */
    public void playSound(String path) {

        if (((LaunchActivity)context).soundService.isAnySoundPlaying()) {
            ((LaunchActivity)context).soundService.stopAllSounds();
        }

        String musicPath = KeysString.STORAGE_MEMORY_SOUND_PATH + path;
        ((LaunchActivity)context).soundService.startHomeMusicWithUri(Uri.parse(musicPath));
    }
    public void stopSound() {
        ((LaunchActivity)context).soundService.stopHomeMusicSound();
    }
    /**
     * The play/pause toggle reads this to decide whether a tap on the selected row stops or
     * restarts playback.
     */
    public boolean isSoundPlaying() {
        return ((LaunchActivity)context).soundService.isHomeMusicPlaying();
    }

    @Override
    public int getItemCount() {
        return audioMusicList.size();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * True means a page load is in progress.
     */
    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }


    /**
     * Serves as the click listener for all three buttons of its row and as the callback that
     * NetworkCallDownload reports to when a download finishes.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadSoundCompleteInterface {


        TextView txtView_soundName;
        ImageView imgView_download, imgView_remove, imgView_playPauseMusic;
        DownloadSoundCompleteInterface downloadCompleteCallback = this;
        // The row whose download runs, kept apart from the tag that a rebind changes.
        int downloadPosition;

        public ItemViewHolder(View view) {
            super(view);
            txtView_soundName = (TextView) view.findViewById(R.id.txtView_soundName);
            imgView_download = (ImageView) view.findViewById(R.id.imgView_download);
            imgView_remove = (ImageView) view.findViewById(R.id.imgView_remove);
            imgView_playPauseMusic = (ImageView) view.findViewById(R.id.imgView_playPauseMusic);
            imgView_download.setOnClickListener(this);
            imgView_remove.setOnClickListener(this);
            imgView_playPauseMusic.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // All three buttons take the row index from the download button's tag, which
            // onBindViewHolder sets. The index therefore always matches the row this holder
            // currently shows.
            int position = (int) imgView_download.getTag();
            AudioMusicModel audioMusicObj = audioMusicList.get(position);
            switch (view.getId()) {
                case R.id.imgView_download:
                    if (Utils.isInternetConnected()) {
                        // The download starts when the storage permission is there, or always
                        // below API 23. When it is missing on API 23 and up, only the permission
                        // request runs.
                        if (permissionHandler.isReadWritePermissionMissing() &&
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            permissionHandler.requestReadWritePermissions();
                        } else {
                            NetworkCallDownload networkCallDownload = new NetworkCallDownload(context, downloadCompleteCallback, ResultCodes.soundDownloaded);
                            // The index is saved before the download starts, so the completion
                            // callback updates the row that was clicked even if the holder has
                            // been rebound since.
                            downloadPosition = position;
                            networkCallDownload.execute(audioMusicObj.getSoundUrl(), KeysString.DOWNLOAD_SOUND_KEY_VALUE);
                            // The row is rebound right away, and then rebound again when
                            // upDateUIForSoundDownload finishes.
                            notifyItemChanged(position);
                        }
                    } else {
                        Toast.makeText(context, "No Internet !", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.imgView_playPauseMusic:
                    if (Utils.isFileAvailable(audioMusicObj.getSoundUrl())) {
                        // A tap on the selected row stops the sound if it is playing and clears
                        // the selection; if it is not playing, the sound restarts. A tap on any
                        // other row plays that row and moves the selection. For example, with
                        // selectedPos 2, a tap on row 5 plays row 5 and sets selectedPos to 5.
                        if (selectedPos == position) {
                            if (isSoundPlaying()) {
                                stopSound();
                                selectedPos = -1;
                            }else {
                                playSound(audioMusicObj.getSoundUrl());
                                selectedPos = position;
                            }
                        } else {
                            playSound(audioMusicObj.getSoundUrl());
                            selectedPos = position;
                        }

                    } else {
                        Toast.makeText(context, "Please download music first :)", Toast.LENGTH_SHORT).show();
                    }
                    // Every row is rebound, not just this one, so the row that was selected before
                    // loses its highlight.
                    notifyDataSetChanged();
                    break;

                case R.id.imgView_remove:
                    // Deleting needs the same storage permission as downloading on API 23 and up.
                    // The file and its database record are removed only when the file exists, and
                    // the row is rebound afterwards so the download button returns.
                    if (permissionHandler.isReadWritePermissionMissing() &&
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionHandler.requestReadWritePermissions();
                    } else {
                        if (Utils.isFileAvailable(audioMusicObj.getSoundUrl())) {
                            Utils.deleteFileIfEsixt(audioMusicObj.getSoundUrl());
                            serverDataSQliteHeler.deleteMusicByURL(audioMusicObj.getSoundUrl());
                        }
                        notifyItemChanged(position);
                    }
                    break;
            }
        }

        @Override
        public void upDateUIForSoundDownload(Boolean result, ResultCodes code) {
            // The row saved when the download started, even if this holder shows another row now.
            int position = downloadPosition;
            AudioMusicModel audioMusicObj = audioMusicList.get(position);
            // On success the music is recorded through insertServerMusic. On failure the file at
            // the sound's path is deleted, so the row shows the download button again after the
            // rebind.
            if (result) {
                Toast.makeText(context, "Download complete !", Toast.LENGTH_SHORT).show();
                serverDataSQliteHeler.insertServerMusic(audioMusicObj);
            } else {
                Utils.deleteFileIfEsixt(audioMusicObj.getSoundUrl());
                Toast.makeText(context, "Download failed !", Toast.LENGTH_SHORT).show();
            }
            notifyItemChanged(position);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.itemProgress);
        }
    }
}
