/*
 * Supplies the rows of a music list that shows the app's built-in sound names first, then the
 * AudioMusicModel entries passed in, with a check mark on one selected row. The constructor builds
 * the combined list and reads the starting selection from the stored custom music index. getView
 * binds each row's name and the visibility of its mark, and setSelectedPosition moves the mark.
 */
package com.dalvanix.sleep.relax.audioapp.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvanix.sleep.relax.Launch.Models.AudioMusicModel;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.helper.CustomProgressDialog;
import com.dalvanix.sleep.relax.helper.Fonts;

import java.util.ArrayList;

public class ListViewCustomMusicAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    HomeActivity context;
    ArrayList<AudioMusicModel> serverMusicListInAdapter;
    public String[] musicNames;
    int selectedPosition;
    SharedPreference preference;
    CustomProgressDialog customProgressDialog;

    public ListViewCustomMusicAdapter(HomeActivity context, ArrayList<AudioMusicModel> serverMusicListFrmAdapter) {
        this.context = context;
        customProgressDialog = new CustomProgressDialog(context);
        preference = new SharedPreference();
        layoutInflater = context.getLayoutInflater();
        musicNames = context.getResources().getStringArray(R.array.customMusicsNames);
        // The stored index is compared against positions in the combined list, and those positions
        // include the local names.
        selectedPosition = preference.getCustomMusicIndex(context);
        // The passed list is copied, so later changes to the caller's list do not reach this
        // adapter.
        serverMusicListInAdapter = new ArrayList<>(serverMusicListFrmAdapter);
        // Inserting at index n, with n rising, keeps the local names in array order ahead of the
        // copied entries. For example, with 3 local names and 2 passed items, positions 0 to 2 are
        // local, positions 3 to 4 are the passed items, and getCount returns 5. Each local model
        // carries only a sound name.
        for (int n = 0; n < musicNames.length; n++) { // faked data for LOCAL LIBRARY SOUNDS
            AudioMusicModel serverMusic = new AudioMusicModel();
            serverMusic.setSoundName(musicNames[n]);
            serverMusicListInAdapter.add(n, serverMusic);
        }
    }

    @Override
    public int getCount() {
        return serverMusicListInAdapter.size();
    }

    @Override
    public Object getItem(int position) {
        return serverMusicListInAdapter.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderList viewHolder = null;
        // A recycled row already carries its ViewHolder as its tag, so the child views are looked
        // up only when a row is first inflated.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.listview_item_custom_music, parent, false);
            viewHolder = new ViewHolderList(convertView);
        } else {
            viewHolder = (ViewHolderList) convertView.getTag();
        }

        AudioMusicModel server = serverMusicListInAdapter.get(position);
        
        viewHolder.txtView_customMusicName.setText(server.getSoundName());
        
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
     * Only the field changes here. Rows show the new mark once the list rebinds them, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private static class ViewHolderList {
        private ImageView imgView_musicSelect;
        private TextView txtView_customMusicName;

        private ViewHolderList(View convertView) {
            txtView_customMusicName = (TextView) convertView.findViewById(R.id.txtView_customMusicName);
            imgView_musicSelect = (ImageView) convertView.findViewById(R.id.imgView_musicSelect);
            // The typeface is applied once for each inflated row, not on every bind.
            txtView_customMusicName.setTypeface(Fonts.getNIRMALAS());
        }
    }

}
