/*
 * Shows a modal, untitled dialog that asks the user for permission and records acceptance in
 * shared preferences. The constructor builds the whole view, so show and dismiss may be called
 * right after the dialog is created. The back key and outside taps cannot cancel it, so only its
 * two buttons close it, and only the OK button saves the accepted flag.
 */
package com.dalvanix.sleep.relax.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;

public class PermissionDialog extends Dialog {

    Button btn_permissionOk;
    Button btn_permissionCancel;

    private SharedPreference sharedPreference;

    public PermissionDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets the layout's own background define the dialog's
        // visible shape; if this fails, the error is ignored and the default background stays.
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
        }
        setContentView(R.layout.dialog_permission);
        setCancelable(false);
        sharedPreference = new SharedPreference();
        btn_permissionOk = (Button) findViewById(R.id.btn_permissionOk);
        btn_permissionCancel = (Button) findViewById(R.id.btn_permissionCancel);

        addViewListener();
    }

    public void showPermissionDialog() {
        show();
    }

    public void dismissPermissionDialog() {
        dismiss();
    }

    private void addViewListener() {

        btn_permissionOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
                sharedPreference.saveIsPermissionDialogAccepted(getContext(), true);
            }
        });

        btn_permissionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
