/*
 * Fills PlainActivity's title and body hooks for the first set-up step, reading the shared
 * Content.mNetBean, and adds a top-right Next label whose tap opens ApConfigNet2.
 */
package com.branoro.air.ui.activity.net.config;

import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.PlainActivity;
import com.branoro.cons.Content;

/**
 * Set-up step 1, in its plainest form: the appliance chosen and its Wi-Fi; Next opens step 2.
 */
public class ApConfigNet1 extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.config_step_1;
    }

    @Override
    protected CharSequence getContent() {
        // Content.mNetBean must be filled before this screen opens; its device type and SSID fill
        // the two placeholders of config_step_1_content.
        return getString(R.string.config_step_1_content, Content.mNetBean.getDeviceType(), Content.mNetBean.getDeviceSSID());
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopRight(true, 1, R.string.Next);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only a tap on the top-right text, the Next label, moves on; every other click is left to
        // the base class.
        if (v.getId() == R.id.layout_top_right_text) {
            navigate(ApConfigNet2.class);
        }
    }
}
