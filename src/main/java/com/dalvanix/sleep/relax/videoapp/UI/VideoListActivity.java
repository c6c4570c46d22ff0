/*
 * Screen that shows the list of available videos; VideoListResource builds the content from this
 * activity, and the back image or the Back key closes the screen.
 */
package com.dalvanix.sleep.relax.videoapp.UI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.settings.Utils;
import com.dalvanix.sleep.relax.videoapp.Resources.VideoListResource;

public class VideoListActivity extends AppCompatActivity {
    Activity context;
    VideoListResource videoListResource;
    ImageView imgView_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_video);
        context = this;
        // Points the shared static context at this screen, replacing whichever activity set it
        // before.
        Utils.context =this;
        init();
        addViewListener();
    }

    private void init() {
        imgView_back = (ImageView) findViewById(R.id.imgView_back);
        // Built after setContentView, so it can find the views of this layout.
        videoListResource = new VideoListResource(context);
    }

    private void addViewListener() {
        imgView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the screen; finish is called again after it.
        super.onBackPressed();
        finish();
    }
}
