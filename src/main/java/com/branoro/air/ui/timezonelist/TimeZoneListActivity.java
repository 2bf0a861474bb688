/*
 * Shows on a plain screen the time zone text and the device id passed in the launching intent, one
 * per line.
 */
package com.branoro.air.ui.timezonelist;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.PlainActivity;

/**
 * The time zones of a device, in their plainest form: the zone it has now and the device.
 */
public class TimeZoneListActivity extends PlainActivity {
    public static final String KEY_TIMEZONE = "KEY_TIMEZONE";
    public static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    @Override
    protected int getTitleRes() {
        return R.string.Time_Zone;
    }

    @Override
    protected CharSequence getContent() {
        // A missing extra shows as the text "null", because string concatenation turns null into
        // that word.
        return getIntent().getCharSequenceExtra(KEY_TIMEZONE) + "\n" + getIntent().getStringExtra(KEY_DEVICE_ID);
    }
}
