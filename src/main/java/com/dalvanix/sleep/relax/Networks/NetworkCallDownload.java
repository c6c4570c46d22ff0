/*
 * Downloads one file on a background thread and reports success to a callback. The caller passes a
 * file name and a key. doInBackground picks a base URL by that key, streams the HTTP response into
 * a file of that name in a fixed folder on the device, and sets resultBooelan to false on any
 * exception. A blocking progress dialog shows from onPreExecute until onPostExecute, which hands
 * resultBooelan and the constructor's ResultCodes value to DownloadSoundCompleteInterface.
 */
package com.dalvanix.sleep.relax.Networks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.audioapp.ServerWallpaper.Interfaces.DownloadSoundCompleteInterface;
import com.dalvanix.sleep.relax.settings.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkCallDownload extends AsyncTask<String, String, String> {

    Activity context;

    ProgressDialog progress;
    public TextView txt_progress_download;

    DownloadSoundCompleteInterface downloadCompleteCallback;
    /**
     * Starts as true at the top of doInBackground and is only cleared in a catch block;
     * onPostExecute reads it on the UI thread.
     */
    Boolean resultBooelan;
    /**
     * Not used to choose the URL; it is passed back unchanged so the callback can tell which
     * download finished.
     */
    ResultCodes resultCode;

    public NetworkCallDownload(Activity context, DownloadSoundCompleteInterface downloadCompleteCallback, ResultCodes resultCode) {
        this.context = context;
        this.downloadCompleteCallback = downloadCompleteCallback;
        this.resultCode = resultCode;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable by back or an outside touch, so the user waits until
        // onPostExecute dismisses it.
        progress = ProgressDialog.show(context, "Downloading", "Please wait...", true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
    }

    @Override
    protected String doInBackground(String... params) {
        resultBooelan = true;
        String dwnload_file_path = null;
        String fileName = params[0];
        String whichFile = params[1];
        // If params[1] matches none of the five keys, the path stays null, new URL throws
        // MalformedURLException, and the result is false.
        if (whichFile.equals(KeysString.DOWNLOAD_WALLPAPER_SOUND_KEY_VALUE)) {
            dwnload_file_path = Utils.getWallpaeprSoundBaseURL() + params[0];
        } else if (whichFile.equals(KeysString.DOWNLOAD_SOUND_KEY_VALUE)) {
            dwnload_file_path = Utils.getAudioMusicBaseURL() + params[0];
        }  else if (whichFile.equals(KeysString.DOWNLOAD_VIDE_KEY_VALUE)) {
            dwnload_file_path = Utils.getVideoBaseURL() + params[0];
        }  else if (whichFile.equals(KeysString.DOWNLOAD_VIDE_SOUND_KEY_VALUE)) {
            dwnload_file_path = Utils.getVideoSoundBaseURL() + params[0];
        }  else if (whichFile.equals(KeysString.DOWNLOAD_MED_SOUND_KEY_VALUE)) {
            dwnload_file_path = Utils.getMeditationSoundBaseURL() + params[0];
        }
        // All download kinds share this one folder, so two files with the same name overwrite each
        // other.
        String pathToSave = KeysString.PHONE_DIRECTORY + "com.ninjatech.thunder.rain.sleep.sounds";
        int downloadedSize = 0;
        HttpURLConnection c = null;
        FileOutputStream f = null;
        InputStream in = null;
        try {
            URL url = new URL(dwnload_file_path);//Create Download URl
            c = (HttpURLConnection) url.openConnection();//Open Url Connection

            c.connect();

            // Make sure the directory exists: if not create
            // Otherwise exception will be thrown
            File myDir = new File(pathToSave);
            if (!myDir.exists()){
                myDir.mkdirs();
            }
            File file = new File(myDir, fileName);//Create Output file in Main File
            // Canonical paths resolve '..' segments, so a name such as '../x.mp3' lands outside
            // myDir, is refused here, and ends as a false result.
            if (!file.getCanonicalPath().startsWith(myDir.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            // Opening the stream truncates any existing file of the same name before writing
            // begins.
            f = new FileOutputStream(file);

            in = c.getInputStream();//Get InputStream for connection
            int totalSize = c.getContentLength();
            byte[] buffer = new byte[1024];//Set buffer type
            int bufferLength = 0;//init length
            while ((bufferLength = in.read(buffer)) > 0) {//read buffer
                f.write(buffer, 0, bufferLength);//write buffer
                downloadedSize += bufferLength;
                // Casting to float before dividing avoids integer division rounding down to zero;
                // for example, 512 of 2048 gives 25.
                float per = ((float)downloadedSize/totalSize) * 100;
                String str = "Downloaded " + downloadedSize + "KB / " + totalSize + "KB (" + (int)per + "%)";
                publishProgress(str);
            }
            // Skipped on an exception, so a partly written file is left on disk; the finally block
            // closes the streams and the connection.
            f.close();//close the FileOutputStream

        } catch (MalformedURLException e) {//Catch exception if any
            resultBooelan = false;
            e.printStackTrace();
        } catch (IOException e) {
            resultBooelan = false;
            e.printStackTrace();

        } catch (Exception e) {
            resultBooelan = false;
        } finally {
            // Closing in finally also covers the exception path, and closing f again after the
            // normal close has no effect.
            try {
                if (f != null) {
                    f.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            if (c != null) {
                c.disconnect();
            }
        }
        // The returned string is unused; success is carried in resultBooelan instead.
        return null;
    }

    protected void onProgressUpdate(String... progres) {
        super.onProgressUpdate(progres);

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The callback runs before the dialog is dismissed.
        downloadCompleteCallback.upDateUIForSoundDownload(resultBooelan, resultCode);
        // Dismissal is guarded, so a failure here, for example after the hosting activity is gone,
        // is only logged.
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
