package com.oblera.spain.parallaxlayerlayout;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns the device's tilt into parallax translations. The first reading after
 * {@link #registerSensorManager()} is taken as the rest position; tilting it by MAX_TILT radians
 * (about 30 degrees) to a side gives a full translation of 1 or -1 on that axis. The tilt is the
 * rotation between the rest position and now, so it holds however the device is held: roll (about
 * the screen's long axis in portrait) drives x and pitch drives y. Without a rotation vector sensor
 * the layers stay in place.
 */
public class SensorTranslationUpdater implements ParallaxLayerLayout.TranslationUpdater, SensorEventListener {

    static final float MAX_TILT = (float) (Math.PI / 6);

    private final SensorManager sensorManager;
    private final Sensor rotationSensor;
    private ParallaxLayerLayout parallaxLayerLayout;
    private final float[] rotationMatrix = new float[9];
    private final float[] angleChange = new float[3];
    private float[] restMatrix;

    public SensorTranslationUpdater(Activity context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service or a rotation vector sensor, registering and unregistering do
        // nothing.
        rotationSensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    public void registerSensorManager() {
        if (rotationSensor != null) {
            // Each registration, such as one on resume, takes a fresh rest position from its first
            // reading.
            restMatrix = null;
            sensorManager.registerListener(this, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregisterSensorManager() {
        if (rotationSensor != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void subscribe(ParallaxLayerLayout parallaxLayerLayout) {
        this.parallaxLayerLayout = parallaxLayerLayout;
    }

    @Override
    public void unSubscribe() {
        parallaxLayerLayout = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        if (restMatrix == null) {
            // Cloned because rotationMatrix is overwritten by every event.
            restMatrix = rotationMatrix.clone();
        }
        SensorManager.getAngleChange(angleChange, rotationMatrix, restMatrix);
        if (parallaxLayerLayout != null) {
            float x = toTranslation(angleChange[2]);
            float y = toTranslation(angleChange[1]);
            parallaxLayerLayout.updateTranslations(new float[]{x, y});
        }
    }

    /**
     * An angle change as a share of MAX_TILT, limited to -1..1.
     */
    private static float toTranslation(float angle) {
        // Example: 0.26 rad (about 15 degrees) gives 0.5, and 1 rad is clamped to 1.
        return Math.max(-1f, Math.min(1f, angle / MAX_TILT));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
