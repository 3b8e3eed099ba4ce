/*
 * Base class for fragments. It forwards confirm dialogs to TipsDialog with the host activity and
 * checks whether the microphone permission is granted, without ever requesting it.
 */
package com.dorvevo.musicstrip.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * 页面的基类：确认提示框和麦克风权限检查
 */
public class BaseFragment extends Fragment {

    public void showTipsDialog(int messageId, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener ok) {
        // Defaults to cancelable, so Back or a tap outside the dialog closes it without calling
        // either listener.
        showTipsDialog(messageId, cancel, ok, true);
    }

    public void showTipsDialog(int messageId, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener ok, boolean cancelable) {
        // getActivity() is null when the fragment is not attached, so call this only while it is
        // attached.
        TipsDialog.showDialog(getActivity(), messageId, cancel, ok, cancelable);
    }

    public boolean hasMicPermission() {
        // requireContext() throws IllegalStateException when the fragment is not attached.
        return ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
