package com.pridalio.android.analytics.common.utils;

public final class StringUtil {
    // The text's length in bytes
    public static int getTextByteLength(String text) {
        // Uses the platform's default charset, UTF-8 on Android, so "é" counts 2.
        return text.getBytes().length;
    }
}
