package services;

import android.util.Log;

/**
 * Stand-in for the in-app store (billing service), which is not rebuilt here: it logs what it
 * is asked and answers unpaid; only a test's own call to setPaid makes a purchase go through.
 */
public final class Store {
    private static final String TAG = "Store";
    private static boolean sPaid;

    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    public static void connect() {
        Log.i(TAG, "connect");
    }

    // The purchase's result: 1 paid, 0 not
    public static int buy(int payCode) {
        Log.i(TAG, "buy " + payCode + (sPaid ? ": paid" : ": unpaid"));
        return sPaid ? 1 : 0;
    }
}
