/*
 * Application base class. In onCreate it records itself in a static field, then offers resource
 * lookups, a private preferences file, a lazily created shared thread pool, main-thread posting
 * and toasts. The saved language code drives applyLanguage, which runs at start and on every
 * configuration change here, and on each activity's resources through BaseActivity. The static
 * post and toast helpers depend on onCreate having run, because they go through sInstance and its
 * main Handler.
 */
package com.dorvevo.infrastructure.infrastructure.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用基类：资源读取、偏好设置、共享线程池、主线程投递和Toast，启动时应用保存的语言。
 */
public class BaseApplication extends Application {

    /**
     * 保存用户选择的语言（"en" / "zh"），没有保存时跟随系统语言
     */
    public static final String LANGUAGE = "APP_LANGUAGE";

    private static final String PREFERENCE_NAME = "app_preference";

    /**
     * Set in onCreate. The static helpers dereference it, so calling them before the Application
     * is created throws NullPointerException.
     */
    private static BaseApplication sInstance;

    private Handler mMainHandler;

    private ExecutorService mExecutorService;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Bound to the main looper, so work given to post() runs on the UI thread whichever thread
        // calls it.
        mMainHandler = new Handler(Looper.getMainLooper());
        // Runs after sInstance is set, and reads the saved code from this instance's preferences.
        applyLanguage(getResources());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 系统配置变化会带回系统语言，重新应用保存的语言
        applyLanguage(getResources());
    }

    /**
     * 把保存的语言应用到给定的Resources上（应用的或某个Activity的）
     */
    public void applyLanguage(Resources resources) {
        // The null default makes isEmpty true when nothing has been saved, so the system locale is
        // left in place.
        String language = readString(LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            return;
        }
        // Works on a copy, so the Configuration held by the Resources is not changed in place
        // before updateConfiguration applies the new one.
        Configuration config = new Configuration(resources.getConfiguration());
        // Builds a locale from the language code only; for example, "zh" gives a locale with no
        // country.
        config.setLocale(new Locale(language));
        // Only the given Resources object changes. Other activities' Resources keep their old
        // locale until applyLanguage is called on them.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public String string(int resId) {
        return getResources().getString(resId);
    }

    public int color(int resId) {
        return ContextCompat.getColor(this, resId);
    }

    /**
     * @return 尺寸的像素值
     */
    public int dimen(int resId) {
        // getDimensionPixelSize rounds to whole pixels, and a non-zero size never rounds below 1.
        return getResources().getDimensionPixelSize(resId);
    }

    private SharedPreferences preferences() {
        return getSharedPreferences(PREFERENCE_NAME, MODE_PRIVATE);
    }

    public int readInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public String readString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void savePreference(String key, int value) {
        // apply() writes to disk asynchronously, but readInt and readString see the new value
        // immediately.
        preferences().edit().putInt(key, value).apply();
    }

    public void savePreference(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    /**
     * 整个应用共用的线程池
     */
    public synchronized ExecutorService getExecutorService() {
        // The method is synchronized, so two threads calling it for the first time still share one
        // pool. A cached pool creates threads on demand and reuses idle ones, and nothing here
        // ever shuts it down.
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool();
        }
        return mExecutorService;
    }

    /**
     * 投递到主线程执行
     */
    public static void post(Runnable runnable) {
        sInstance.mMainHandler.post(runnable);
    }

    /**
     * 只能在主线程调用
     */
    public static void toast(String message) {
        // Toast.makeText needs a thread with a Looper, which is why this may only be called on the
        // main thread.
        Toast.makeText(sInstance, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 任意线程都可调用，不在主线程时投递到主线程显示
     */
    public static void toastSafe(final String message) {
        // Compares loopers to tell whether the caller is on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast(message);
        } else {
            // When posted, the toast appears later, after this method has already returned.
            post(new Runnable() {
                @Override
                public void run() {
                    toast(message);
                }
            });
        }
    }
}
