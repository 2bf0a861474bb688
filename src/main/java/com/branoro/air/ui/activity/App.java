package com.branoro.air.ui.activity;

import android.app.Application;

import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.iot.msmart.network.NetworkMonitor;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityStackHelper());
        new NetworkMonitor(this).start();
    }
}
