package com.telnevio.community.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, oldest first. BaseActivity pushes each one in onCreate and removes it in
 * onDestroy.
 */
public final class ActivityStackManager {

    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    private final List<Activity> activities = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public int getSize() {
        return activities.size();
    }

    /**
     * Whether the newest open activity is this one (compared by its local class name).
     */
    public boolean isTopActivity(Activity activity, String localClassName) {
        if (activities.isEmpty()) {
            return false;
        }
        Activity top = activities.get(activities.size() - 1);
        return top == activity && top.getLocalClassName().equals(localClassName);
    }

    /**
     * Finishes every open activity of this class.
     */
    public void finishActivityByClass(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes the screens of the add-camera flow (the smart-home camera package).
     */
    public void finishCameraActivities() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass().getName().startsWith("com.telnevio.community.ui.smarthome.camera.AddCamera")) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    public void finishAllActivities() {
        finishAll();
    }
}
