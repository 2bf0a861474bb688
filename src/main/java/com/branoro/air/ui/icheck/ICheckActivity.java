/*
 * Fills a plain screen, titled iCheck, with the current device's name, and adds a 24V line when
 * the launching intent says so.
 */
package com.branoro.air.ui.icheck;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.base.PlainActivity;

/**
 * The thermostat's check, in its plainest form: the device it checks, and whether it is a 24V unit.
 */
public class ICheckActivity extends PlainActivity {
    public static final String KEY_PAGE_COME_FROM_NATC_IS_24V = "KEY_PAGE_COME_FROM_NATC_IS_24V";

    @Override
    protected int getTitleRes() {
        return R.string.iCheck;
    }

    @Override
    protected CharSequence getContent() {
        String name = App.getInstance().getCurrentDevice() == null ? "" : App.getInstance().getCurrentDevice().getName();
        // The flag defaults to false, so a launch without the extra shows only the name; with no
        // current device the name is empty.
        return getIntent().getBooleanExtra(KEY_PAGE_COME_FROM_NATC_IS_24V, false) ? name + "\n" + getString(R.string.system_24v) : name;
    }
}
