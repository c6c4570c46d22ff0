/*
 * Supplies the rows of a list of wallpaper sounds, showing each model's wallpaper name with a
 * check mark on the selected row. Unlike the other list adapters here, this one does not read its
 * selection from preferences. The selection starts at 0, setSelectedPosition changes it and
 * getSelectedPosition reads it back.
 */
package com.dalvanix.sleep.relax.audioapp.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.models.WallpaperMusicsModel;
import com.dalvanix.sleep.relax.helper.Fonts;

import java.util.ArrayList;

public class WallpaperMusicListAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    Activity context;
    ArrayList<WallpaperMusicsModel> wallpaperMusicsModels;
    int selectedPosition;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public WallpaperMusicListAdapter(Activity context, ArrayList<WallpaperMusicsModel> wallpaperMusicsModels) {
        this.context = context;
        layoutInflater = context.getLayoutInflater();
        // The list is kept by reference, so items the caller adds appear after
        // notifyDataSetChanged.
        this.wallpaperMusicsModels = wallpaperMusicsModels;
        // Starts on the first row. With an empty list nothing is marked, because no row exists at
        // position 0.
        selectedPosition = 0;
    }

    @Override
    public int getCount() {
        return wallpaperMusicsModels.size();
    }

    @Override
    public Object getItem(int position) {
        return wallpaperMusicsModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderList viewHolder;
        if (convertView == null) {
            // Reuses the custom music row layout and its view ids.
            convertView = layoutInflater.inflate(R.layout.listview_item_custom_music, parent, false);
            viewHolder = new ViewHolderList(convertView);
        } else {
            viewHolder = (ViewHolderList) convertView.getTag();
        }
        
        String musicName = wallpaperMusicsModels.get(position).getWallpaperName();
        viewHolder.txtView_customMusicName.setText(musicName);
        
        // Visibility is set in both branches because a recycled row may still show the mark from
        // the position it displayed before.
        if (selectedPosition == position) {
            viewHolder.imgView_musicSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgView_musicSelect.setVisibility(View.INVISIBLE);
        }
        
        convertView.setTag(viewHolder);
        
        return convertView;
    }

    /**
     * Only the field changes here. Rows show the new mark once the list rebinds them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    static class ViewHolderList {
        public ImageView imgView_musicSelect;
        public TextView txtView_customMusicName;

        public ViewHolderList(View convertView) {
            txtView_customMusicName = (TextView) convertView.findViewById(R.id.txtView_customMusicName);
            imgView_musicSelect = (ImageView) convertView.findViewById(R.id.imgView_musicSelect);
            txtView_customMusicName.setTypeface(Fonts.getNIRMALAS());
        }
    }

}
