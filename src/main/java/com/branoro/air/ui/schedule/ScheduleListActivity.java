/*
 * Fills a plain schedule screen with the current device's name and the appliance type named by the
 * launching intent.
 */
package com.branoro.air.ui.schedule;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.base.PlainActivity;
import com.branoro.air.ui.schedule.bean.ScheduleEntity;

/**
 * The schedules of the current appliance, in their plainest form: the appliance and its kind.
 */
public class ScheduleListActivity extends PlainActivity {
    public static final String PAGE_APPLIANCE_TYPE_KEY = "PAGE_APPLIANCE_TYPE_KEY";

    @Override
    protected int getTitleRes() {
        return R.string.Schedule;
    }

    @Override
    protected CharSequence getContent() {
        // Without the extra, the type is the air conditioner's value, 0.
        int type = getIntent().getIntExtra(PAGE_APPLIANCE_TYPE_KEY, ScheduleEntity.ApplianceType.AIR_CONDITIONER.getValue());
        String device = App.getInstance().getCurrentDevice() == null ? "" : App.getInstance().getCurrentDevice().getName();
        // The int is used as an index into values(), so each type's value must equal its
        // declaration position; for example, 1 gives DEHUMIDIFIER.
        return device + "\n" + ScheduleEntity.ApplianceType.values()[type].name();
    }
}
