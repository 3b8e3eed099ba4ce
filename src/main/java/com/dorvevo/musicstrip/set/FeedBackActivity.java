/*
 * Shows a list of seven help questions, each opening its own screen, plus a link that composes a
 * feedback email. Tapping a row starts the activity for that row's position. The feedback view
 * calls sendEmail, which fills in the recipients and a subject describing the app and device. It
 * then hands the intent to a mail app, or shows a tip if no app can take it.
 */
package com.dorvevo.musicstrip.set;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvevo.infrastructure.commom.tools.SystemUtils;
import com.dorvevo.infrastructure.commom.tools.VersionUtil;
import com.dorvevo.musicstrip.MusicStrip;
import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseActivity;

public class FeedBackActivity extends BaseActivity {

    /**
     * Recipients for the feedback email; sendEmail puts both in EXTRA_EMAIL.
     */
    private static final String EMAIL_YS = "feedback.two@mail.example";
    private static final String EMAIL_YFX = "feedback.one@mail.example";

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }
    @BindView(R.id.lv)
    ListView mLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // Rows are added in this order and the click switch below depends on it: position 0 is
        // question_one, on up to position 6 for question_seven.
        TitleAdapter adapter = new TitleAdapter(this);
        adapter.addData(new TitleAdapter.TitleItem(R.string.question_one));
        adapter.addData(new TitleAdapter.TitleItem(R.string.question_two));
        adapter.addData(new TitleAdapter.TitleItem(R.string.question_three));
        adapter.addData(new TitleAdapter.TitleItem(R.string.question_four));
        adapter.addData(new TitleAdapter.TitleItem(R.string.question_five));
        adapter.addData(new TitleAdapter.TitleItem(R.string.question_six));
        adapter.addData(new TitleAdapter.TitleItem(R.string.question_seven));
        mLv.setAdapter(adapter);

        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each position maps to one screen by index; any other position does nothing.
                switch (i) {
                    case 0:
                        QuestionOneActivity.startActivity(FeedBackActivity.this);
                        break;
                    case 1:
                        QuestionTwoActivity.startActivity(FeedBackActivity.this);
                        break;
                    case 2:
                        QuestionThreeActivity.startActivity(FeedBackActivity.this);
                        break;
                    case 3:
                        QuestiionFourActivity.startActivity(FeedBackActivity.this);
                        break;
                    case 4:
                        QuestionFiveActivity.startActivity(FeedBackActivity.this);
                        break;
                    case 5:
                        QuestionSixActivity.startActivity(FeedBackActivity.this);
                        break;
                    case 6:
                        QuestionSevenActivity.startActivity(FeedBackActivity.this);
                        break;
                }
            }
        });
    }

    @OnClick({R.id.back_btn, R.id.feed_back_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.feed_back_tv:
                sendEmail();
                break;
        }
    }

    private void sendEmail() {
        // ACTION_SENDTO with a bare mailto: URI offers the intent only to apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL_YFX, EMAIL_YS});
        String androidVersion = SystemUtils.getSystemVersion();
        String deviceBrand = SystemUtils.getDeviceBrand();
        String deviceModel = SystemUtils.getSystemModel();
        String appVersion = VersionUtil.getVersionName(this);
        // The stored device info defaults to null, which TextUtils.isEmpty treats the same as an
        // empty string.
        String connDevice = MusicStrip.getInstance().readString("CONNECTED_DEVICE_INFO", null);
        if (TextUtils.isEmpty(connDevice)) {
            // Without a device, the subject is the app name, then _Android_, then the OS version,
            // app version, brand and model joined by underscores. With a device, its text goes
            // right after the app name, as in name_dev_Android_ver_appver_brand_model.
            intent.putExtra(Intent.EXTRA_SUBJECT, MusicStrip.getInstance().string(R.string.app_name) + "_Android_" + androidVersion
                    + "_" + appVersion + "_" + deviceBrand + "_" + deviceModel);
        } else {
            intent.putExtra(Intent.EXTRA_SUBJECT, MusicStrip.getInstance().string(R.string.app_name)+ "_" + connDevice + "_Android_" + androidVersion
                    + "_" + appVersion + "_" + deviceBrand + "_" + deviceModel);
        }

        // resolveActivity returns null when no installed app accepts the intent. Starting it
        // anyway would throw ActivityNotFoundException, so a tips dialog is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            showTipsDialog(R.string.can_not_use_email);
        }
    }
}
