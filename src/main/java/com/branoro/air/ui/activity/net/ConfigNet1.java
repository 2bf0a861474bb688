/*
 * Formats the device type and SSID from the shared Content.mNetBean into config_step_1_content, so
 * mNetBean must be set before this screen opens.
 */
package com.branoro.air.ui.activity.net;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.PlainActivity;
import com.branoro.cons.Content;

/**
 * The older set-up's step 1, in its plainest form: the appliance chosen and its Wi-Fi.
 */
public class ConfigNet1 extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.config_step_1;
    }

    @Override
    protected CharSequence getContent() {
        return getString(R.string.config_step_1_content, Content.mNetBean.getDeviceType(), Content.mNetBean.getDeviceSSID());
    }
}
