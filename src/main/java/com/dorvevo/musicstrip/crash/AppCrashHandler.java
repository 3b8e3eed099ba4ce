/*
 * Installs itself as the process-wide default uncaught exception handler and remembers the handler
 * it replaced. On a crash it writes the version, device, thread and stack trace to a timestamped
 * file in the app's files/crash directory, reports through MusicStrip.reportError, and then passes
 * the exception to the earlier handler so the usual crash handling still follows. getInstance both
 * creates and installs it, so it must run before any crash can be captured.
 */
package com.dorvevo.musicstrip.crash;

import android.content.Context;

import com.dorvevo.infrastructure.commom.logger.CLog;
import com.dorvevo.infrastructure.commom.tools.SystemUtils;
import com.dorvevo.infrastructure.commom.tools.VersionUtil;
import com.dorvevo.musicstrip.MusicStrip;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 捕获任意线程未处理的异常：写到 files/crash/ 下的文件，上报，再交给原来的处理器
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = AppCrashHandler.class.getSimpleName();

    private static AppCrashHandler sInstance;

    /**
     * Holds the application context, so an Activity passed to getInstance is not retained.
     */
    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * 第一次调用时安装为默认的异常处理器，之后使用最新给出的Context
     */
    public static synchronized AppCrashHandler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppCrashHandler();
        }
        sInstance.mContext = context.getApplicationContext();
        // Without this check, a second call would store this object as mDefaultHandler and
        // uncaughtException would call itself forever.
        if (Thread.getDefaultUncaughtExceptionHandler() != sInstance) {
            // If another handler has replaced this one since, a later getInstance reinstalls this
            // handler and chains to that one.
            sInstance.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        MusicStrip.reportError(ex);
        // When no handler existed before, nothing else runs after the save and the report.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        File dir = new File(mContext.getFilesDir(), "crash");
        // The mkdirs result is ignored; if the directory cannot be made, FileWriter throws
        // IOException, which is caught and logged below.
        dir.mkdirs();
        // Names differ by millisecond; two crashes in the same millisecond write to one file, and
        // the later write truncates the earlier.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".txt")))) {
            writer.println("version: " + VersionUtil.getVersionName(mContext));
            writer.println("device: " + SystemUtils.getDeviceBrand() + " " + SystemUtils.getSystemModel()
                    + " Android " + SystemUtils.getSystemVersion());
            writer.println("thread: " + thread.getName());
            // printStackTrace also writes the chained causes and suppressed exceptions.
            ex.printStackTrace(writer);
        } catch (IOException e) {
            CLog.i(TAG, "saveCrashInfo: " + e);
        }
    }
}
