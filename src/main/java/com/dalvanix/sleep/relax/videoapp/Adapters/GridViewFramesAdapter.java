/*
 * Feeds a grid with the frame thumbnail drawables from KeysInteger.framesThumbnailsList, one cell
 * per drawable id, with the id as the item and the position as the item id. Inflated cells keep
 * their holder in the view tag, and recycled cells only get a new image.
 */
package com.dalvanix.sleep.relax.videoapp.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvanix.sleep.relax.Keys.KeysInteger;
import com.dalvanix.sleep.relax.R;

public class GridViewFramesAdapter extends BaseAdapter {

    Activity context;
    int[] framesList;
    LayoutInflater layoutInflater;

    public GridViewFramesAdapter(Activity context) {
        this.context = context;
        // The shared array is referenced directly, so the grid's cell count is its length at each
        // getCount call.
        this.framesList = KeysInteger.framesThumbnailsList;
        this.layoutInflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return framesList.length;
    }

    @Override
    public Object getItem(int i) {
        return framesList[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolderFrames viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.gridview_frames_item, viewGroup, false);
            viewHolder = new ViewHolderFrames(view);
        } else {
            // The tag is always present on a recycled view, because every view returned below has
            // its holder set as the tag.
            viewHolder = (ViewHolderFrames) view.getTag();
        }
        viewHolder.imgView_frame.setImageResource(framesList[position]);
        view.setTag(viewHolder);
        return view;
    }

    static class ViewHolderFrames {
        ImageView imgView_frame;

        public ViewHolderFrames(View view) {
            imgView_frame = (ImageView) view.findViewById(R.id.imgView_frame);
        }
    }
}
