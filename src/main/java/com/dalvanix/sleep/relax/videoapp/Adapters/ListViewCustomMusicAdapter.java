/*
 * Lists the custom music names from a string array resource and marks one row as selected,
 * starting from the index saved in SharedPreference. setSelectedPosition only changes the field;
 * the list shows the new choice once the caller notifies the adapter or the rows are rebound.
 * Recycled rows get their holder back from the view tag.
 */
package com.dalvanix.sleep.relax.videoapp.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.helper.Fonts;
import com.dalvanix.sleep.relax.videoapp.UI.VideoHomeActivity;

public class ListViewCustomMusicAdapter extends BaseAdapter {

    public String[] musicNames;
    VideoHomeActivity context;
    LayoutInflater layoutInflater;
    int selectedPosition = 0;
    SharedPreference preference;

    public ListViewCustomMusicAdapter(VideoHomeActivity context) {
        this.context = context;
        this.preference = new SharedPreference();
        this.layoutInflater = context.getLayoutInflater();
        this.musicNames = context.getResources().getStringArray(R.array.customMusicsNames);
        // A saved index outside the array's range leaves no row selected, since no position
        // matches it.
        this.selectedPosition = preference.getCustomMusicIndex(context);
    }

    @Override
    public int getCount() {
        return musicNames.length;
    }

    @Override
    public Object getItem(int position) {
        return musicNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolderList viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.video_listview_item_custom_music, viewGroup, false);
            viewHolder = new ViewHolderList(view);
        } else {
            viewHolder = (ViewHolderList) view.getTag();
        }
        viewHolder.txtView_customMusicName.setText(musicNames[position]);
        // Both branches are needed because a recycled row may still carry the selected state from
        // the position it showed before.
        if (selectedPosition == position) {
            viewHolder.linLayout_musicListItem.setSelected(true);
        } else {
            viewHolder.linLayout_musicListItem.setSelected(false);
        }
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Neither saves the index to preferences nor notifies the adapter; the caller has to do both
     * if wanted.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    static class ViewHolderList {
        public TextView txtView_customMusicName;
        LinearLayout linLayout_musicListItem;

        public ViewHolderList(View view) {
            linLayout_musicListItem = (LinearLayout) view.findViewById(R.id.linLayout_musicListItem);
            txtView_customMusicName = (TextView) view.findViewById(R.id.txtView_customMusicName);
            // The font is set once per inflated row in the holder, not on each bind.
            txtView_customMusicName.setTypeface(Fonts.getNIRMALAS());
        }
    }
}
