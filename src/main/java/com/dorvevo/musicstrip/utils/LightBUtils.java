package com.dorvevo.musicstrip.utils;

import java.util.Arrays;
import java.util.List;

/**
 * Commands for JMC-B strips. Same form as LightUtils: hex bytes, code first, parameters clamped
 * to 00-FF.
 * <pre>
 * Code  Command            Parameters
 * 21    colour             red, green, blue
 * 23    mode               type, type parameter
 * 26    switch             none; the strip toggles
 * </pre>
 */
public class LightBUtils {

    public static final List<String> switchForBStrs = Arrays.asList("26");

    public static List<String> getColor(int red, int green, int blue) {
        return LightUtils.command("21", red, green, blue);
    }

    public static List<String> getDataWithTypeAndParam(int type, int typeParam) {
        return LightUtils.command("23", type, typeParam);
    }
}
