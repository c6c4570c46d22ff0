/*
 * Backs a grid of sleep timer buttons, one for each Timer, and turns taps into starting or
 * cancelling the countdown on the activity's sound service. The selected index is kept in two
 * places: the stored selected time state (-1 for none) and each Timer's isSelected flag. getView
 * reads the stored index to restore the selection, and onClick updates both places before
 * redrawing. The last grid entry opens a time picker dialog. Every other entry takes its length
 * from the CountDownTimerHint string array, and that length is also saved in milliseconds.
 */
package com.dalvanix.sleep.relax.audioapp.Adapters;

import android.app.DialogFragment;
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
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.Dailogs.TimeDailog;
import com.dalvanix.sleep.relax.audioapp.models.Timer;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.helper.Fonts;
import com.dalvanix.sleep.relax.helper.TimeConversionHelper;
import com.dalvanix.sleep.relax.ratioresolver.CustomViewHandler;

import java.util.ArrayList;

public class TimerGridAdapter extends BaseAdapter implements View.OnClickListener {

    LayoutInflater inflater;
    HomeActivity context;
    ArrayList<Timer> timerList;
    TimeConversionHelper timeConversionHelper;
    SharedPreference preferenceGridAdapter;
    /**
     * This is the default preferences file, separate from SharedPreference's own file. It is read
     * only for the prefSilent flag.
     */
    SharedPreferences sharedPrefDefault;

    public TimerGridAdapter(HomeActivity context, ArrayList<Timer> timerList) {
        inflater = context.getLayoutInflater();
        this.context = context;
        this.timerList = timerList;
        timeConversionHelper = new TimeConversionHelper();
        preferenceGridAdapter = new SharedPreference();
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
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.template_timer_element, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.btn_grid_item_timer.setText(timerList.get(position).time.toLowerCase());
        // The stored selection is read again on every bind and forced onto its Timer, so the
        // selection survives the adapter being recreated. The button then mirrors its own Timer's
        // flag.
        int lastPosition = preferenceGridAdapter.getSelectedTimeState(context);
        if (lastPosition != -1) {
            timerList.get(lastPosition).isSelected = true;
            viewHolder.btn_grid_item_timer.setSelected(timerList.get(position).isSelected);
        }

        // The tag carries the position, so the single shared click listener knows which Timer was
        // tapped.
        viewHolder.btn_grid_item_timer.setTag(position);
        viewHolder.btn_grid_item_timer.setOnClickListener(this);

        convertView.setTag(viewHolder);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Every tap first restarts the activity's fade-out timer, whichever branch follows.
        context.restartTimerForFadeOutViews();
        int position = (int) v.getTag();
        if (v.isSelected()) { // already selected: deselect and cancel the timer
            v.setSelected(false);
            timerList.get(position).isSelected = false;
            // Storing -1 stops getView from restoring the old selection.
            preferenceGridAdapter.saveSelectedTimeState(context, -1);
            cancelSleepTimer();
        } else {
            timerList.get(position).isSelected = true;
            // The previous position is read before the new one is saved, so the previously
            // selected Timer can be cleared. For example, with 2 stored and 5 tapped, Timer 2 is
            // unflagged, Timer 5 is flagged, and 5 is stored.
            int lastPosition = preferenceGridAdapter.getSelectedTimeState(context);
            if (lastPosition != -1) {
                timerList.get(lastPosition).isSelected = false;
            }

            startSleepTimer(position);
            preferenceGridAdapter.saveSelectedTimeState(context, position);
            // Redraws the grid so the previously selected button loses its selected state.
            notifyDataSetChanged();
        }
    }

    private void startSleepTimer(int position) {
        // The last entry is the custom-time choice. It shows a non-cancellable TimeDailog and
        // calls the activity's cancelTimer instead of starting a countdown here.
        if (position == timerList.size() - 1) {
            DialogFragment timePickerDailog = new TimeDailog();
            timePickerDailog.setCancelable(false);
            timePickerDailog.show(context.getFragmentManager(), "timePicker");
            context.cancelTimer();
        } else {
            context.soundService.startCountDownTime(getTimeinMilliSeconds(position));
        }
    }

    private void cancelSleepTimer() {
        context.soundService.stopCountDownTime();
        // The ringer is switched back to normal mode after the countdown stops, but only when the
        // default prefSilent flag is true.
        if (sharedPrefDefault.getBoolean("prefSilent", false)) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                    .setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }

    }

    static class ViewHolder {
        public Button btn_grid_item_timer;
        CustomViewHandler btn_grid_item_timer_handler;

        public ViewHolder(View view) {
            btn_grid_item_timer = (Button) view.findViewById(R.id.btn_grid_item_timer);
            btn_grid_item_timer_handler = new CustomViewHandler(btn_grid_item_timer);
            // Sizes the button through CustomViewHandler with fixed width and height values.
            btn_grid_item_timer_handler.setWidth(330);
            btn_grid_item_timer_handler.setHeight(282);
            btn_grid_item_timer.setTypeface(Fonts.getNIRMALAS());
        }
    }

    public long getTimeinMilliSeconds(int position) {
        // Each array entry must contain a comma with a whole number before it; otherwise indexing
        // the split result or parseLong throws. The first part goes to convertHMSToMilli as a
        // number and the second as a string, and the result is also saved through
        // saveMilliSeconds. startSleepTimer calls this only for positions before the last.
        String[] countDownTimerHint = context.getResources().getStringArray(R.array.CountDownTimerHint);
        String[] value = countDownTimerHint[position].split(",");
        long milliSecond = TimeConversionHelper.convertHMSToMilli(Long.parseLong(value[0]), value[1]);
        preferenceGridAdapter.saveMilliSeconds(context,  milliSecond);
        return milliSecond;
    }

}
