/*
 * Shows an indeterminate, non-cancellable progress dialog over the given activity and dismisses it
 * on request. Each show method replaces the stored dialog reference. If show is called twice
 * without a dismiss in between, dismissProgressDialog can reach only the latest dialog.
 */
package com.dalvanix.sleep.relax.helper;

import android.app.Activity;
import android.app.ProgressDialog;

public class CustomProgressDialog {

    private Activity context;
    private ProgressDialog progress;

    public CustomProgressDialog(Activity context){
        this.context = context;
    }

    public void showProgressDialog(){
        progress = ProgressDialog.show(context, "Loading",
                "Please wait...", true);
        // Back presses and taps outside cannot close the dialog, so it stays up until
        // dismissProgressDialog is called.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
    }

    public void showDownloadingProgressDialog(){
        progress = ProgressDialog.show(context, "Downloading",
                "Please wait...", true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
    }

    public void showProgressDialogString(String value){
        progress = ProgressDialog.show(context, value,
                "Please wait...", true);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
    }

    public void dismissProgressDialog(){
        // Does nothing if no dialog has been shown yet or the stored one is already hidden.
        if(progress != null && progress.isShowing())
            progress.dismiss();
    }
}
