/*
 * Checks at most about once a day whether a remote shop-update timestamp has changed, and stores a
 * flag that tells the UI whether to show a new label. updateShopService saves the activity in a
 * static field. If the device is online and at least one whole day has passed since the last
 * check, it starts a background thread. That thread fetches JSON, picks the object for this
 * platform and compares its timestamp with the stored one. All state lives in one private
 * SharedPreferences store: the last local check time, the last server timestamp and the label
 * flag.
 */
package com.dalvanix.sleep.relax.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class JaDGroupHelper {

    private JaDGroupHelper() {
    }

    private static final String mJAD_GROUPHELPER_SHAREDPREF = "JADGROUPHELPER";
    private static final String msynchTimePref = "synchTIme";
    private static final String synchTimeGlobalPref = "synchGlobaltime";
    private static final String statusForNewLabelPref = "statusForNewLabelPref";
    /**
     * Set only by updateShopService, yet every private preference helper and the background thread
     * read it. They therefore depend on that call having happened first.
     */
    private static Activity mActivity;
    public static String serverUrlString = "http://shop-updates.example/services/shopupdate.php";

    private static long getLastTimeSynchLocalPref() {
        SharedPreferences settings = mActivity.getSharedPreferences(mJAD_GROUPHELPER_SHAREDPREF, Context.MODE_PRIVATE);
        // When nothing is stored yet, the fixed default is returned and becomes the reference time
        // for the first day check.
        return settings.getLong(msynchTimePref, 565656556);
    }

    private static void setLastTimeSynchLocalPref(long synchTime) {
        SharedPreferences settings = mActivity.getSharedPreferences(mJAD_GROUPHELPER_SHAREDPREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(msynchTimePref, synchTime);
        editor.apply();
    }

    private static long getLastTimeSynchGlobalPref() {
        SharedPreferences settings = mActivity.getSharedPreferences(mJAD_GROUPHELPER_SHAREDPREF, Context.MODE_PRIVATE);
        // When no server time is stored yet, the current time is returned as the baseline that the
        // first response is compared against.
        return settings.getLong(synchTimeGlobalPref, System.currentTimeMillis());
    }

    private static void setLastTimeSynchGlobalPref(long synchTime) {
        SharedPreferences settings = mActivity.getSharedPreferences(mJAD_GROUPHELPER_SHAREDPREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(synchTimeGlobalPref, synchTime);
        editor.apply();
    }

    public static void setStatusForNewLabel(boolean statusForNewLabel, Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences(mJAD_GROUPHELPER_SHAREDPREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(statusForNewLabelPref, statusForNewLabel);
        editor.apply();
    }

    public static boolean getStatusForNewLabel(Activity mActivity) {
        SharedPreferences settings = mActivity.getSharedPreferences(mJAD_GROUPHELPER_SHAREDPREF, Context.MODE_PRIVATE);
        // Defaults to true, so the label shows until a response reports an unchanged timestamp.
        return settings.getBoolean(statusForNewLabelPref, true);
    }

    public static void updateShopService(Activity activity) {
        mActivity = activity;
        if (isInternetConnected()) {
            long lastSynchTimeStr = getLastTimeSynchLocalPref();
            Calendar lastSynchTime = Calendar.getInstance();
            lastSynchTime.setTimeInMillis(lastSynchTimeStr);
            Calendar currentTime = Calendar.getInstance();
            // toDays truncates, so a gap of 23 hours gives 0 and skips the request, while 25 hours
            // gives 1 and starts it. Math.abs means a stored time later than now also triggers a
            // check once the gap reaches a full day.
            if (TimeUnit.MILLISECONDS.toDays(Math.abs(currentTime.getTimeInMillis() - lastSynchTime.getTimeInMillis())) >= 1) {
                // The request runs off the calling thread, so the preferences change later, after
                // this method has returned.
                new ServerRequestThread().start();
            }
        }
    }

    private static boolean isAmazonDevice() {
        // Devices whose manufacturer is Amazon read the amazon entry of the response; all others
        // read the google entry.
        return Build.MANUFACTURER.equalsIgnoreCase("amazon");
    }

    private static boolean isInternetConnected() {
        ConnectivityManager connMgr = (ConnectivityManager)
                mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // A missing active network, or one that is not connected, means no request is made.
        return (networkInfo != null && networkInfo.isConnected());
    }

    static class ServerRequestThread extends Thread {
        @Override
        public void run() {
            super.run();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(serverUrlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                // response object
                InputStreamReader is = new InputStreamReader(in);
                BufferedReader br = new BufferedReader(is);
                StringBuilder sb = new StringBuilder();
                String read;
                while ((read = br.readLine()) != null) {
                    // Each line gets its newline back because readLine strips it; the JSON parser
                    // ignores this whitespace.
                    sb.append(read + "\n");
                }
                br.close();
                String response = sb.toString();
                handleResponseFromServer(response);

            } catch (MalformedURLException e) {
                // URL and network errors are only logged and leave every stored value unchanged.
                // The day check therefore still passes, and the next updateShopService call tries
                // again.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        private void handleResponseFromServer(String response) {
            try {
                JSONObject jsonResponse = new JSONObject(response);
                JSONObject jsonModelObj = null;
                if (isAmazonDevice()) {
                    // getJSONObject throws JSONException when the key is absent. That exception is
                    // caught below, and no preference is updated.
                    jsonModelObj = jsonResponse.getJSONObject("amazon");
                } else {
                    jsonModelObj = jsonResponse.getJSONObject("google");
                }
                if (jsonModelObj != null) {
                    String shopUpdateTimeStr = jsonModelObj.getString("shopUpdateTime");
                    long shopUpdateTime = Long.parseLong(shopUpdateTimeStr);
                    long lastTimeShopUpdate = getLastTimeSynchGlobalPref();
                    // Any difference counts as new, whether the server time moved forward or back.
                    // For example, a stored 1700 against a server 1800 sets the flag true, and a
                    // second response of 1800 then sets it false.
                    if (shopUpdateTime != lastTimeShopUpdate) {
                        setStatusForNewLabel(true, mActivity);
                    } else {
                        setStatusForNewLabel(false, mActivity);
                    }
                    // Storing now as the local check time holds off further requests for a day.
                    // Storing the server value makes the next response compare against it.
                    setLastTimeSynchLocalPref(System.currentTimeMillis());
                    setLastTimeSynchGlobalPref(shopUpdateTime);
                }
            } catch (JSONException e) {
                // A malformed body is logged and ignored, so neither the flag nor the times
                // change.
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
