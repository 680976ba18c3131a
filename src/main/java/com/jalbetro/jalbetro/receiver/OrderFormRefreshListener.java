/*
 * Forwards the order-refresh broadcast to registered callbacks: onReceive checks the action and
 * calls onResultNotify, which calls onRefresh on each listener in a static list shared across
 * instances. onResultNotify can also be called directly to trigger a refresh without a broadcast.
 */
package com.jalbetro.jalbetro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class OrderFormRefreshListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.jalbetro.action.ORDER_REFRESH")) {
            onResultNotify();
        }
    }

    private static ArrayList<TimeToRefresh> Listeners = new ArrayList<>();

    public interface TimeToRefresh {
        void onRefresh();
    }

    public static void onAddListener(TimeToRefresh listener) {
        if (listener != null) {
            // Null is ignored, and duplicates are kept, so each copy is notified.
            Listeners.add(listener);
        }
    }

    public static void onRemoveListener(TimeToRefresh listener) {
        if (listener != null) {
            Listeners.remove(listener);
        }
    }

    public static void onResultNotify() {
        if (Listeners.size() > 0) {
            // Adding or removing listeners inside onRefresh makes this loop throw
            // ConcurrentModificationException.
            for (TimeToRefresh listener : Listeners
                    ) {
                listener.onRefresh();
            }
        }
    }
}
