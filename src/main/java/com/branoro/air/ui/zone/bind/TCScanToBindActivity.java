/*
 * Shows a plain titled page naming the kind of device being bound, read from the SCALE_TYPE intent
 * extra.
 */
package com.branoro.air.ui.zone.bind;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.PlainActivity;

/**
 * Binding a zone controller (SCALE_TYPE 2) or a thermostat (3) by its code, in its plainest form:
 * which one is bound.
 */
public class TCScanToBindActivity extends PlainActivity {
    public static final String SCALE_TYPE = "SCALE_TYPE";
    private static final int THERMOSTAT = 3;

    @Override
    protected int getTitleRes() {
        return R.string.scan_to_bind;
    }

    @Override
    protected CharSequence getContent() {
        // A missing extra reads as 0, so anything but 3, including no extra at all, shows the zone
        // controller text.
        return getString(getIntent().getIntExtra(SCALE_TYPE, 0) == THERMOSTAT ? R.string.Thermostat : R.string.zone_controller);
    }
}
