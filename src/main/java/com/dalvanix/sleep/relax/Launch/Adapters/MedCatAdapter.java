/*
 * Shows meditation categories in a RecyclerView and opens a category's sound screen when one is
 * tapped. A null entry in the list stands for a loading row: getItemViewType maps it to a
 * progress-bar holder, and every other entry gets an item holder filled with a name, a description
 * and an image loaded by Picasso. Binding stores the row position as the view's tag, and the click
 * handler reads that tag back to find the MedCat it passes, as JSON, to MedCatSoundActivity. This
 * class only stores and exposes the loading flag and the load-more listener.
 */
package com.dalvanix.sleep.relax.Launch.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvanix.sleep.relax.Interfaces.OnLoadMoreListener;
import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Meditation.models.MedCat;
import com.dalvanix.sleep.relax.Meditation.ui.MedCatSoundActivity;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.settings.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MedCatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public OnLoadMoreListener onLoadMoreListener;
    Activity context;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * The adapter keeps the caller's list itself, not a copy, so adding or removing entries there
     * changes what this adapter shows once it is notified.
     */
    List<MedCat> medCatList;
    /**
     * True while a page request is out, so scrolling asks for no other page.
     */
    private boolean isLoading;
    String imgPathParent;

    public MedCatAdapter(Activity context, List<MedCat> medCatList) {
        this.context = context;
        this.medCatList = medCatList;
        // The base URL is read once here; each icon path is this base plus the category's icon
        // name.
        imgPathParent = Utils.getMeditationImagesBaseURL();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.med_cat_item, parent, false);
            holder = new ItemViewHolder(rootView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load, parent, false);
            holder = new LoadingViewHolder(rootView);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // For a list [A, B, null] this gives item, item, loading, and getItemCount reports 3, so
        // the loading row counts as a position.
        return medCatList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return medCatList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            MedCat medCatObj = medCatList.get(position);
            if (medCatObj != null) {

                itemViewHolder.txtView_catName.setText(medCatObj.getCatName());
                itemViewHolder.txtView_catDec.setText(medCatObj.getCatDescription());
                String imgPath = imgPathParent + medCatObj.getCat_icon();
                // The dummy drawable shows while the image loads and also replaces it if loading
                // fails.
                Picasso.with(context).load(imgPath).placeholder(R.drawable.med_cat_dummy).error(R.drawable.med_cat_dummy).into(itemViewHolder.imgView_focusCat);
                // onClick uses this tag to find the category, so it must be reset on every bind,
                // because holders are reused for other rows.
                itemViewHolder.layout_medCatMain.setTag(position);

            }
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }

    }

    public void startMeditationSoundActivity(MedCat medCatObj) {

        Intent intent = new Intent(context, MedCatSoundActivity.class);
        // The whole MedCat is serialized with Gson under MED_CATEGORY, so the receiving activity
        // must parse it back into the same model.
        String jsonString = new Gson().toJson(medCatObj);
        intent.putExtra(KeysString.MED_CATEGORY, jsonString);
        context.startActivity(intent);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgView_focusCat;
        TextView txtView_catName;
        TextView txtView_catDec;
        FrameLayout layout_medCatMain;

        public ItemViewHolder(View view) {
            super(view);

            layout_medCatMain = (FrameLayout) view.findViewById(R.id.layout_medCatMain);
            imgView_focusCat = (ImageView) view.findViewById(R.id.imgView_focusCat);
            txtView_catName = (TextView) view.findViewById(R.id.txtView_catName);
            txtView_catDec = (TextView) view.findViewById(R.id.txtView_catDec);

            layout_medCatMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Reads the position stored at bind time rather than asking the holder for its adapter
            // position.
            int position = (int) layout_medCatMain.getTag();
            MedCat medCatObj = medCatList.get(position);

            switch (view.getId()) {


                case R.id.layout_medCatMain:
                    startMeditationSoundActivity(medCatObj);
                    break;

            }

        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.itemProgress);
        }
    }


    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }


    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isLoading() {
        return isLoading;
    }
}
