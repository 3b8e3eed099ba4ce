/*
 * Runs the settings screen. It shows the app name with the version and the current language, and
 * refreshes its text on ChangeLanguageEvent. Row taps become actions: back closes the screen, the
 * language row calls chooseLanguage, help opens FeedBackActivity, and feedback builds an email.
 * Registering on the event bus in onCreate is paired with unregistering in onDestroy.
 */
package com.dorvevo.musicstrip.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvevo.infrastructure.commom.tools.SystemUtils;
import com.dorvevo.infrastructure.commom.tools.VersionUtil;
import com.dorvevo.infrastructure.infrastructure.eventbus.EventAgent;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseActivity;
import com.dorvevo.musicstrip.set.FeedBackActivity;
import com.dorvevo.musicstrip.widget.international.AppTextView;
import com.dorvevo.musicstrip.widget.international.ViewUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetActivity extends BaseActivity {

    /**
     * Both recipients go together into EXTRA_EMAIL in sendEmail.
     */
    private static final String EMAIL_YFX = "feedback.one@mail.example";
    private static final String EMAIL_YS = "feedback.two@mail.example";

    @BindView(R.id.version_tv)
    TextView mVersionTv;
    @BindView(R.id.language_tv)
    AppTextView mLanguageTv;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_activity);
        ButterKnife.bind(this);
        EventAgent.register(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventAgent.unregister(this);
    }

    private void initView() {
        // The app name and version are joined with no separator; a version of 2.0 appears directly
        // after the name.
        mVersionTv.setText(MusicStrip.getInstance().string(R.string.app_name) + VersionUtil.getVersionName(this));
        mLanguageTv.setText(getCurrentLanguage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeLanguageEvent event) {
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
        // The language label is set again after the tree is updated, so it shows the newly chosen
        // language.
        mLanguageTv.setText(getCurrentLanguage());
    }

    @OnClick({R.id.back, R.id.language_layout, R.id.help_layout, R.id.twitter_layout, R.id.facebook_layout, R.id.check_update_layout, R.id.share_layout, R.id.feedback_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.language_layout:
                chooseLanguage();
                break;
            case R.id.help_layout:
                FeedBackActivity.startActivity(this);
                break;
            case R.id.feedback_layout:
                sendEmail();
                break;
        }
    }

    /**
     * SENDTO with a bare mailto: target limits the choice to apps that handle email. The subject
     * joins the app name, the saved device info when present, "Android", the OS version, the app
     * version, the brand and the model with underscores. Example: with no device info, OS 11, app
     * 2.0, brand B and model M, it reads name_Android_11_2.0_B_M.
     */
    private void sendEmail() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL_YFX, EMAIL_YS});
        String deviceOS = SystemUtils.getSystemVersion();
        String deviceManufacture = SystemUtils.getDeviceBrand();
        String deviceModel = SystemUtils.getSystemModel();
        String appVersion = VersionUtil.getVersionName(this);
        // The default is null, and TextUtils.isEmpty treats null and "" alike, so either one drops
        // the device part of the subject.
        String deviceInfo = MusicStrip.getInstance().readString("CONNECTED_DEVICE_INFO", null);
        if (TextUtils.isEmpty(deviceInfo)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, MusicStrip.getInstance().string(R.string.app_name) + "_Android_" + deviceOS + "_" + appVersion + "_" + deviceManufacture + "_" + deviceModel);
        } else {
            intent.putExtra(Intent.EXTRA_SUBJECT, MusicStrip.getInstance().string(R.string.app_name) + "_" + deviceInfo + "_Android_" + deviceOS + "_" + appVersion + "_" + deviceManufacture + "_" + deviceModel);
        }
        // With no app to take the intent, startActivity would throw ActivityNotFoundException, so
        // a tips dialog is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showTipsDialog(R.string.can_not_use_email);
        }
    }
}
