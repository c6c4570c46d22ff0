/*
 * Builds the outer list of meditation durations, where each row holds a horizontal list of that
 * duration's sounds. Each bind creates a new MedCatSoundListAdapter for the MedDuration at that
 * position and attaches it, with a horizontal LinearLayoutManager, to the row's nested
 * CustomRecyclerView. The row count is the size of the duration list given to the constructor.
 */
package com.dalvanix.sleep.relax.Meditation.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvanix.sleep.relax.CustomComponent.CustomRecyclerView;
import com.dalvanix.sleep.relax.Meditation.models.MedDuration;
import com.dalvanix.sleep.relax.R;

import java.util.List;

public class MedCatDurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<MedDuration> medDurationList;
    Activity context;
    /**
     * Holds only the inner adapter created by the latest bind. Each onBindViewHolder call
     * overwrites it.
     */
    MedCatSoundListAdapter medCatSoundListAdapter;

    public MedCatDurationAdapter(Activity context, List<MedDuration> medDurationList) {
        this.context = context;
        this.medDurationList = medDurationList;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CustomRecyclerView rv_focusCat_soundsChild;

        public ItemViewHolder(View view) {
            super(view);
            rv_focusCat_soundsChild = (CustomRecyclerView) view.findViewById(R.id.rv_focusCat_soundsChild);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.med_cat_duration_item, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // A new inner adapter and layout manager are made on every bind. A row scrolled back into
        // view therefore rebuilds its sound list from its MedDuration.
        medCatSoundListAdapter = new MedCatSoundListAdapter(context, medDurationList.get(position));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        itemViewHolder.rv_focusCat_soundsChild.setLayoutManager(layoutManager);
        itemViewHolder.rv_focusCat_soundsChild.setAdapter(medCatSoundListAdapter);
    }

    @Override
    public int getItemCount() {
        return medDurationList.size();
    }


}
