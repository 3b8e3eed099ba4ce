/*
 * Formats a millisecond duration as zero-padded minutes and seconds.
 */
package com.dorvevo.infrastructure.commom.tools;

import java.util.Locale;

public class SizeUtils {

    /**
     * 毫秒转成播放时间 "mm:ss"
     */
    public static String generateTime(long time) {
        long totalSeconds = time / 1000;
        // For example, 125000 ms gives 125 s and then "02:05". Minutes are not capped at 59, so
        // 3600000 ms gives "60:00". Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
