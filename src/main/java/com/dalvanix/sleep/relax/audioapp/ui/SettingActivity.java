/*
 * Shows two checkboxes bound to boolean values in the default SharedPreferences, and both read
 * false when they were never saved. The saved values are loaded into the boxes first, and each
 * later toggle is saved at once with apply. Turning silence on also opens the system's Do Not
 * Disturb access screen when that access is missing.
 */
package com.dalvanix.sleep.relax.audioapp.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.helper.Fonts;
import com.dalvanix.sleep.relax.settings.Utils;

/**
 * The audio player's settings, kept in the default preferences: "prefWakeScreen" keeps the screen
 * on in the player, "prefSilent" silences the ringer while a sleep timer runs.
 */
public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    Activity context;
    SharedPreferences sharedPref;
    TextView txtView_settingTitle;
    CheckBox checkBox_wakeScreen, checkBox_silent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        // Utils.context is static; pointing it at this screen lets the Utils helpers work while it
        // is in front.
        Utils.context = this;
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        initResources();
        setTextViewText();
        addViewListener();
    }

    private void initResources() {
        txtView_settingTitle = (TextView) findViewById(R.id.txtView_settingTitle);
        checkBox_wakeScreen = (CheckBox) findViewById(R.id.checkBox_wakeScreen);
        checkBox_silent = (CheckBox) findViewById(R.id.checkBox_silent);
        // Restored before addViewListener runs, so setting the boxes here does not trigger
        // onCheckedChanged and write the values back.
        checkBox_wakeScreen.setChecked(sharedPref.getBoolean("prefWakeScreen", false));
        checkBox_silent.setChecked(sharedPref.getBoolean("prefSilent", false));
    }

    private void setTextViewText() {
        txtView_settingTitle.setTypeface(Fonts.getNIRMALAS());
        checkBox_wakeScreen.setTypeface(Fonts.getNIRMALAS());
        checkBox_silent.setTypeface(Fonts.getNIRMALAS());
    }

    private void addViewListener() {
        checkBox_wakeScreen.setOnCheckedChangeListener(this);
        checkBox_silent.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkBox_wakeScreen:
                // apply saves in the background, but readers of the same preferences see the new
                // value at once.
                sharedPref.edit().putBoolean("prefWakeScreen", isChecked).apply();
                break;
            case R.id.checkBox_silent:
                sharedPref.edit().putBoolean("prefSilent", isChecked).apply();
                // From API 24 the sleep timer may change the ringer only with this access.
                NotificationManager n = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // isChecked limits the prompt to switching silence on. The SDK test also keeps
                // isNotificationPolicyAccessGranted, which exists from API 23, from being called
                // on older systems.
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !n.isNotificationPolicyAccessGranted()) {
                    // The preference is already saved at this point, even if the user then
                    // declines access on that screen.
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                }
                break;
        }
    }
}
