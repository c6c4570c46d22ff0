/*
 * A blocking, untitled dialog built from the progress_dialog layout; the user cannot cancel it, so
 * the code that shows it must also dismiss it.
 */
package com.dalvanix.sleep.relax.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.dalvanix.sleep.relax.R;

public class ProgressDialog extends Dialog {

    public ProgressDialog(Activity context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        setContentView(R.layout.progress_dialog);
        setCancelable(false);
    }

    public void showProgressDialog() {
        show();
    }

    public void dismissProgressDialog() {
        // Checks isShowing first, so calling this while the dialog is hidden does nothing.
        if (isShowing())
            dismiss();
    }
}
