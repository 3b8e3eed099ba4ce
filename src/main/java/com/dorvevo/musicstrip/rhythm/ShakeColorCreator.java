/*
 * Turns accelerometer motion into an RGB color. Readings arrive through SensorEventListener and
 * are thinned to at most one per 100 ms, and the change from the previous reading is scaled into a
 * speed-like score. When the score reaches shakeThreshold, each axis's change becomes one color
 * channel and every registered OnShakeListener is called. start registers with the sensor service
 * and throws UnsupportedOperationException when it cannot; stop unregisters.
 */
package com.dorvevo.musicstrip.rhythm;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dorvevo.infrastructure.commom.logger.CLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动模式
 * 根据加速度的变化量生成颜色
 */

public class ShakeColorCreator implements SensorEventListener {

    /**
     * Zero until the first accepted reading, so the first interval equals the current epoch
     * milliseconds and that reading's score is near zero; it only primes the last values.
     */
    long mLastUpdateTime;
    int UPDATE_INTERVAL = 100;
    private static final String TAG = "ShakeColorCreator";
    SensorManager mSensorManager;
    float mLastY;
    float mLastX;
    float mLastZ;
    public int shakeThreshold = 500;
    Context mContext;

    public ShakeColorCreator(Context mContext) {
        this.mContext = mContext;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mListeners = new ArrayList<>();

    }

    public interface OnShakeListener {
        void onShakeColorCreated(int red, int green, int blue);
    }

    List<OnShakeListener> mListeners;

    /**
     * A listener that is already registered is ignored, so it is notified once per shake.
     */
    public void registerOnShakeListener(OnShakeListener listener) {
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
    }

    public void unregisterOnShakeListener(OnShakeListener listener) {
        mListeners.remove(listener);
    }

    public void start() {
        if (null == mSensorManager) {
            throw new UnsupportedOperationException();
        }
        //得到一个加速度传感器
        Sensor aSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (aSensor == null) {
            throw new UnsupportedOperationException();
        }
        // registerListener returns false when registration fails; all three failure cases throw
        // the same exception.
        if (!mSensorManager.registerListener(this, aSensor, SensorManager.SENSOR_DELAY_GAME)) {
            throw new UnsupportedOperationException();
        }
    }

    public void stop() {
        if (null != mSensorManager) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        long timeInterval = currentUpdateTime - mLastUpdateTime;
        if (timeInterval < UPDATE_INTERVAL) {
            return;
        }
        mLastUpdateTime = currentUpdateTime;
        //现在检测到了手机的加速度
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        //X,Y,Z方向上加速度分量的变化量
        float deltaX = Math.abs(x - mLastX);
        float deltaY = Math.abs(y - mLastY);
        float deltaZ = Math.abs(z - mLastZ);
        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // The score is the change magnitude per millisecond times 10000. For example, deltas of 3,
        // 4 and 0 over 100 ms give 5 / 100 * 10000 = 500, which meets the default threshold of
        // 500.
        float result = (float) ((Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval) * 10000);
        if (result >= shakeThreshold) {

            CLog.i(TAG, "result>>>" + result);
            CLog.i(TAG, "second deltaX>>>" + deltaX + ">>>deltaY>>>" + deltaY + ">>>deltaZ>>>" + deltaZ);
            CLog.i(TAG, "first x>>>" + x + ">>>Y>>>" + y + ">>>Z>>>" + z);
            // Each channel scales its axis change by 1.5 and truncates, so a deltaX of 3 gives red
            // 4. The deltas are absolute values and never negative, so only the upper bound of 255
            // is enforced.
            int red = (int) (deltaX * 1.5);
            int green = (int) (deltaY * 1.5);
            int blue = (int) (deltaZ * 1.5);
            if (green > 255) {
                green = 255;
            }
            if (red > 255) {
                red = 255;
            }
            if (blue > 255) {
                blue = 255;
            }


            CLog.i(TAG, "color>>>red>>>" + red + ">>>green>>>" + green + ">>>blue>>>" + blue);
            notifyListeners(red, green, blue);
        }
    }

    private void notifyListeners(int red, int green, int blue) {
        for (OnShakeListener l : mListeners) {
            l.onShakeColorCreated(red, green, blue);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
