/*
 * Lists the thermostat's vacations, one row each, showing the start date and end date without
 * times. A row tap opens NATCVacationEditActivity in edit mode with that vacation. The title's
 * right-hand text opens the same screen with no extras, to add a new vacation. An empty list shows
 * no rows.
 */
package com.branoro.air.ui.zone.northamerica.vacation;

import android.content.Intent;
import android.view.View;

import com.branoro.air.ui.R;
import com.branoro.air.ui.zone.northamerica.NATCListActivity;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The thermostat's vacations; a tap edits one, the title's "Add" makes a new one.
 */
public class NATCVacationListActivity extends NATCListActivity {

    @Override
    protected int getTitleRes() {
        return R.string.wh_label_holiday;
    }

    @Override
    public void initBar() {
        super.initBar();
        // Adds the title's right-hand "Add" text; taps on it arrive in onClick.
        initTopRight(true, 1, R.string.Add);
    }

    @Override
    protected List<String> getRows(NATCModel model) {
        List<String> rows = new ArrayList<>();
        for (VacationBean vacation : model.getVacationListData()) {
            rows.add(DateTimeFormatUtil.generateDateLabel(vacation.getStartYear(), vacation.getStartMonth(), vacation.getStartDay())
                    + " - " + DateTimeFormatUtil.generateDateLabel(vacation.getEndYear(), vacation.getEndMonth(), vacation.getEndDay()));
        }
        return rows;
    }

    @Override
    protected void onRowClick(int position) {
        Intent intent = new Intent(this, NATCVacationEditActivity.class);
        intent.putExtra(NATCVacationEditActivity.PAGE_MODE_KEY, true);
        // The position indexes the same list getRows drew from, so the row and the vacation sent
        // match as long as that list isn't replaced in between.
        intent.putExtra(NATCVacationEditActivity.PAGE_DATA_KEY, mNATCModel.getVacationListData().get(position));
        navigate(intent);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the top-right text is added here.
        super.onClick(v);
        if (v.getId() == R.id.layout_top_right_text) {
            // Opens the editor without PAGE_MODE_KEY or data, which is the add path.
            navigate(NATCVacationEditActivity.class);
        }
    }
}
