/*
 * Every trace here only writes a debug line through Tracer and sends nothing to the analytics
 * service.
 */
package com.pridalio.android.analytics;

import com.pridalio.android.analytics.common.utils.Tracer;

/**
 * Stand-in for the analytics service's client, which is not rebuilt here: each event
 * the game traces is logged with its values through Tracer.
 */
public final class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    public static void traceEvent(String category, String action, String label, String key, int count, int value) {
        Tracer.debug(TAG, "event " + category + " " + action + " " + label + " " + key + " count=" + count + " value=" + value);
    }

    public static void traceMoneyAcquisition(String item, String goldType, int count, int cash) {
        Tracer.debug(TAG, "money acquisition " + item + " goldType=" + goldType + " count=" + count + " cash=" + cash);
    }

    public static void traceMoneyConsumption(String item, String goldType, int count, int cash) {
        Tracer.debug(TAG, "money consumption " + item + " goldType=" + goldType + " count=" + count + " cash=" + cash);
    }

    public static void tracePurchase(String item, float price, float amount, String currency, int payCode) {
        Tracer.debug(TAG, "purchase " + item + " price=" + price + " amount=" + amount + " " + currency + " payCode=" + payCode);
    }

    public static void traceLevelUp(int level) {
        Tracer.debug(TAG, "level up " + level);
    }
}
