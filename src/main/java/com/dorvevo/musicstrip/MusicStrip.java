/*
 * Sets up app-wide services when the process starts and sends analytics and error reports to the
 * Umeng SDK. onCreate first stores the running object in a static field, then sets logging from
 * the build's debug flag, starts the BLE manager, sets the cache path to the app files directory,
 * installs the crash handler and initializes Umeng. The event and error-report methods use that
 * stored object through getInstance().
 */
package com.dorvevo.musicstrip;

import android.content.res.Configuration;

import com.dorvevo.infrastructure.commom.cache.CacheManager;
import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.infrastructure.base.BaseApplication;
import com.dorvevo.musicstrip.crash.AppCrashHandler;
import com.dorvevo.musicstrip.fastble.BleManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class MusicStrip extends BaseApplication {

    private static final String TAG = MusicStrip.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance() sees a fully published reference.
     */
    private static volatile MusicStrip mInstance;

    public static MusicStrip getInstance() {
        // The lock is taken only while the field is still null; the second check stops two threads
        // from both creating an instance.
        if (mInstance == null) {
            synchronized (MusicStrip.class) {
                if (mInstance == null) {
                    mInstance = new MusicStrip();
                }
            }
        }
        return mInstance;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the current resource configuration with the current display metrics after the
        // framework change.
        Configuration config = getResources().getConfiguration();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the calls below so that getInstance(), passed to the BLE manager here,
        // returns this running application.
        mInstance = this;

        //打印日志
        CLog.setIsDebug(BuildConfig.DEBUG);

        //initialize ble
        BleManager.getInstance().init(getInstance());

        //初始化应用的缓存文件路径
        CacheManager.setSysCachePath(getFilesDir().getPath());

        //捕获应用异常信息
        AppCrashHandler.getInstance(getApplicationContext());

        //初始化友盟统计
        initUmeng();
    }

    /**
     * 初始化Umeng统计
     */
    private void initUmeng() {

        // 设置友盟log开关,打包或上线时一定要设为false，此开关控制所有日志的开关（正式发版时，需关闭）
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);
        /*
         * 注意：如果您已经在AndroidManifest.xml中配置过appkey和channel值，可以调用此版本初始化函数。
         * 初始化接口，可配置是否自动采集设备、位置等信息，关联UMP后台"用户画像信息模块"，采集的设备
         * 信息能够帮您洞察用户特征。
         */
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        // Lets Umeng record uncaught exceptions as well as the manual reports below.
        MobclickAgent.setCatchUncaughtExceptions(true);
        // MobclickAgent.openActivityDurationTrack()：禁止默认的页面统计方式，这样将不会再自动统计Activity
        MobclickAgent.openActivityDurationTrack(false);
        //捕获友盟自定义日志和Umeng push日志，保存到本地
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        // Sends one event each time initialization runs.
        MobclickAgent.onEvent(MusicStrip.this, "初始化友盟统计");
    }

    /**
     * 点击事件统计
     *
     * @param eventId 点击事件英文ID
     */
    public void onClickEvent(final String eventId) {
        // The id is passed to Umeng unchanged.
        MobclickAgent.onEvent(MusicStrip.this, eventId);
    }

    /**
     * 自定义日志错误上报
     */
    public static void reportError(String logStr) {
        // Static so callers without a Context can report; the Context comes from getInstance().
        MobclickAgent.reportError(MusicStrip.getInstance(), logStr);
    }

    /**
     * 代码埋点来上报未捕获异常
     *
     * @param cause 以Throwable的形式捕获的Exception需要手动上报的情况
     */
    public static void reportError(Throwable cause) {
        MobclickAgent.reportError(MusicStrip.getInstance(), cause);
    }
}
