/*
 * Lists the sounds of one MedDuration. Each row shows the sound name, the duration's time text and
 * a play button, plus either a download or a remove button, chosen by whether a file exists at the
 * sound's path. Play opens the local player when the file exists and the buffering player
 * otherwise. Download runs NetworkCallDownload with the row's holder as the completion callback,
 * and remove deletes the file. Each of these rebinds the row through notifyItemChanged, so the
 * download and remove buttons swap to match the file's presence. On API 23 and above, download and
 * remove first ask for storage permission when it is missing.
 */
package com.dalvanix.sleep.relax.Meditation.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Meditation.models.MedDuration;
import com.dalvanix.sleep.relax.Meditation.models.SoundList;
import com.dalvanix.sleep.relax.Meditation.ui.MedBufferPlayerActivity;
import com.dalvanix.sleep.relax.Meditation.ui.MeditationPlayerActivity;
import com.dalvanix.sleep.relax.Networks.NetworkCallDownload;
import com.dalvanix.sleep.relax.Networks.ResultCodes;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces.DownloadSoundCompleteInterface;
import com.dalvanix.sleep.relax.helper.PermissionHandler;
import com.dalvanix.sleep.relax.settings.Utils;

import java.util.List;

public class MedCatSoundListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<SoundList> soundLists;
    Activity context;
    MedDuration medDuration;
    /**
     * One PermissionHandler per adapter, built on the activity, serves every row.
     */
    private final PermissionHandler permissionHandler;

    public MedCatSoundListAdapter(Activity context, MedDuration medDuration) {
        this.context = context;
        this.medDuration = medDuration;
        soundLists = medDuration.getSoundLists();
        permissionHandler = new PermissionHandler(context);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            DownloadSoundCompleteInterface {

        ImageView imgView_playPauseMusic;
        ImageView imgView_download;
        ImageView imgView_remove;
        TextView txtView_timeDuration;
        TextView txtView_soundName;
        // The row whose download runs, kept apart from the tag that a rebind changes.
        int downloadPosition;

        public ItemViewHolder(View view) {
            super(view);
            imgView_playPauseMusic = (ImageView) view.findViewById(R.id.imgView_playPauseMusic);
            imgView_download = (ImageView) view.findViewById(R.id.imgView_download);
            imgView_remove = (ImageView) view.findViewById(R.id.imgView_remove);
            txtView_timeDuration = (TextView) view.findViewById(R.id.txtView_timeDuration);
            txtView_soundName = (TextView) view.findViewById(R.id.txtView_soundName);

            imgView_playPauseMusic.setOnClickListener(this);
            imgView_download.setOnClickListener(this);
            imgView_remove.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // the bound position is stored as the download button's tag
            final int position = (int) imgView_download.getTag();
            // Every button resolves its sound through this tag, set in onBindViewHolder, so the
            // holder must have been bound before any click.
            final SoundList soundObj = soundLists.get(position);

            switch (view.getId()) {

                case R.id.imgView_playPauseMusic:
                    // The choice depends only on the file's presence. A partly written file at the
                    // path also leads to the local player.
                    if (Utils.isFileAvailable(soundObj.getSoundPath())) {
                        startPlayerActivity(soundObj);
                    } else {
                        startBufferingPlayerActivity(soundObj);
                    }
                    break;

                case R.id.imgView_download:
                    // Connectivity is checked before permission, so with no connection the user
                    // sees only the toast.
                    if (Utils.isInternetConnected()) {
                        // A missing storage permission on API 23 and above leads to a permission
                        // request instead of the download.
                        if (permissionHandler.isReadWritePermissionMissing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            permissionHandler.requestReadWritePermissions();
                        } else {
                            // This holder is passed as the callback, and
                            // ResultCodes.soundDownloaded is passed as the code given back to
                            // upDateUIForSoundDownload.
                            NetworkCallDownload networkCallDownload = new NetworkCallDownload(context, this, ResultCodes.soundDownloaded);
                            // The position is recorded before the task starts, so the callback
                            // updates the row that was clicked even if the tag has changed since.
                            downloadPosition = position;
                            networkCallDownload.execute(soundObj.getSoundPath(), KeysString.DOWNLOAD_MED_SOUND_KEY_VALUE);
                            // The row is rebound at once, and its buttons reflect whatever exists
                            // at the path when that rebind runs.
                            notifyItemChanged(position);
                        }
                    } else {
                        Toast.makeText(context, "No Internet !", Toast.LENGTH_SHORT).show();
                    }
                    break;


                case R.id.imgView_remove:
                    if (permissionHandler.isReadWritePermissionMissing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        permissionHandler.requestReadWritePermissions();
                    } else {
                        if (Utils.isFileAvailable(soundObj.getSoundPath())) {
                            // The file is deleted only when present, but the row is rebound either
                            // way.
                            Utils.deleteFileIfEsixt(soundObj.getSoundPath());
                        }
                        notifyItemChanged(position);
                    }
                    break;
            }

        }

        @Override
        public void upDateUIForSoundDownload(Boolean result, ResultCodes code) {

            // The row comes from the position recorded when the download started, not from the
            // current tag.
            final int position = downloadPosition;
            SoundList soundList = soundLists.get(position);

            if (result == true) {
                Toast.makeText(context, "Download complete !", Toast.LENGTH_SHORT).show();
            } else {
                // On failure, whatever was written at the path is deleted, so the row falls back
                // to showing the download button.
                Utils.deleteFileIfEsixt(soundList.getSoundPath());
                Toast.makeText(context, "Download failed !", Toast.LENGTH_SHORT).show();
            }
            // The row is rebound after either outcome, so the remove button appears after a
            // success and the download button after a failure.
            notifyItemChanged(position);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.med_cat_sounds_list_item, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        SoundList soundList = soundLists.get(position);

        itemViewHolder.txtView_soundName.setText(soundList.getName());
        // Every row shows the same time text, because it comes from the shared MedDuration, not
        // from the sound.
        itemViewHolder.txtView_timeDuration.setText(medDuration.getTimeDuration());

        // Exactly one of download and remove is visible. For example, an existing file shows
        // remove and hides download.
        if (Utils.isFileAvailable(soundList.getSoundPath())) {
            itemViewHolder.imgView_remove.setVisibility(View.VISIBLE);
            itemViewHolder.imgView_download.setVisibility(View.GONE);
        } else {
            itemViewHolder.imgView_download.setVisibility(View.VISIBLE);
            itemViewHolder.imgView_remove.setVisibility(View.GONE);
        }
        // The bound position is stored on the download button even when it is hidden, because
        // onClick reads it from there for every button.
        itemViewHolder.imgView_download.setTag(position);
    }

    @Override
    public int getItemCount() {
        return soundLists.size();
    }

    private void startPlayerActivity(SoundList soundObj) {
        Intent intent = new Intent(context, MeditationPlayerActivity.class);
        Bundle bundle = new Bundle();
        // Both launchers pass the SoundList as a Serializable under KeysString.MED_SOUND and
        // differ only in the target activity, so both players must read that key.
        bundle.putSerializable(KeysString.MED_SOUND, soundObj);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void startBufferingPlayerActivity(SoundList soundObj) {
        Intent intent = new Intent(context, MedBufferPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KeysString.MED_SOUND, soundObj);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
