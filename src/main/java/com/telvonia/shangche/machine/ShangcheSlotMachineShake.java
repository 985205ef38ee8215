package com.telvonia.shangche.machine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * 摇一摇检测：监听加速度传感器，两次读数之间的加速度变化速度超过阈值即视为一次摇动。
 * The listener is registered at once by the constructor (the sign-in screen calls start() only
 * after its first shake); stop() unregisters it and start() registers it again. It is registered
 * without a Handler, so sensor events are delivered on the main looper and onShake() always
 * arrives on the main thread.
 * Readings are timed by their own event timestamps.
 */
public class ShangcheSlotMachineShake implements SensorEventListener
{
	private static final String TAG = "ShangcheSlotMachineShake";
	private static final boolean DBG = true;

	// 速度阈值：加速度变化速度超过该值即为一次摇动
	private static final int SPEED_THRESHOLD = 3000;
	// 两次检测之间的最小时间间隔（毫秒），间隔更短的读数被忽略
	private static final int UPDATE_INTERVAL_TIME = 70;

	private final SensorManager mSensorManager;
	// null when the device has no accelerometer
	private final Sensor mSensor;
	private boolean mRegistered = false;

	private OnShakeListener mOnShakeListener = null;

	// 上一次读数
	private boolean mHasLast = false;
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private long mLastUpdateTime;

	public interface OnShakeListener
	{
		void onShake();
	}

	public ShangcheSlotMachineShake(Context context)
	{
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		start();
	}

	public void setOnShakeListener(OnShakeListener listener)
	{
		mOnShakeListener = listener;
	}

	/**
	 * Registers the accelerometer listener (again). Nothing happens when it is already registered
	 * or the device has no accelerometer.
	 */
	public void start()
	{
		if (mRegistered)
		{
			return;
		}

		if (mSensor == null)
		{
			if (DBG)
				Log.d(TAG, "no accelerometer, shake detection is off");
			return;
		}

		// 重新开始时不与旧读数比较
		mHasLast = false;
		mRegistered = mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
		if (DBG)
			Log.d(TAG, "start, registered=" + mRegistered);
	}

	/**
	 * Unregisters the accelerometer listener.
	 */
	public void stop()
	{
		if (mRegistered)
		{
			mSensorManager.unregisterListener(this);
		}
		mRegistered = false;
		if (DBG)
			Log.d(TAG, "stop");
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event == null || event.values == null || event.values.length < 3)
		{
			return;
		}

		// event.timestamp is in nanoseconds
		long currentUpdateTime = event.timestamp / 1000000L;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		if (!mHasLast)
		{
			mHasLast = true;
			mLastUpdateTime = currentUpdateTime;
			mLastX = x;
			mLastY = y;
			mLastZ = z;
			return;
		}

		long timeInterval = currentUpdateTime - mLastUpdateTime;
		if (timeInterval < UPDATE_INTERVAL_TIME)
		{
			return;
		}

		float deltaX = x - mLastX;
		float deltaY = y - mLastY;
		float deltaZ = z - mLastZ;

		mLastUpdateTime = currentUpdateTime;
		mLastX = x;
		mLastY = y;
		mLastZ = z;

		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
		if (speed >= SPEED_THRESHOLD)
		{
			if (DBG)
				Log.d(TAG, "shake, speed=" + speed);
			if (mOnShakeListener != null)
			{
				mOnShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
