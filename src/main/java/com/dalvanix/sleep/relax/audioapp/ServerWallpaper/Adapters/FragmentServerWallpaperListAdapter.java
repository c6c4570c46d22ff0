/*
 * Shows the wallpaper list handed in by its caller and decides for each row, from the database,
 * whether its sound is already stored. A download click passes three checks in order: free flag or
 * recorded purchase, internet connection, and storage permission on Android 6.0 and later. Only
 * then does it start NetworkCallDownload with the row's holder as the callback. When the download
 * ends, the holder reads its position from the button tag. On success it records the wallpaper in
 * the database; on failure it deletes the file. It then rebinds that one row, so the downloaded
 * mark replaces the button after a success.
 */
package com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Adapters;

import android.app.Activity;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Networks.NetworkCallDownload;
import com.dalvanix.sleep.relax.Networks.ResultCodes;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Helpers.ServerDataSQliteHeler;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces.DownloadSoundCompleteInterface;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Models.Wallpaper;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.UI.ServerWallpaperActivity;
import com.dalvanix.sleep.relax.helper.PermissionHandler;
import com.dalvanix.sleep.relax.settings.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of the server's wallpapers. A row shows its thumbnail, name, "new" mark and whether its
 * sound is downloaded; download saves the sound and records the wallpaper in the database. A
 * wallpaper that is not free downloads only after a purchase is recorded.
 */
public class FragmentServerWallpaperListAdapter extends RecyclerView.Adapter<FragmentServerWallpaperListAdapter.ItemViewHolder>
{
    Activity context;
    ArrayList<Wallpaper> wallpapersList;
    PermissionHandler permissionHandler;
    ServerDataSQliteHeler serverDataSQliteHeler;
    /**
     * Purchase status is read from preferences on each tap, so a purchase made while the list is
     * open applies to the next tap.
     */
    SharedPreference sharedPreference;

    public FragmentServerWallpaperListAdapter(Activity context, ArrayList<Wallpaper> wallpapersList)
    {
        this.context = context;
        // The caller's list is kept by reference, and the adapter never adds or removes entries.
        this.wallpapersList = wallpapersList;
        permissionHandler = new PermissionHandler(context);
        serverDataSQliteHeler = new ServerDataSQliteHeler(context);
        sharedPreference = new SharedPreference();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_wallpaper_list_item, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)
    {
        Wallpaper wallpaper = wallpapersList.get(position);
        holder.txtView_wallpaperName.setText(wallpaper.getWallpaperName());
        Picasso.with(context)
                .load(wallpaper.getWallpaperThumbUrl())
                .placeholder(R.drawable.wallpaper_thumb_placeholder)
                .error(R.drawable.wallpaper_thumb_placeholder)
                .into(holder.imgView_wallpaperThumbnail);
        // Comparing against Boolean.TRUE lets a null flag count as not new instead of failing on
        // unboxing.
        holder.txtView_newLabel.setVisibility(Boolean.TRUE.equals(wallpaper.getIsNewLabel()) ? View.VISIBLE : View.GONE);

        // Exactly one of the download button and the downloaded mark shows.
        if (serverDataSQliteHeler.isWallpaperAvailable(wallpaper.getSoundUrl())) {
            holder.btn_downloadWallpaper.setVisibility(View.GONE);
            holder.txtView_downloaded.setVisibility(View.VISIBLE);
        } else {
            holder.btn_downloadWallpaper.setVisibility(View.VISIBLE);
            holder.txtView_downloaded.setVisibility(View.GONE);
        }
        // The position tag set here is what both the click and the download callback use to find
        // their wallpaper.
        holder.btn_downloadWallpaper.setTag(position);
    }

    @Override
    public int getItemCount()
    {
        // A null list, for example when the parsed answer had no "data" field, shows an empty
        // grid.
        return wallpapersList == null ? 0 : wallpapersList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DownloadSoundCompleteInterface
    {
        ImageView imgView_wallpaperThumbnail;
        TextView txtView_wallpaperName, txtView_newLabel, txtView_downloaded;
        Button btn_downloadWallpaper;
        /**
         * The holder registers itself as the download callback, so the result comes back to the
         * holder whose tag names the row.
         */
        DownloadSoundCompleteInterface downloadCompleteCallback = this;

        public ItemViewHolder(View view)
        {
            super(view);
            imgView_wallpaperThumbnail = (ImageView) view.findViewById(R.id.imgView_wallpaperThumbnail);
            txtView_wallpaperName = (TextView) view.findViewById(R.id.txtView_wallpaperName);
            txtView_newLabel = (TextView) view.findViewById(R.id.txtView_newLabel);
            txtView_downloaded = (TextView) view.findViewById(R.id.txtView_downloaded);
            btn_downloadWallpaper = (Button) view.findViewById(R.id.btn_downloadWallpaper);
            btn_downloadWallpaper.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            int position = (int) btn_downloadWallpaper.getTag();
            Wallpaper wallpaper = wallpapersList.get(position);

            // A paid wallpaper without a recorded purchase offers the purchase instead.
            if (!"true".equalsIgnoreCase(wallpaper.getIsFreeWallpaper()) && !sharedPreference.getInAppStatusForAd(context)) {
                Toast.makeText(context, R.string.wallpaper_needs_purchase, Toast.LENGTH_SHORT).show();
                offerPurchase();
                return;
            }

            // Without internet only a toast shows; with the permission missing only the request is
            // made, and the user must tap again to download.
            if (Utils.isInternetConnected()) {
                if (permissionHandler.isReadWritePermissionMissing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionHandler.requestReadWritePermissions();
                } else {
                    // The download receives the sound URL and the wallpaper-sound key and reports
                    // back with the wallpaperDownloaded result code.
                    NetworkCallDownload networkCallDownload = new NetworkCallDownload(context, downloadCompleteCallback, ResultCodes.wallpaperDownloaded);
                    networkCallDownload.execute(wallpaper.getSoundUrl(), KeysString.DOWNLOAD_WALLPAPER_SOUND_KEY_VALUE);
                }
            } else {
                Toast.makeText(context, "No Internet !", Toast.LENGTH_SHORT).show();
            }
        }

        private void offerPurchase()
        {
            // This cast works only while the adapter is hosted by ServerWallpaperActivity, whose
            // successPurchase records the status this click checks.
            ServerWallpaperActivity activity = (ServerWallpaperActivity) context;
            activity.inAppHandler.purchaseSKU(activity.inAppHandler.inappIdForPurchaseAdOnly);
        }

        @Override
        public void upDateUIForSoundDownload(Boolean result, ResultCodes code)
        {
            // The position is read again from the tag when the download finishes, not captured
            // when the click happened.
            int position = (int) btn_downloadWallpaper.getTag();
            Wallpaper wallpaper = wallpapersList.get(position);
            if (result) {
                // The database row is written only after a successful download, so
                // onBindViewHolder's availability check stays false until then.
                serverDataSQliteHeler.insertWallpaper(wallpaper);
                Toast.makeText(context, "Download complete !", Toast.LENGTH_SHORT).show();
            } else {
                // A partly written file would otherwise count as downloaded.
                Utils.deleteFileIfEsixt(wallpaper.getSoundUrl());
                Toast.makeText(context, "Download failed !", Toast.LENGTH_SHORT).show();
            }
            // Rebinding only this row reruns the database check and swaps the button and the
            // downloaded mark.
            notifyItemChanged(position);
        }
    }
}
