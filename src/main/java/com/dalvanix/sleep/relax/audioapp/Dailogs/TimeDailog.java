/*
 * Shows an hour and minute picker in a dialog without a title bar. On OK it turns the choice into
 * milliseconds, saves them, and starts the countdown on the host activity's sound service. Both
 * buttons then restart the activity's fade-out timer and dismiss the dialog. The host must be a
 * HomeActivity whose soundService is already set when OK is pressed.
 */
package com.dalvanix.sleep.relax.audioapp.Dailogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.helper.Fonts;
import com.dalvanix.sleep.relax.helper.TimeConversionHelper;

/**
 * Custom sleep timer: the user picks hours and minutes and the countdown starts as a preset of
 * TimerGridAdapter does (the length is saved, then SoundService counts it down). Cancel closes the
 * dialog without a timer.
 */
public class TimeDailog extends DialogFragment implements View.OnClickListener {

    View rootView;
    HomeActivity context;
    SharedPreference preferenceTimeDailog;

    TextView txtView_timeDialogTitle;
    NumberPicker numberPicker_hours, numberPicker_minutes;
    Button btn_timeDialogOk, btn_timeDialogCancel;

    public TimeDailog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set up, so this
        // runs before inflating and returning the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_time_picker, container, false);
        // The cast ties this dialog to HomeActivity; shown over any other activity it throws
        // ClassCastException here.
        context = (HomeActivity) getActivity();
        preferenceTimeDailog = new SharedPreference();
        initResources();
        setTextViewText();
        addViewListener();
        return rootView;
    }

    private void initResources() {
        txtView_timeDialogTitle = (TextView) rootView.findViewById(R.id.txtView_timeDialogTitle);
        numberPicker_hours = (NumberPicker) rootView.findViewById(R.id.numberPicker_hours);
        numberPicker_minutes = (NumberPicker) rootView.findViewById(R.id.numberPicker_minutes);
        btn_timeDialogOk = (Button) rootView.findViewById(R.id.btn_timeDialogOk);
        btn_timeDialogCancel = (Button) rootView.findViewById(R.id.btn_timeDialogCancel);

        // The ranges allow 0 h 0 min up to 23 h 59 min; choosing zero on both wheels is not
        // blocked and yields a length of zero.
        numberPicker_hours.setMinValue(0);
        numberPicker_hours.setMaxValue(23);
        numberPicker_minutes.setMinValue(0);
        numberPicker_minutes.setMaxValue(59);
    }

    private void setTextViewText() {
        txtView_timeDialogTitle.setTypeface(Fonts.getNIRMALAS());
        btn_timeDialogOk.setTypeface(Fonts.getNIRMALAS());
        btn_timeDialogCancel.setTypeface(Fonts.getNIRMALAS());
    }

    private void addViewListener() {
        btn_timeDialogOk.setOnClickListener(this);
        btn_timeDialogCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_timeDialogOk:
                // Each wheel value is converted with its own unit letter ("H" for the hour wheel,
                // "M" for the minute wheel), and the two results are added to give one length.
                long milliSecond = TimeConversionHelper.convertHMSToMilli(numberPicker_hours.getValue(), "H")
                        + TimeConversionHelper.convertHMSToMilli(numberPicker_minutes.getValue(), "M");
                // The length is written to preferences and then passed to the service, so
                // soundService must be non-null at this point.
                preferenceTimeDailog.saveMilliSeconds(context, milliSecond);
                context.soundService.startCountDownTime(milliSecond);
                break;
            // Cancel does nothing of its own and falls through to the shared restart-and-dismiss
            // steps below.
            case R.id.btn_timeDialogCancel:
                break;
        }
        // The grid cancelled the fade-out timer when it opened this dialog.
        context.restartTimerForFadeOutViews();
        // Dismissal comes last, after the fade-out timer has been restarted, for both buttons.
        dismiss();
    }
}
