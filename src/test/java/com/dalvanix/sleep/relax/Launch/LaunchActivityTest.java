/*
 * Drives LaunchActivity under Robolectric through the helpers of LaunchTestBase, such as launch,
 * tab, waitFor and the recording server. Each test acts as a user would, mostly by clicking views
 * or sending sensor events. It then checks what the app started, stored, showed or sent: the
 * tilting background, the SoundService start, the permission dialog, the delayed banner ad, the
 * home tab's links and the feedback form.
 */
package com.dalvanix.sleep.relax.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.view.View;

import com.dalvanix.sleep.relax.Launch.Fragments.Feedback;
import com.dalvanix.sleep.relax.Launch.Fragments.HomeFrag;
import com.dalvanix.sleep.relax.Launch.UI.LaunchActivity;
import com.dalvanix.sleep.relax.Keys.KeysBoolean;
import com.dalvanix.sleep.relax.Keys.KeysString;
import com.dalvanix.sleep.relax.R;
import com.dalvanix.sleep.relax.SharedPrefrences.SharedPreference;
import com.dalvanix.sleep.relax.audioapp.ui.HomeActivity;
import com.dalvanix.sleep.relax.services.SoundService;
import com.dalvanix.sleep.relax.videoapp.UI.VideoListActivity;
import com.google.android.gms.ads.AdView;
import com.oblera.spain.parallaxlayerlayout.ParallaxLayerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest extends LaunchTestBase {

    @Test
    public void launchScreenShowsParallaxPermissionDialogAndBindsTheService() {
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        // The rotation vector sensor is added before the activity is built, so the screen's tilt
        // listener finds a sensor to register with.
        shadowOf(sensorManager).addSensor(rotation);

        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        // Runs the tasks that setup posted to the main looper before anything is checked.
        ShadowLooper.idleMainLooper();

        // The background layer moves when the device tilts while the screen is in front.
        ParallaxLayerLayout parallax = activity.findViewById(R.id.parallax);
        View layer = parallax.getChildAt(0);
        // This first reading becomes the rest position, so the layers do not move yet.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[]{0, 0, 0}).build());
        // A rotation vector of 0.2 on the y axis is a turn of 2*asin(0.2), about 0.40 rad. Against
        // the 0.52 rad limit that is about 0.77 of a full roll, which drives x. The layer
        // therefore moves sideways by about 0.77 times its offset and horizontal scale.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[]{0, 0.2f, 0}).build());
        assertNotEquals(0f, layer.getTranslationX(), 0.01f);
        controller.pause();
        // After pause no sensor listener may stay registered.
        assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
        controller.resume();

        // SoundService is started and bound on resume.
        assertSame(soundService, activity.soundService);
        // The first service start recorded by the application must be SoundService.
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The permission dialog shows on every start until OK is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog without storing acceptance, so the next launch shows it again.
        dialog.findViewById(R.id.btn_permissionCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(new SharedPreference().getIsPermissionDialogAccepted(app));
        launch();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_permissionOk).performClick();
        assertTrue(new SharedPreference().getIsPermissionDialogAccepted(app));
        // Clears the recorded dialogs, so a null latest dialog proves the third launch showed
        // none.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerAdIsRequestedTenSecondsAfterStartUnlessAPurchaseIsRecorded() {
        KeysBoolean.enableAds = true;
        AdView adView = launch().findViewById(R.id.adView);
        // No request exists after nine seconds; one more second reaches the ten second mark and
        // the request appears.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertNull(adView.getAdRequest());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(adView.getAdRequest());

        // With a purchase recorded, a fresh launch makes no request even after ten seconds, and
        // the banner is disabled.
        new SharedPreference().saveInAppStatusForAd(app, true);
        adView = launch().findViewById(R.id.adView);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(adView.getAdRequest());
        assertFalse(adView.isEnabled());
    }

    @Test
    public void homeTabOpensTheAudioPlayerAndTheVideoListWhenOnline() {
        LaunchActivity activity = launch();
        View home = tab(activity, 0, HomeFrag.class);
        // Clears the services started by the launch, so the next one seen comes from the audio
        // click.
        shadowOf(app).clearStartedServices();

        home.findViewById(R.id.imgView_audio).performClick();
        assertEquals(SoundService.ACTION.STOPFOREGROUND_ACTION, shadowOf(app).getNextStartedService().getAction());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.imgView_video).performClick();
        assertEquals(VideoListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With no active network, the video click starts nothing and shows a toast instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.imgView_video).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("No Internet ! connect to internet please :)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsSentToTheServerAndTheFieldsAreCleared() {
        View feedback = tab(launch(), 3, Feedback.class);
        EditText description = feedback.findViewById(R.id.editTxt_FB_description);
        EditText email = feedback.findViewById(R.id.editTxt_FB_email);
        View submit = feedback.findViewById(R.id.txtView_submit);

        description.setText("Lovely rain");
        email.setText("me@example.org");
        submit.performClick();
        // The fields are empty right after the click, before the server has answered; waitFor then
        // waits for the success toast.
        assertEquals("", description.getText().toString());
        assertEquals("", email.getText().toString());
        waitFor(() -> "Feedback sent".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one feedback reached the server, with the typed text in its description and
        // email fields.
        assertEquals(1, server.feedbacks().size());
        assertEquals("Lovely rain", server.feedbacks().get(0).get("description").getAsString());
        assertEquals("me@example.org", server.feedbacks().get(0).get("email").getAsString());
    }

    @Test
    public void feedbackIsNotSentWithoutADescriptionOrAValidEmail() {
        View feedback = tab(launch(), 3, Feedback.class);
        EditText description = feedback.findViewById(R.id.editTxt_FB_description);
        EditText email = feedback.findViewById(R.id.editTxt_FB_email);
        View submit = feedback.findViewById(R.id.txtView_submit);

        email.setText("me@example.org");
        // Each invalid case sets an error on the field it concerns. The email error is cleared
        // before the last case, so the assertion shows a new error for an address without an at
        // sign.
        submit.performClick();
        assertNotNull(description.getError());
        description.setText("Lovely rain");
        email.setText("");
        submit.performClick();
        assertNotNull(email.getError());
        email.setError(null);
        email.setText("me.example.org");
        submit.performClick();
        assertNotNull(email.getError());
        // A second of idling gives any queued request time to run; none reached the server, and
        // the description was kept.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(server.feedbacks().isEmpty());
        assertEquals("Lovely rain", description.getText().toString());
    }

    @Test
    public void failedFeedbackShowsTheOopsToast() {
        View feedback = tab(launch(), 3, Feedback.class);
        // The base URL is changed after the screen is up, to a path under the stub server, so the
        // submit's request fails and the Oops toast is awaited.
        KeysString.BASEURL_LARAVEL = server.url() + "missing/";
        ((EditText) feedback.findViewById(R.id.editTxt_FB_description)).setText("Lovely rain");
        ((EditText) feedback.findViewById(R.id.editTxt_FB_email)).setText("me@example.org");
        feedback.findViewById(R.id.txtView_submit).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Oops"));
    }
}
