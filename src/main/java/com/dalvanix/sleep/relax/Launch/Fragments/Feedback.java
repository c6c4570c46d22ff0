/*
 * Lets the user send feedback. The submit button reads a description and an email, checks both,
 * and passes them to ApisResponse.sendFeedback with this fragment as the NetworkCallBack.
 * updateResponse then shows a toast for the outcome. The view and its listeners are built once and
 * reused on later onCreateView calls.
 */
package com.dalvanix.sleep.relax.Launch.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.dalvanix.sleep.relax.Interfaces.NetworkCallBack;
import com.dalvanix.sleep.relax.Networks.ApisResponse;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.settings.Utils;

import retrofit2.Response;

public class Feedback extends Fragment implements View.OnClickListener, NetworkCallBack {

    String feedbackDescription, feedbackEmail;

    View rootView;

    Activity context;
    EditText editTxt_FB_description, editTxt_FB_email;
    TextView txtView_submit;
    ApisResponse apisResponse;

    NetworkCallBack networkCallBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is created only on the first call, so the views, the ApisResponse and the
        // submit listener are set up once and then returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.feedback, container, false);
            context = getActivity();
            networkCallBack = this;
            apisResponse = new ApisResponse();
            initResource();
            addViewListener();
        }
        return rootView;
    }

    private void initResource() {
        editTxt_FB_description = (EditText) rootView.findViewById(R.id.editTxt_FB_description);
        editTxt_FB_email = (EditText) rootView.findViewById(R.id.editTxt_FB_email);
        txtView_submit = (TextView) rootView.findViewById(R.id.txtView_submit);
    }

    private void addViewListener() {
        txtView_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtView_submit:
                feedbackDescription = editTxt_FB_description.getText().toString().trim();
                feedbackEmail = editTxt_FB_email.getText().toString().trim();
                // The description is checked first, and only when it is non-empty is the email
                // checked, for both presence and Utils.isEmailValid. Only the first failing field
                // gets an error.
                if (feedbackDescription.length() > 0) {
                    if (feedbackEmail.length() > 0 && Utils.isEmailValid(feedbackEmail)) {
                        apisResponse.sendFeedback(feedbackDescription, feedbackEmail, networkCallBack);
                        // The input fields are cleared as soon as the request is sent, but the
                        // trimmed values stay in feedbackDescription and feedbackEmail, which
                        // updateResponse reads later.
                        editTxt_FB_description.getText().clear();
                        editTxt_FB_email.getText().clear();
                    } else {
                        editTxt_FB_email.setError("Please write your email. :)");
                    }
                } else {
                    editTxt_FB_description.setError("Please write any description.");
                }
                break;
        }
    }

    @Override
    public void updateResponse(boolean result, Response<JsonObject> response) {
        // The retry message shows only when the stored description and email are non-null and
        // non-empty, which is the case whenever sendFeedback was called from onClick.
        if (result) {
            Toast.makeText(context, "Feedback sent", Toast.LENGTH_SHORT).show();
        } else if (feedbackDescription != null && feedbackDescription.length() > 0
                && feedbackEmail != null && feedbackEmail.length() > 0) {
            Toast.makeText(context, "Oops, Sorry for Inconvenience. Please submit again. :(", Toast.LENGTH_SHORT).show();
        }
    }
}
