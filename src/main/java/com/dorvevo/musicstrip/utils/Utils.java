package com.dorvevo.musicstrip.utils;

import java.util.List;

/**
 * Hex conversions between the command lists the builders make and the bytes the strip gets.
 */
public class Utils {

    /**
     * Each item is one byte written as hex, e.g. ["7E", "04"] gives {0x7E, 0x04}.
     */
    public static byte[] fromListStringToByteArray(List<String> strings) {
        byte[] bytes = new byte[strings.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(strings.get(i).trim(), 16);
        }
        return bytes;
    }

    /**
     * All bytes as one string of two-digit hex, "" for none.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (String s : newBtesToHexString(bytes)) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /**
     * One two-digit hex string per byte.
     */
    public static String[] newBtesToHexString(byte[] bytes) {
        String[] strings = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            strings[i] = String.format("%02X", bytes[i] & 0xFF);
        }
        return strings;
    }
}
