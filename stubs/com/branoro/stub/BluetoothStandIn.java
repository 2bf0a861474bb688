package com.branoro.stub;

import com.branoro.air.ui.activity.net.ble.BleDevice;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's Bluetooth surroundings (this machine has no radio): the appliances
 * nearby that are not set up yet, the home Wi-Fi they can join, and their side of the set-up. An
 * appliance that gets the home Wi-Fi's name and password joins it and is put into the cloud
 * account.
 */
public final class BluetoothStandIn {
    public static final int WRONG_PASSWORD = 12802;
    public static final int NETWORK_NOT_FOUND = 13059;
    private static final List<BleDevice> NEARBY = new ArrayList<>();
    public static String homeSsid;
    public static String homePassword;

    private BluetoothStandIn() {
    }

    public static void reset() {
        homeSsid = "Home-WiFi";
        homePassword = "garden-1984";
        NEARBY.clear();
        NEARBY.add(new BleDevice("net_ac_5A21", "0xAC", "1", "C8:47:8C:00:5A:21"));
        NEARBY.add(new BleDevice("net_a1_77E0", "0xA1", "0", "C8:47:8C:00:77:E0"));
    }

    public static List<BleDevice> scan() {
        return new ArrayList<>(NEARBY);
    }

    /**
     * @return 0 when the appliance joined the network, else the error
     */
    public static int configure(BleDevice appliance, String ssid, String password) {
        if (!NEARBY.contains(appliance)) {
            return NETWORK_NOT_FOUND;
        }
        if (!homeSsid.equals(ssid)) {
            return NETWORK_NOT_FOUND;
        }
        if (!homePassword.equals(password)) {
            return WRONG_PASSWORD;
        }
        NEARBY.remove(appliance);
        boolean dehumidifier = "0xA1".equals(appliance.getType());
        DeviceBean status = dehumidifier ? new DeHumidification() : new DeviceStatus();
        DeviceBean b5 = dehumidifier ? new DeHumiFunctions() : new CmdB5();
        CloudStandIn.addAppliance(new ByteAppliance(CloudStandIn.nextApplianceId(), appliance.getName(), appliance.getType(),
                appliance.getSubType(), status, b5));
        return 0;
    }

    public static String describe(int error) {
        return error == WRONG_PASSWORD ? "The Wi-Fi password is wrong" : "The Wi-Fi network was not found";
    }
}
