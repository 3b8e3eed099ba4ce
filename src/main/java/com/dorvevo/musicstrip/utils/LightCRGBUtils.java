package com.dorvevo.musicstrip.utils;

import java.util.List;

/**
 * Timer commands for CRGB and CoolStripMic strips. Same form as LightUtils: hex bytes, code
 * first, parameters clamped to 00-FF.
 * <pre>
 * Code  Command            Parameters
 * 31    delayed on         hours, minutes, flag (01 set, 00 cleared)
 * 32    delayed off        hours, minutes, flag (01 set, 00 cleared)
 * </pre>
 */
public class LightCRGBUtils {

    public static List<String> getDelayOpen(int hour, int minute, int flag) {
        return LightUtils.command("31", hour, minute, flag);
    }

    public static List<String> getDelayClose(int hour, int minute, int flag) {
        return LightUtils.command("32", hour, minute, flag);
    }
}
