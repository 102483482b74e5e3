package com.pridalio.android.analytics.ui;

import android.content.Context;

public final class ResourceUtil {
    private static Context sContext;

    // The app hands its Context once at start
    public static void setContext(Context context) {
        // Keeps the application context, so the static field holds no activity past its end.
        sContext = context.getApplicationContext();
    }

    // The id of the named resource of that type in the app's package; 0 when it is absent
    public static int getResourceId(String name, String type) {
        // Before setContext this throws NullPointerException, since sContext is still null.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
