package com.ad.adas.adasaid.utils;

public class NumberUtil {
    /**
     * True for a dotted IPv4 address: four numbers from 0 to 255.
     */
    public static boolean isIp(String text) {
        if (text == null || !text.matches("\\d{1,3}(\\.\\d{1,3}){3}"))
            return false;
        for (String part : text.split("\\.")) {
            if (Integer.parseInt(part) > 255)
                return false;
        }
        return true;
    }
}
