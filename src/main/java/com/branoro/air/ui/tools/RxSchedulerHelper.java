/*
 * Queues a Runnable on the Android main thread through RxAndroid, even when it is called from that
 * thread.
 */
package com.branoro.air.ui.tools;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class RxSchedulerHelper {

    public static void runOnUIThread(Runnable runnable) {
        AndroidSchedulers.mainThread().scheduleDirect(runnable);
    }
}
