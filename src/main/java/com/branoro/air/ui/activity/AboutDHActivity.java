/*
 * Fills the plain screen with the about-device title and a body built from App's current device.
 */
package com.branoro.air.ui.activity;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.PlainActivity;
import com.branoro.air.ui.version4.beans.Device;

/**
 * About the current dehumidifier, in its plainest form: its name and SN.
 */
public class AboutDHActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.about_device;
    }

    @Override
    protected CharSequence getContent() {
        Device device = App.getInstance().getCurrentDevice();
        // With no current device the body is empty rather than an error; otherwise the name and SN
        // are joined on two lines, as in "Lounge\n123".
        return device == null ? "" : device.getName() + "\n" + device.getApplianceInfo().getSn();
    }
}
