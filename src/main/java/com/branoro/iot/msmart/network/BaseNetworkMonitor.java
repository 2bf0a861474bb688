/*
 * Holds the last known network and its info for subclasses and reports connectivity from them.
 * register first reports a disconnect when no connected info is held, then on API 21+ registers a
 * NetworkCallbackHandler for the subclass's request. release unregisters that stored callback and
 * clears the held state.
 */
package com.branoro.iot.msmart.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

abstract class BaseNetworkMonitor {
    private static final String TAG = "NetStateMachine";
    /**
     * Volatile so a write on one thread is seen by readers on others.
     */
    volatile Network network;
    volatile NetworkInfo networkInfo;
    Context context;
    private ConnectivityManager.NetworkCallback networkCallback;
    ConnectivityManager connectivityManager;

    BaseNetworkMonitor(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    final void setNetworkInfo(NetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    protected abstract NetworkRequest createRequest();

    protected abstract void onNetworkChanged(boolean connected, NetworkInfo info);

    protected void onReset() {
    }

    void release() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        context = null;
        // After this, isConnected returns false.
        networkInfo = null;
        network = null;
    }

    public Network getNetwork() {
        return network;
    }

    public NetworkInfo getNetworkInfo() {
        return networkInfo;
    }

    public boolean isConnected() {
        // read the volatile field once so the null check and the call see the same value
        NetworkInfo info = this.networkInfo;
        return info != null && info.isConnected();
    }

    final void register() {
        // A null info or any state besides CONNECTED, such as CONNECTING, is reported as a
        // disconnect with null info.
        if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTED) {
            onNetworkChanged(false, null);
        }
        // Network callbacks exist only from LOLLIPOP; below it nothing is registered, and release
        // skips unregistering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = new NetworkCallbackHandler(this);
            connectivityManager.registerNetworkCallback(createRequest(), networkCallback);
        }
    }
}
