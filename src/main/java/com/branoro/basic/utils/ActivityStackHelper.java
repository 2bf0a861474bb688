/*
 * Tracks live activities in one static list, adding each on creation and removing it on
 * destruction, so the last entry is the most recently created activity still alive. The other
 * lifecycle callbacks do nothing, and every instance shares the same list.
 */
package com.branoro.basic.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens in the order they were created; the application registers it.
 */
public class ActivityStackHelper implements Application.ActivityLifecycleCallbacks {
    private static final List<Activity> STACK = new ArrayList<>();

    /**
     * @return the open screens, oldest first
     */
    public static List<Activity> getActivities() {
        // Returns a copy, so callers can iterate while activities come and go.
        return new ArrayList<>(STACK);
    }

    public static Activity getTopActivity() {
        // Gives the newest activity not yet destroyed, which need not be the one in front; returns
        // null when none is open.
        return STACK.isEmpty() ? null : STACK.get(STACK.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        STACK.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        STACK.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
