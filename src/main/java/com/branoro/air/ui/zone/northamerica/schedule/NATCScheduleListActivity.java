/*
 * Lists the weekly schedule entries, one text row each, built from the model's schedule list. The
 * time follows the model's 12- or 24-hour setting, and an empty list gives no rows.
 */
package com.branoro.air.ui.zone.northamerica.schedule;

import com.branoro.air.ui.R;
import com.branoro.air.ui.zone.northamerica.NATCListActivity;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCScheduleListBean;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The thermostat's weekly schedule: each entry's day, time and name.
 */
public class NATCScheduleListActivity extends NATCListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.Schedule;
    }

    @Override
    protected List<String> getRows(NATCModel model) {
        List<String> rows = new ArrayList<>();
        for (NATCScheduleListBean entry : model.getScheduleListData()) {
            // Day 0 at 6:30 on a 12-hour clock gives "Mon 6:30 AM", then two spaces and the
            // entry's name.
            rows.add(DateTimeFormatUtil.getWeekDayAbbr(this, entry.getDay()) + " "
                    + DateTimeFormatUtil.generateTimeLabel(entry.getHour(), entry.getMin(), model.is24Hour()) + "  " + entry.getName());
        }
        return rows;
    }
}
