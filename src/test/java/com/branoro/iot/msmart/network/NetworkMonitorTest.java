/*
 * Checks that the network callback the app registered at start posts a NetUnavailableEvent on the
 * default EventBus only when the active network is lost. The test registers itself as a subscriber
 * before each test and unregisters after it. This keeps the process-wide default bus from holding
 * this instance or delivering to it in later tests. The events list records every post, and the
 * test reads its size after each callback call.
 */
package com.branoro.iot.msmart.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import org.robolectric.RuntimeEnvironment;

import com.branoro.air.ui.event.NetUnavailableEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorTest {
    private final List<NetUnavailableEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(NetUnavailableEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theAppsMonitorPostsAnEventWhenTheNetworkIsLost() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // App registered its monitor at start; the host calls it as the network comes and goes.
        assertEquals(1, shadowOf(manager).getNetworkCallbacks().size());
        // Takes the single callback counted above and calls it directly, as the system would.
        ConnectivityManager.NetworkCallback callback = shadowOf(manager).getNetworkCallbacks().iterator().next();
        Network network = manager.getActiveNetwork();
        callback.onAvailable(network);
        assertEquals(0, events.size());
        // A network with another id, 99, is not the active one, so its loss must post nothing.
        callback.onLost(ShadowNetwork.newInstance(99));
        assertEquals("another network's loss is not ours", 0, events.size());
        // Losing the active network posts exactly one event.
        callback.onLost(network);
        assertEquals(1, events.size());
    }
}
