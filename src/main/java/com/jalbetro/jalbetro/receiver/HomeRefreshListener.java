/*
 * Keeps a static list of listeners with home-data and current-city string callbacks, shared by all
 * instances and managed through static add and remove methods.
 */
package com.jalbetro.jalbetro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class HomeRefreshListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is compared, but no listener is notified here
        intent.getAction().equals("com.aabs.action.ACTION_HOME_CONTENT_REFRESH");
    }

    private static ArrayList<ReadyToRefresh> Listeners = new ArrayList<>();

    public interface ReadyToRefresh {
        void onHomeData(String stringExtra);

        void onCurrentCity(String stringExtra);
    }

    public static void onAddListener(ReadyToRefresh listener) {
        if (listener != null) {
            // Null is skipped, and duplicates are kept, so a listener added twice stays registered
            // after one removal.
            Listeners.add(listener);
        }
    }

    public static void onRemoveListener(ReadyToRefresh listener) {
        if (listener != null) {
            Listeners.remove(listener);
        }
    }
}
