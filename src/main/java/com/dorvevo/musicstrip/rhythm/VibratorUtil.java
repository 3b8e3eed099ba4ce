/*
 * Runs one vibration of the given length in milliseconds through the activity's system vibrator
 * service.
 */
package com.dorvevo.musicstrip.rhythm;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibrations as touch feedback.
 */
public class VibratorUtil {
    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Skips the vibration without error when the service lookup returns null.
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
