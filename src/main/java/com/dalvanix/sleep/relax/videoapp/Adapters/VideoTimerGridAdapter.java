/*
 * Shows one button per Timer in a grid and turns taps into sleep-timer commands on the activity's
 * soundService. getView binds each button's text and selected state from the list and keeps its
 * position in the button's tag. onClick reads that position back, updates the isSelected flags,
 * starts or stops the countdown and redraws the grid. The countdown length comes from the
 * CountDownTimerHint array at the same index, so that array needs at least as many entries as the
 * list.
 */
package com.dalvanix.sleep.relax.videoapp.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.audioapp.models.Timer;
import com.dalvanix.sleep.relax.helper.Fonts;
import com.dalvanix.sleep.relax.helper.TimeConversionHelper;
import com.dalvanix.sleep.relax.ratioresolver.CustomViewHandler;
import com.dalvanix.sleep.relax.videoapp.UI.VideoHomeActivity;

import java.util.ArrayList;

/**
 * Sleep timer grid of the video screen, like TimerGridAdapter but with presets only: cell n of
 * video_app_timer lasts CountDownTimerHint[n]. The selection lives in the Timer models, so it is
 * not shared with the audio player's stored index.
 */
public class VideoTimerGridAdapter extends BaseAdapter implements View.OnClickListener {

    LayoutInflater inflater;
    VideoHomeActivity context;
    /**
     * Owned by the caller; onClick writes the isSelected flags of these same Timer objects.
     */
    ArrayList<Timer> timerList;
    SharedPreferences sharedPrefDefault;

    public VideoTimerGridAdapter(VideoHomeActivity context, ArrayList<Timer> timerList) {
        inflater = context.getLayoutInflater();
        this.context = context;
        this.timerList = timerList;
        sharedPrefDefault = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return timerList.size();
    }

    @Override
    public Timer getItem(int position) {
        return timerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A holder is built only for a newly inflated row; a recycled view brings back the holder
        // stored in its tag at the end of this method.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_timer_element, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.btn_grid_item_timer.setText(timerList.get(position).time.toLowerCase());
        viewHolder.btn_grid_item_timer.setSelected(timerList.get(position).isSelected);
        // onClick uses this tag to find the tapped Timer, so it is set again on every bind of a
        // recycled button.
        viewHolder.btn_grid_item_timer.setTag(position);
        viewHolder.btn_grid_item_timer.setOnClickListener(this);

        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        context.restartTimerForFadeOutViews();
        int position = (int) v.getTag();
        // A selected cell works as a toggle: choosing it again cancels the countdown.
        if (timerList.get(position).isSelected) {
            timerList.get(position).isSelected = false;
            cancelSleepTimer();
        } else {
            // Every flag is cleared first, so after a tap at most one Timer is selected.
            for (Timer timer : timerList) {
                timer.isSelected = false;
            }
            timerList.get(position).isSelected = true;
            context.soundService.startCountDownTime(getTimeinMilliSeconds(position));
        }
        // Rebinds the visible buttons so their selected states match the flags.
        notifyDataSetChanged();
    }

    private void cancelSleepTimer() {
        context.soundService.stopCountDownTime();
        // Cancelling resets the ringer to normal only when prefSilent is on; when it is off or
        // unset, the ringer is left as it is.
        if (sharedPrefDefault.getBoolean("prefSilent", false)) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                    .setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
    }

    public long getTimeinMilliSeconds(int position) {
        String[] countDownTimerHint = context.getResources().getStringArray(R.array.CountDownTimerHint);
        // The entry is split at commas into a number, parsed as a long, and a second part passed
        // with it to convertHMSToMilli. An entry without a comma throws
        // ArrayIndexOutOfBoundsException, and a non-numeric first part throws
        // NumberFormatException.
        String[] value = countDownTimerHint[position].split(",");
        return TimeConversionHelper.convertHMSToMilli(Long.parseLong(value[0]), value[1]);
    }

    static class ViewHolder {
        public Button btn_grid_item_timer;
        CustomViewHandler btn_grid_item_timer_handler;

        public ViewHolder(View view) {
            btn_grid_item_timer = (Button) view.findViewById(R.id.btn_grid_item_timer);
            btn_grid_item_timer_handler = new CustomViewHandler(btn_grid_item_timer);
            // These fixed sizes are passed to CustomViewHandler once per inflated view, not on
            // each bind.
            btn_grid_item_timer_handler.setWidth(330);
            btn_grid_item_timer_handler.setHeight(282);
            btn_grid_item_timer.setTypeface(Fonts.getNIRMALAS());
        }
    }
}
