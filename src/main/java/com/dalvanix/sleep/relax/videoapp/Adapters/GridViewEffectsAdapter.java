/*
 * Feeds a grid with the effect thumbnail drawables from KeysInteger.effectsThumbnailsList, one
 * cell per drawable id, returning that id as the item and the position as the item id. Recycled
 * cells reuse the holder kept in the view tag, so only the image changes per position.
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

public class GridViewEffectsAdapter extends BaseAdapter {

    Activity context;
    int[] effectsList;
    LayoutInflater layoutInflater;

    public GridViewEffectsAdapter(Activity context) {
        this.context = context;
        // The array is referenced, not copied, so its length at each getCount call sets the number
        // of cells.
        this.effectsList = KeysInteger.effectsThumbnailsList;
        this.layoutInflater = context.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return effectsList.length;
    }

    @Override
    public Object getItem(int i) {
        return effectsList[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolderEffects viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.gridview_effects_item, viewGroup, false);
            viewHolder = new ViewHolderEffects(view);
        } else {
            // A recycled view always carries a holder, because every view returned below gets its
            // tag set.
            viewHolder = (ViewHolderEffects) view.getTag();
        }
        viewHolder.imgView_effect.setImageResource(effectsList[position]);
        view.setTag(viewHolder);
        return view;
    }

    static class ViewHolderEffects {
        ImageView imgView_effect;

        public ViewHolderEffects(View view) {
            imgView_effect = (ImageView) view.findViewById(R.id.imgView_effect);
        }
    }
}
