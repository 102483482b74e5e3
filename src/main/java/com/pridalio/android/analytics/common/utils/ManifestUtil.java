package com.pridalio.android.analytics.common.utils;

import android.content.Context;

public final class ManifestUtil {
    // The app's label, as its manifest gives it
    public static String getDefaultAppName(Context context) {
        // loadLabel falls back to the package name when no label is set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
