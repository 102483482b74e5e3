package services;

import android.util.Log;

/**
 * Stand-in for the ad service, which is not rebuilt here: it logs what it is asked; a shown
 * ad ends unrewarded unless a test's own call to setRewarded says otherwise.
 */
public final class Ads {
    private static final String TAG = "Ads";
    private static boolean sRewarded;

    public static void setRewarded(boolean rewarded) {
        sRewarded = rewarded;
    }

    public static void showBanner() {
        Log.i(TAG, "show banner");
    }

    public static void removeBanner() {
        Log.i(TAG, "remove banner");
    }

    // The ad's reward result: 1 rewarded, 0 not
    public static int showAd(int type) {
        Log.i(TAG, "show ad " + type + (sRewarded ? ": rewarded" : ": unrewarded"));
        return sRewarded ? 1 : 0;
    }

    public static void showEventPage(int page) {
        Log.i(TAG, "event page " + page);
    }
}
