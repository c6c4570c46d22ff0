/*
 * Checks that a rotation-vector sensor feeding a SensorTranslationUpdater moves the children of a
 * ParallaxLayerLayout sideways, by more for deeper layers and for larger tilts, up to a full
 * offset. setUp registers a shadow rotation sensor, adds three views with the last one opted out
 * of parallax, then attaches and registers the updater. The tests push synthetic quaternions
 * through tilt. The first reading after registration serves as the rest position, so a test sends
 * tilt(0) before the tilt it measures.
 */
package com.dalvanix.sleep.relax.shared;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.oblera.spain.parallaxlayerlayout.ParallaxLayerLayout;
import com.oblera.spain.parallaxlayerlayout.SensorTranslationUpdater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * The tilt parallax as the activities wire it: a rotation vector sensor drives the layers.
 * Default offsets at density 1: 16 px plus 8 px per layer of depth; 30 degrees is a full shift.
 */
@RunWith(RobolectricTestRunner.class)
public class ParallaxLayerLayoutTest {

    private ShadowSensorManager sensors;
    private Sensor rotationSensor;
    private View back, front, fixed;
    private SensorTranslationUpdater updater;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        // The sensor is added before registerSensorManager runs at the end of setUp, so the
        // updater registers while a rotation vector sensor is present.
        rotationSensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotationSensor);

        ParallaxLayerLayout parallax = new ParallaxLayerLayout(activity);
        back = new View(activity);
        front = new View(activity);
        fixed = new View(activity);
        // Back is added first and sits deepest: the assertions expect it to move by 16 + 8 * 2 px
        // at full shift, and front by 16 + 8 * 1.
        parallax.addView(back);
        parallax.addView(front);
        parallax.addView(fixed);
        ((ParallaxLayerLayout.LayoutParams) fixed.getLayoutParams()).parallaxEnabled = false;

        updater = new SensorTranslationUpdater(activity);
        parallax.setTranslationUpdater(updater);
        updater.registerSensorManager();
    }

    /** Sends a rotation of the given degrees about the device's y axis (a sideways tilt). */
    private void tilt(double degrees) {
        // A unit quaternion for a turn of θ about the y axis is (0, sin θ/2, 0, cos θ/2) in x, y,
        // z, w order; for 15 degrees the half angle is 7.5 degrees, giving about (0, 0.1305, 0,
        // 0.9914).
        double half = Math.toRadians(degrees) / 2;
        float[] quaternion = {0f, (float) Math.sin(half), 0f, (float) Math.cos(half)};
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotationSensor, quaternion).build());
    }

    @Test
    public void sidewaysTiltShiftsDeeperLayersFurtherUpToTheFullOffset() {
        // Zero degrees becomes the rest position, so 15 degrees is half of the 30 degree full
        // shift and gives a factor of 0.5.
        tilt(0);
        tilt(15);
        assertEquals(16f, Math.abs(back.getTranslationX()), 0.1f);   // (16 + 8 * 2) * 0.5
        assertEquals(12f, Math.abs(front.getTranslationX()), 0.1f);  // (16 + 8 * 1) * 0.5
        // Both layers must move the same way; the direction itself is left open, since the sizes
        // are compared with abs.
        assertEquals(Math.signum(back.getTranslationX()), Math.signum(front.getTranslationX()), 0f);
        assertEquals(0f, back.getTranslationY(), 0.1f);
        // parallaxEnabled is false for this view, so it stays put whatever the tilt.
        assertEquals(0f, fixed.getTranslationX(), 0f);

        // 60 degrees is past the full shift, so back is capped at 16 + 8 * 2 = 32 px rather than
        // doubling to 64.
        tilt(60);
        assertEquals(32f, Math.abs(back.getTranslationX()), 0.1f);
    }

    @Test
    public void registeringAgainTakesTheCurrentPositionAsRest() {
        tilt(0);
        tilt(15);
        updater.unregisterSensorManager();
        // Re-registering drops the old rest, and the next reading becomes the new one.
        updater.registerSensorManager();

        // 15 degrees is now the rest, so there is no shift; going back to 0 is 15 degrees the
        // other way, which gives the same 16 px.
        tilt(15);
        assertEquals(0f, back.getTranslationX(), 0.1f);
        tilt(0);
        assertEquals(16f, Math.abs(back.getTranslationX()), 0.1f);
    }
}
