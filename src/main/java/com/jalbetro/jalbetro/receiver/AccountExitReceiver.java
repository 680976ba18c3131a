/*
 * Relays an account-exit broadcast to in-process callbacks: onReceive matches the action string
 * and calls onResultNotify, which calls onHasExits on each registered listener in registration
 * order. The listener list is static, so all receiver instances and direct callers share it.
 */
package com.jalbetro.jalbetro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class AccountExitReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.aabs.action.ACTION_ACCOUNT_EXIT")) {
            onResultNotify();
        }
    }

    private static ArrayList<AccountHasExits> Listeners = new ArrayList<>();

    public interface AccountHasExits {
        void onHasExits();
    }

    public static void onAddListener(AccountHasExits listener) {
        if (listener != null) {
            // Null is ignored, and the same listener added twice is called twice per notification.
            Listeners.add(listener);
        }
    }

    public static void onRemoveListener(AccountHasExits listener) {
        if (listener != null) {
            // Only the first matching entry is removed.
            Listeners.remove(listener);
        }
    }

    public static void onResultNotify() {
        if (Listeners.size() > 0) {
            // A listener that registers or unregisters from inside onHasExits makes this for-each
            // throw ConcurrentModificationException.
            for (AccountHasExits listener : Listeners
                    ) {
                listener.onHasExits();
            }
        }
    }
}
