package com.zensavo.android.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.ImageView;

/**
 * Turns a compass arrow from the orientation sensor: the arrow points north whatever the heading
 * of the device, and getDegree() gives that heading.
 */
public class CompassController implements SensorEventListener {
	public ImageView arrowView;
	private final SensorManager sensorManager;
	private float degree;

	public CompassController(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** Listens to the orientation sensor, if the device has one. */
	@SuppressWarnings("deprecation")
	public void start() {
		Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (orientation != null) {
			sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	/** The heading in whole degrees, 0 to 359 clockwise from north. */
	public int getDegree() {
		return Math.round(degree) % 360;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the azimuth: the angle between magnetic north and the device's y axis.
		degree = event.values[0];
		if (arrowView != null) {
			arrowView.setRotation(-degree);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
