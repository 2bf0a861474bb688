/*
 * Fills PlainActivity's title and body for step 3 from the shared Content.mNetBean.
 */
package com.branoro.air.ui.activity.net.config;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.PlainActivity;
import com.branoro.cons.Content;

/**
 * Set-up step 3, in its plainest form: the appliance's Wi-Fi that the phone joins next.
 */
public class ApConfigNet3 extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.config_step_3;
    }

    @Override
    protected CharSequence getContent() {
        // Unlike step 1, only the device SSID goes into the text, and mNetBean must already be
        // set.
        return getString(R.string.config_step_3_content, Content.mNetBean.getDeviceSSID());
    }
}
