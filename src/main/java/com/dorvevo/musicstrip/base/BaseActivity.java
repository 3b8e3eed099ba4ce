/*
 * Base class for the app's activities. It puts the saved language on the activity's resources
 * during creation, lets the user switch language, shows tip dialogs, and runs a two-step chain
 * that gets location permission and then Bluetooth turned on before calling initBleLocationSuccess
 * for subclasses. A language switch saves the code, reapplies it to the application's and this
 * activity's resources, and posts ChangeLanguageEvent so other open screens can refresh their
 * text.
 */
package com.dorvevo.musicstrip.base;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.dorvevo.infrastructure.infrastructure.base.BaseApplication;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 所有界面的基类：保存的语言、语言切换、提示框、定位权限和蓝牙的开启
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Built from the runtime class, so each subclass logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * 可选的语言，名字用各自的文字显示
     */
    private static final String[] LANGUAGES = {"en", "zh"};
    /**
     * Parallel to LANGUAGES, index by index; the two arrays are read at the same index, so a new
     * language needs an entry in both.
     */
    private static final String[] LANGUAGE_NAMES = {"English", "中文"};

    /**
     * 请求打开蓝牙的结果，打开后才算初始化成功
     */
    private final ActivityResultLauncher<Intent> mOpenBleLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                // The launcher is registered in a field initializer, before onCreate; the result
                // API requires registration before the activity is started.
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Any result other than RESULT_OK, including the user declining, shows the
                    // Bluetooth tip instead.
                    if (result.getResultCode() == RESULT_OK) {
                        initBleLocationSuccess();
                    } else {
                        showTipsDialog(R.string.ble_open_tips);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, then the saved language is put on this activity's resources.
        // A subclass that inflates its layout after calling super therefore gets its text in that
        // language.
        super.onCreate(savedInstanceState);
        ((BaseApplication) getApplication()).applyLanguage(getResources());
    }

    public void showTipsDialog(int messageId) {
        TipsDialog.showDialog(this, messageId);
    }

    /**
     * 先申请定位权限（扫描蓝牙设备需要），再请求打开蓝牙，都成功后调用initBleLocationSuccess()
     */
    public void initBleAndLocation() {
        // requestEachCombined emits a single Permission that combines both location permissions.
        new RxPermissions(this).requestEachCombined(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        // granted is true only when both permissions are granted; otherwise the
                        // chain stops at the tip.
                        if (permission.granted) {
                            openBle();
                        } else {
                            showTipsDialog(R.string.location_permission_tips);
                        }
                    }
                });
    }

    private void openBle() {
        // getDefaultAdapter returns null on a device without Bluetooth, and that case gets the
        // same tip as a refusal.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            showTipsDialog(R.string.ble_open_tips);
        } else if (adapter.isEnabled()) {
            initBleLocationSuccess();
        } else {
            // Shows the system prompt; its answer arrives in the mOpenBleLauncher callback.
            mOpenBleLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * 定位权限已有、蓝牙已打开；子类在这里启动依赖它们的功能
     */
    public void initBleLocationSuccess() {
    }

    /**
     * 让用户选择语言：保存，应用到应用和当前界面的资源，再通知打开的界面刷新文字
     */
    public void chooseLanguage() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.set_language)
                .setSingleChoiceItems(LANGUAGE_NAMES, currentLanguageIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        BaseApplication application = (BaseApplication) getApplication();
                        // Saving comes first, because applyLanguage reads the code back from
                        // preferences.
                        application.savePreference(BaseApplication.LANGUAGE, LANGUAGES[which]);
                        application.applyLanguage(application.getResources());
                        // This activity's Resources is a separate object from the application's,
                        // so it is updated as well; other open activities depend on the event.
                        application.applyLanguage(getResources());
                        EventAgent.post(new ChangeLanguageEvent());
                    }
                })
                .show();
    }

    /**
     * @return 当前界面语言的名字
     */
    public String getCurrentLanguage() {
        return LANGUAGE_NAMES[currentLanguageIndex()];
    }

    private int currentLanguageIndex() {
        // Reads the language from the current configuration, so it reflects either the saved code
        // or the system language.
        String language = getResources().getConfiguration().locale.getLanguage();
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equals(language)) {
                return i;
            }
        }
        // Any other language, such as a system set to French, falls back to index 0, so English is
        // preselected and reported.
        return 0;
    }

    /**
     * 语言切换后发出，打开的界面收到后刷新文字
     */
    public static class ChangeLanguageEvent {
    }
}
