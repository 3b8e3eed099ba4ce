/*
 * Builds and shows AlertDialogs under the app's tips title: one with only OK, and a confirmation
 * with Cancel and OK plus a cancelable flag. Both are shown at once and neither is returned, so
 * callers cannot dismiss them later.
 */
package com.dorvevo.musicstrip.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorvevo.musicstrip.R;

/**
 * 提示框：只有"确定"的提示，或者带"取消"和"确定"的确认
 */
public class TipsDialog {

    public static void showDialog(Activity activity, int messageId) {
        // A null positive listener makes OK just close the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tips_title)
                .setMessage(messageId)
                .setPositiveButton(R.string.tips_ok, null)
                .show();
    }

    /**
     * @param cancel 点"取消"时调用，可以为null（只关闭）
     * @param ok     点"确定"时调用，可以为null（只关闭）
     */
    public static void showDialog(Activity activity, int messageId, DialogInterface.OnClickListener cancel,
                                  DialogInterface.OnClickListener ok, boolean cancelable) {
        // With cancelable false, Back and outside taps do nothing, and only the two buttons close
        // the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.tips_title)
                .setMessage(messageId)
                .setNegativeButton(R.string.tips_cancel, cancel)
                .setPositiveButton(R.string.tips_ok, ok)
                .setCancelable(cancelable)
                .show();
    }
}
