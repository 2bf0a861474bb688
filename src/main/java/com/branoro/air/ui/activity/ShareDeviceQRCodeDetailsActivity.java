/*
 * Fills the plain screen with the share title and the current device's name above its device id,
 * or an empty body when App has no current device.
 */
package com.branoro.air.ui.activity;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.PlainActivity;
import com.branoro.air.ui.version4.beans.Device;

/**
 * Sharing the current device, in its plainest form: the device and the id that its code carries.
 */
public class ShareDeviceQRCodeDetailsActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.share_device;
    }

    @Override
    protected CharSequence getContent() {
        Device device = App.getInstance().getCurrentDevice();
        return device == null ? "" : device.getName() + "\n" + device.getDeviceId();
    }
}
