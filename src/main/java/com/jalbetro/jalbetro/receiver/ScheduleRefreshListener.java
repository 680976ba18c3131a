/*
 * Relays a schedule broadcast to every registered listener through a static list shared by the
 * whole process. Screens register with onAddRefreshListener and must call onRemoveRefreshListener,
 * or the static list keeps holding them.
 */
package com.jalbetro.jalbetro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 刷新接收器
 */

public class ScheduleRefreshListener extends BroadcastReceiver {

    public static final String SCHEDULE_ACTION = "com.aabs.action.schedule";

    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private static ArrayList<StationIDChange> Listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions delivered to this receiver are ignored.
        if (intent.getAction().equals(SCHEDULE_ACTION)) {
            onResultNotify();
        }
    }

    public static void onAddRefreshListener(StationIDChange listener) {
        if (listener != null)
            Listeners.add(listener);
    }

    public static void onRemoveRefreshListener(StationIDChange listener) {
        // Removes only the first matching entry, so a listener added twice stays registered once.
        if (listener != null)
            Listeners.remove(listener);
    }

    //通知所有监听者，更新当前选择的站场
    public static void onResultNotify() {
        if (Listeners.size() > 0) {
            for (StationIDChange listener : Listeners) {
                listener.onStationIDChange();
            }
        }
    }

    public interface StationIDChange {
        void onStationIDChange();
    }

}
