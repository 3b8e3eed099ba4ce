package com.dorvevo.musicstrip.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Commands for HTZM strips and every type without a builder of its own. A command is a list of
 * two-digit hex bytes, the code first; parameters are clamped to 00-FF.
 * <pre>
 * Code  Command            Parameters
 * 01    colour             red, green, blue
 * 02    brightness         level
 * 03    mode               type, type parameter
 * 06    switch             none; the strip toggles and answers 06 00 (off) or 06 01 (on)
 * 0A    microphone mode    1 normal, 2 gentle, 3 dynamic, 4 DJ
 * 0B    microphone speed   speed
 * 0C    microphone switch  00 off, 01 on
 * 0F    device check       none; the strip answers 0F and four bytes
 * </pre>
 */
public class LightUtils {

    public static final List<String> switchHeadStrings = Arrays.asList("06");

    /**
     * One byte as two upper-case hex digits, clamped to 0-255.
     */
    static String hex(int value) {
        return String.format("%02X", Math.max(0, Math.min(255, value)));
    }

    static List<String> command(String code, int... params) {
        List<String> strings = new ArrayList<>();
        strings.add(code);
        for (int param : params) {
            strings.add(hex(param));
        }
        return strings;
    }

    public static List<String> getColor(int red, int green, int blue) {
        return command("01", red, green, blue);
    }

    public static List<String> getBright(int bright) {
        return command("02", bright);
    }

    public static List<String> getMode(int type, int typeParam) {
        return command("03", type, typeParam);
    }

    public static List<String> getMicMode(int mode) {
        return command("0A", mode);
    }

    public static List<String> getMicSpeed(int speed) {
        return command("0B", speed);
    }

    public static List<String> getMicSwitch(int on) {
        return command("0C", on);
    }

    /**
     * A colour command from one music frame: the frame's band levels in frequency order, the
     * lowest third giving red, the middle third green and the highest third blue (the loudest
     * band of each third). A level at or under the noise level leaves its colour dark.
     */
    public static List<String> getMusicColor(int[] data, int noise) {
        int[] rgb = new int[3];
        int length = data == null ? 0 : data.length;
        for (int i = 0; i < length; i++) {
            int part = i * 3 / length;
            if (data[i] > noise && data[i] > rgb[part]) {
                rgb[part] = data[i];
            }
        }
        return getColor(rgb[0], rgb[1], rgb[2]);
    }
}
