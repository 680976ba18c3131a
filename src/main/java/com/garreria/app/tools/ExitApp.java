/*
 * Process-wide registry of open activities behind a lazily created singleton. Activities add and
 * remove themselves by calling it, and finishActivity or exit finishes them from the list.
 */
package com.garreria.app.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理已打开的Activity：退出程序时全部关闭，也可按类名关闭某一个
 */
public class ExitApp {
    private static ExitApp instance;
    private final List<Activity> activityList = new LinkedList<>();

    private ExitApp() {
    }

    /**
     * synchronized so that two threads calling at the same moment cannot create two instances.
     */
    public static synchronized ExitApp getInstance() {
        if (instance == null) {
            instance = new ExitApp();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        // List.remove drops only the first match, so an activity added twice stays in the list
        // once.
        activityList.remove(activity);
    }

    /**
     * 关闭指定类名（完整类名）的Activity
     */
    public void finishActivity(String className) {
        // A copy, because each finished activity removes itself in onDestroy.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有Activity，退出程序
     */
    public void exit() {
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        // The list is cleared after finishing, so the registry is empty even for an activity that
        // never calls removeActivity.
        activityList.clear();
    }
}
