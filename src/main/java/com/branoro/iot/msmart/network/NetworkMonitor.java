/*
 * Watches the connection by first seeding the monitor with the active network's info, then
 * registering for internet-capable networks. Whenever a network is lost or comes up not connected,
 * it posts a NetUnavailableEvent on the default EventBus.
 */
package com.branoro.iot.msmart.network;

import android.content.Context;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.branoro.air.ui.event.NetUnavailableEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the phone's internet connection and posts {@link NetUnavailableEvent} when it is lost.
 */
public class NetworkMonitor extends BaseNetworkMonitor {

    public NetworkMonitor(Context context) {
        super(context);
    }

    public void start() {
        // The current info is stored before registering, so the state is known before the first
        // callback arrives. Nothing is watched until start is called.
        setNetworkInfo(connectivityManager.getActiveNetworkInfo());
        register();
    }

    @Override
    protected NetworkRequest createRequest() {
        return new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
    }

    @Override
    protected void onNetworkChanged(boolean connected, NetworkInfo info) {
        if (!connected) {
            // Only losses are posted; a regained connection sends no event.
            EventBus.getDefault().post(new NetUnavailableEvent());
        }
    }
}
