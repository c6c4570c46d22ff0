/*
 * Lists every wallpaper stored in the database, reading them when it is built and again on
 * reloadWallpapers. At bind time each row's delete button is tagged with its position. A delete
 * click removes that entry from the list, deletes its database row by wallpaper URL and its sound
 * file by sound URL, redraws all rows, and then tells the shared observer. On Android 6.0 and
 * later, a tap without storage permission only requests the permission, and the user must tap
 * again to delete.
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

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Helpers.ServerDataSQliteHeler;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Models.Wallpaper;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Observer.DeleteWallpaperObserver;
import com.dalvanix.sleep.relax.helper.PermissionHandler;
import com.dalvanix.sleep.relax.settings.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of the wallpapers stored in ServerDataSQliteHeler. Delete removes the row and the sound
 * file and tells DeleteWallpaperObserver.
 */
public class FragmentServerDownloadedWallpaperListAdapter extends RecyclerView.Adapter<FragmentServerDownloadedWallpaperListAdapter.ItemViewHolder>
{
    Activity context;
    ArrayList<Wallpaper> wallpapersList;
    PermissionHandler permissionHandler;
    ServerDataSQliteHeler serverDataSQliteHeler;

    public FragmentServerDownloadedWallpaperListAdapter(Activity context)
    {
        this.context = context;
        permissionHandler = new PermissionHandler(context);
        serverDataSQliteHeler = new ServerDataSQliteHeler(context);
        // The list is read once here; ServerWallpaperActivity calls reloadWallpapers when the
        // Downloaded page is selected, so downloads made meanwhile appear.
        wallpapersList = serverDataSQliteHeler.getAllWallpapers();
    }

    public void reloadWallpapers()
    {
        // The whole list is replaced, not merged, and every row is rebound.
        wallpapersList = serverDataSQliteHeler.getAllWallpapers();
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_downloaded_wallpaper_list_item, parent, false);
        return new ItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position)
    {
        Wallpaper wallpaper = wallpapersList.get(position);
        holder.txtView_wallpaperName.setText(wallpaper.getWallpaperName());
        // Picasso shows the placeholder while the thumbnail loads and keeps it if loading fails.
        Picasso.with(context)
                .load(wallpaper.getWallpaperThumbUrl())
                .placeholder(R.drawable.wallpaper_thumb_placeholder)
                .error(R.drawable.wallpaper_thumb_placeholder)
                .into(holder.imgView_wallpaperThumbnail);
        // The tag is refreshed on every bind, so a recycled holder deletes the row it currently
        // shows.
        holder.btn_deleteWallpaper.setTag(position);
    }

    @Override
    public int getItemCount()
    {
        return wallpapersList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView imgView_wallpaperThumbnail;
        TextView txtView_wallpaperName;
        Button btn_deleteWallpaper;

        public ItemViewHolder(View view)
        {
            super(view);
            imgView_wallpaperThumbnail = (ImageView) view.findViewById(R.id.imgView_wallpaperThumbnail);
            txtView_wallpaperName = (TextView) view.findViewById(R.id.txtView_wallpaperName);
            btn_deleteWallpaper = (Button) view.findViewById(R.id.btn_deleteWallpaper);
            btn_deleteWallpaper.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // Below Android 6.0 the permission check is skipped and the delete proceeds directly.
            if (permissionHandler.isReadWritePermissionMissing() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionHandler.requestReadWritePermissions();
                return;
            }
            // notifyDataSetChanged below rebinds every row, which shifts tags down; deleting
            // position 1 of three rows makes the former position 2 rebind with tag 1.
            int position = (int) btn_deleteWallpaper.getTag();
            Wallpaper wallpaper = wallpapersList.remove(position);
            // The table's key is the wallpaper URL; the sound file is named by the sound URL.
            serverDataSQliteHeler.deleteWallpaperByURL(wallpaper.getWallpaperUrl());
            Utils.deleteFileIfEsixt(wallpaper.getSoundUrl());
            notifyDataSetChanged();
            // Observers are told last, with the wallpaper URL as the argument, after the list,
            // database and file have already been updated.
            DeleteWallpaperObserver.getObserver().wallpaperDeleted(wallpaper.getWallpaperUrl());
        }
    }
}
