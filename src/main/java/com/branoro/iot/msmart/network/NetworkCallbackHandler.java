/*
 * Relays ConnectivityManager callbacks into BaseNetworkMonitor's shared state. onAvailable records
 * the network and its info, onLost clears them, and both then call onNetworkChanged.
 */
package com.branoro.iot.msmart.network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * Passes the system's connectivity callbacks on to its monitor.
 */
class NetworkCallbackHandler extends ConnectivityManager.NetworkCallback {
    private final BaseNetworkMonitor monitor;

    NetworkCallbackHandler(BaseNetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onAvailable(Network network) {
        ConnectivityManager manager = monitor.connectivityManager;
        // With no manager, the callback is ignored and the monitor's state is left as it was.
        if (manager == null) {
            return;
        }
        NetworkInfo info = manager.getNetworkInfo(network);
        monitor.network = network;
        monitor.setNetworkInfo(info);
        // A network counts as connected only when its info exists and reports connected.
        monitor.onNetworkChanged(info != null && info.isConnected(), info);
    }

    @Override
    public void onLost(Network network) {
        // Losing a network other than the recorded one is ignored; with none recorded, any loss
        // clears the state.
        if (monitor.network != null && !monitor.network.equals(network)) {
            return;
        }
        monitor.network = null;
        monitor.setNetworkInfo(null);
        monitor.onNetworkChanged(false, null);
    }
}
