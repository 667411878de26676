/*
 * Keeps the live screens in creation order, added and removed by BaseActivity. The last entry is
 * therefore the current screen, and all screens can be closed at once.
 */
package com.norvato.qrcode.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面管理
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 当前页面
     */
    public Activity currentActivity() {
        // Throws IndexOutOfBoundsException when no screen is registered.
        return activities.get(activities.size() - 1);
    }

    /**
     * 关闭所有页面
     */
    public void clear() {
        // Loops over a copy and then empties the list itself, instead of waiting for each screen's
        // onDestroy to remove it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
