package com.dorvevo.musicstrip.utils;

import java.util.List;

/**
 * Commands for JMC-A strips; the mode list of the mode page and the speed command are built here
 * for every type. Same form as LightUtils: hex bytes, code first, parameters clamped to 00-FF.
 * <pre>
 * Code  Command            Parameters
 * 05    mode number        1-40, F0 for the automatic cycle
 * 09    speed              speed (the caller passes the code)
 * 11    colour             red, green, blue
 * 13    mode               type, type parameter
 * 16    switch             00 off, 01 on
 * </pre>
 */
public class LightAUtils {

    public static List<String> getMode(int mode) {
        return LightUtils.command("05", mode);
    }

    public static List<String> getSpeed(String code, int speed) {
        return LightUtils.command(code, speed);
    }

    public static List<String> getColor(int red, int green, int blue) {
        return LightUtils.command("11", red, green, blue);
    }

    public static List<String> getStrsWithTypeAndParams(int type, int typeParam) {
        return LightUtils.command("13", type, typeParam);
    }

    public static List<String> getSwitch(boolean on) {
        return LightUtils.command("16", on ? 1 : 0);
    }
}
