/*
 * Supplies the rows of a dialog list of gallery tracks, given as path strings. Each row shows only
 * the part of the path after the last slash, and the selected row gets a check mark. The starting
 * selection comes from the stored gallery music index, which defaults to -1, so no row is marked
 * until setSelectedPosition changes it.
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
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.helper.Fonts;

public class ListViewGallAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    Activity context;
    String[] gallMusicNames;
    int selectedPosition;
    SharedPreference preference;

    public ListViewGallAdapter(Activity context, String[] gallMusicNames) {
        this.context = context;
        preference = new SharedPreference();
        layoutInflater = context.getLayoutInflater();
        // The array is kept as passed, not copied.
        this.gallMusicNames = gallMusicNames;
        selectedPosition = preference.getGalleryMusicIndex(context);
    }

    @Override
    public int getCount() {
        return gallMusicNames.length;
    }

    @Override
    public Object getItem(int position) {
        return gallMusicNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderList viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listview_item_dialog_all_gallery_music, parent, false);
            viewHolder = new ViewHolderList(convertView);
            // The holder is attached only when the row is inflated. A recycled row brings it back
            // through getTag.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderList) convertView.getTag();
        }
       
        
        // For "dir/sub/track.mp3", lastIndexOf finds the last slash and the row shows "track.mp3".
        // A string with no slash gives -1 + 1 = 0, so the whole string is shown.
        String musicname = gallMusicNames[position].substring(gallMusicNames[position].lastIndexOf("/") + 1);
        viewHolder.txtView_gallMusicName.setText(musicname);
        // Visibility is set in both branches because a recycled row may still show the mark from
        // the position it displayed before.
        if (selectedPosition == position) {
            viewHolder.imgView_gallMusicSelect.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgView_gallMusicSelect.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Only the field changes here. Rows show the new mark once the list rebinds them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    static class ViewHolderList {
        ImageView imgView_gallMusicSelect;
        public TextView txtView_gallMusicName;

        public ViewHolderList(View convertView) {
            imgView_gallMusicSelect = (ImageView) convertView.findViewById(R.id.imgView_gallMusicSelect);
            txtView_gallMusicName = (TextView) convertView.findViewById(R.id.txtView_gallMusicName);
            txtView_gallMusicName.setTypeface(Fonts.getNIRMALAS());
        }
    }

}
