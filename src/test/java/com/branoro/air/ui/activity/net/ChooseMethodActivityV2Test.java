/*
 * Drives the screen for choosing how to set up a new appliance, with Bluetooth permissions
 * granted, the adapter on and the phone joined to a Wi-Fi network. Each test builds the activity
 * through open(), which runs a scan and shows the scan dialog, so that dialog must be dismissed or
 * used before list rows are tapped. The tests check three things: that each appliance row sets the
 * shared network bean and starts its first step, that a found appliance can be given the Wi-Fi
 * password and joins the account, and that location being off leads to its settings.
 */
package com.branoro.air.ui.activity.net;

import static com.branoro.air.ui.Screens.current;
import static com.branoro.air.ui.Screens.findText;
import static com.branoro.air.ui.Screens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.net.ble.CallBack;
import com.branoro.air.ui.activity.net.ble.ConfigManger;
import com.branoro.air.ui.activity.net.ble.ConfigNetDialog;
import com.branoro.air.ui.activity.net.config.ApConfigNet1;
import com.branoro.air.ui.zone.bind.TCScanToBindActivity;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.cons.Content;
import com.branoro.stub.CloudStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ChooseMethodActivityV2Test {
    private ChooseMethodActivityV2 activity;

    @Before
    public void setUp() {
        current(CloudStandIn.AC_ID);
        // ConfigManger is a singleton, so callbacks added by an earlier test would otherwise still
        // fire during this one's scan.
        ConfigManger.getInstance().removeAllCallbacks();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID is set in quotes because WifiInfo reports UTF-8 network names wrapped in
        // quotes, and the screen reads the name in that form.
        shadowOf(wifi).setSSID("\"Home-WiFi\"");
        WifiManager manager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(manager).setConnectionInfo(wifi);
    }

    private void open() {
        // setup() runs the activity through create, start and resume, and settle then lets the
        // scan it starts finish before any assertion.
        activity = Robolectric.buildActivity(ChooseMethodActivityV2.class).setup().get();
        settle(activity);
    }

    /**
     * Returns the class name of the activity started by clicking the view with this text. The
     * click must start an activity, or getNextStartedActivity gives null and the call throws.
     * Because each call takes one intent off the queue, the result of a tap whose return is
     * ignored still matters: it keeps the next tap from reading a stale launch.
     */
    private String tap(String item) {
        findText(activity.getWindow().getDecorView(), item).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void aChosenTypeOpensItsFirstStep() {
        open();
        ViewGroup list = activity.findViewById(R.id.elv_method_list);
        for (String group : new String[]{"Air conditioner", "Dehumidifier", "Water heater", "Zone controller", "Thermostat"}) {
            assertNotNull(group, findText(list, group));
        }
        // The scan dialog opens by itself with the screen and covers the list, so it is closed
        // with "Not now" first.
        ConfigNetDialog found = (ConfigNetDialog) ShadowDialog.getLatestDialog();
        found.findViewById(R.id.notNow).performClick();

        assertEquals(ApConfigNet1.class.getName(), tap("Window AC"));
        // The bean is shared state, so each tap overwrites it: after "Cube dehumidifier" the type
        // is 0xA1 and the subtype is 1, replacing the 0xAC and 3 left by "Window AC".
        assertEquals("0xAC", Content.mNetBean.getDeviceType());
        assertEquals(3, Content.mNetBean.getDeviceSubType());
        assertEquals("net_ac_XXXX", Content.mNetBean.getDeviceSSID());
        tap("Cube dehumidifier");
        assertEquals("0xA1", Content.mNetBean.getDeviceType());
        assertEquals(1, Content.mNetBean.getDeviceSubType());

        View zone = findText(list, "Zone controller");
        View thermostat = findText(list, "Thermostat");
        // For these two groups, the clickable view is the sibling that directly follows the
        // group's text view in the same parent, not the text itself.
        ViewGroup parent = (ViewGroup) zone.getParent();
        ((View) parent.getChildAt(parent.indexOfChild(zone) + 1)).performClick();
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(TCScanToBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(2, bind.getIntExtra("SCALE_TYPE", 0));
        ((View) parent.getChildAt(parent.indexOfChild(thermostat) + 1)).performClick();
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("SCALE_TYPE", 0));
    }

    @Test
    public void theScanFindsTheAppliancesNearbyAndSetsOneUp() {
        // A one-element array lets the anonymous callback record a result that the test reads
        // after the scan, since a captured local must be effectively final.
        boolean[] spinning = new boolean[1];
        // The callback is added before open() because the scan starts while the activity is being
        // set up. It samples the icon's animation at the moment the Bluetooth scan ends, when the
        // icon is still spinning.
        ConfigManger.getInstance().getCallBacks().add(new CallBack() {
            @Override
            public void onBleScanDone() {
                spinning[0] = ActivityStackHelper.getTopActivity().findViewById(R.id.ble_icon).getAnimation() != null;
            }

            public void onScanDone() { }
            public void onWifiScanDone() { }
            public void onBleScanStart() { }
            public void onBleScanStop() { }
            public void onConfigDone() { }
            public void onConfigFail() { }
            public void onStepChanged(int step, int totalStep, android.os.Bundle payload) { }
            public void onConfigError(com.branoro.iot.sdk.openapi.common.MSmartErrorMessage errorMessage) { }
        });
        open();
        assertTrue("the icon spins while scanning", spinning[0]);
        assertNull("and stops when the scan is done", activity.findViewById(R.id.ble_icon).getAnimation());
        Dialog found = ShadowDialog.getLatestDialog();
        assertTrue(found instanceof ConfigNetDialog && found.isShowing());
        assertNotNull(findText(found.getWindow().getDecorView(), "net_a1_77E0"));

        findText(found.getWindow().getDecorView(), "net_ac_5A21").performClick();
        settle(activity);
        // The first join attempt fails with a wrong-password status and raises the password
        // prompt. Only after the new password is confirmed does the status change to joined.
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The Wi-Fi password is wrong",
                ((android.widget.TextView) found.findViewById(R.id.configStatus)).getText().toString());
        ((EditText) findEdit(password.getWindow().getDecorView())).setText("garden-1984");
        password.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertFalse(password.isShowing());
        assertEquals("net_ac_5A21 joined the home Wi-Fi",
                ((android.widget.TextView) found.findViewById(R.id.configStatus)).getText().toString());
        // Refreshing the SDK device list and idling the looper delivers the refreshed list, which
        // must now contain the appliance that was set up.
        App.getInstance().updateSDKDeviceList(null);
        ShadowLooper.idleMainLooper();
        assertTrue(App.getInstance().getDeviceInfos().stream().anyMatch(info -> "net_ac_5A21".equals(info.getName())));

        found.findViewById(R.id.notNow).performClick();
        // Tapping the scan row after the dialog is closed scans again, and the appliance just set
        // up is no longer listed as found.
        activity.findViewById(R.id.ble_scan_parent).performClick();
        settle(activity);
        assertTrue("the scan row scans again", found.isShowing());
        assertNull(findText(found.getWindow().getDecorView(), "net_ac_5A21"));
    }

    /**
     * Depth-first search that returns the first EditText in child order, the view itself if it is
     * one, or null when the tree holds none.
     */
    private static View findEdit(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void locationOffOffersItsSettingsAndHelpShows() {
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        open();
        AlertDialog prompt = null;
        // Several dialogs may be shown on open, such as the scan dialog. The loop keeps the last
        // AlertDialog that contains the location text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && findText(dialog.getWindow().getDecorView(), "Turn on location") != null) {
                prompt = (AlertDialog) dialog;
            }
        }
        assertNotNull(prompt);
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(activity);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.ivQuestion).performClick();
        assertNotNull(findText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "Help"));
    }
}
