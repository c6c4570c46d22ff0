/*
 * Fills a category screen from a MedCat passed as a JSON string in the launching Intent. The
 * constructor parses the JSON with Gson, finds the views and shows the name and description. It
 * then hands the category's duration list to a MedCatDurationAdapter inside a vertical
 * RecyclerView. Parsing must come first because every later step reads medCatObj.
 */
package com.dalvanix.sleep.relax.Meditation.resources;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvanix.sleep.relax.CustomComponent.CustomRecyclerView;
import com.dalvanix.sleep.relax.CustomComponent.ItemOffsetDecoration;
import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.Meditation.adapter.MedCatDurationAdapter;
import com.dalvanix.sleep.relax.Meditation.models.MedCat;
import com.dalvanix.sleep.relax.R;

import java.lang.reflect.Type;

public class MedCatSoundsRes {

    TextView txtView_categoryName;
    TextView txtView_categoryDes;
    CustomRecyclerView rv_focusCat_sounds;

    MedCatDurationAdapter medCatDurationAdapter;
    MedCat medCatObj;
    Activity context;

    public MedCatSoundsRes(Activity context) {
        this.context = context;
        getIntentData();
        initResource();
        setTextViewText();
        addViewListener();
    }

    public void getIntentData() {
        Intent in = context.getIntent();
        // The extra must be a JSON string under MED_CATEGORY that uses the keys declared on
        // MedCat, such as cat_name and duration.
        String medCatData = in.getExtras().getString(KeysString.MED_CATEGORY);
        // TypeToken gives Gson the target type; for a plain class like this it resolves to the
        // same type as MedCat.class.
        Type listType = new TypeToken<MedCat>() {
        }.getType();
        medCatObj = new Gson().fromJson(medCatData, listType);
    }

    private void initResource() {
        txtView_categoryName = (TextView) context.findViewById(R.id.txtView_categoryName);
        txtView_categoryDes = (TextView) context.findViewById(R.id.txtView_categoryDes);
        rv_focusCat_sounds = (CustomRecyclerView) context.findViewById(R.id.rv_focusCat_sounds);

        // The adapter receives the duration list exactly as parsed, which is null when the JSON
        // had no duration key.
        medCatDurationAdapter = new MedCatDurationAdapter(context, medCatObj.getMedDuration());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv_focusCat_sounds.setLayoutManager(mLayoutManager);

        // The decoration takes its size from the _3sdp dimension resource.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context, R.dimen._3sdp);
        rv_focusCat_sounds.addItemDecoration(itemDecoration);
        rv_focusCat_sounds.setAdapter(medCatDurationAdapter);
    }


    private void setTextViewText() {
        txtView_categoryName.setText(medCatObj.getCatName());
        txtView_categoryDes.setText(medCatObj.getCatDescription());
    }

    private void addViewListener() {

    }


}
