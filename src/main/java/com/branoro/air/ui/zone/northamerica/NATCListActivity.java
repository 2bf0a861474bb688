/*
 * Base screen for thermostat lists. loadData takes the current device's NATCModel and registers
 * for its status changes, initView draws the rows, onResume asks the device for fresh status, and
 * each new NATCModel redraws every row. Subclasses supply the title and the row texts, and may
 * override the row click. onDestroy removes the listener so the device stops holding this
 * activity.
 */
package com.branoro.air.ui.zone.northamerica;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.beans.OnStatusChangeListener;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.bean.base.DeviceBean;

import java.util.List;

/**
 * A screen that lists one of the current thermostat's lists, a row each, kept up to date with its
 * status.
 */
public abstract class NATCListActivity extends JBaseActivity implements OnStatusChangeListener {
    protected Device mDevice;
    protected NATCModel mNATCModel;

    protected abstract int getTitleRes();

    protected abstract List<String> getRows(NATCModel model);

    protected void onRowClick(int position) {
    }

    @Override
    public int setLayout() {
        return R.layout.activity_natc_list;
    }

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        // Any other status type, or no current device, closes the screen at once.
        if (mDevice != null && mDevice.getStatus() instanceof NATCModel) {
            mNATCModel = (NATCModel) mDevice.getStatus();
            mDevice.addStatusChangeListener(this);
        } else {
            finish();
        }
    }

    @Override
    public void initBar() {
        initTitle(getTitleRes());
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sends a query, and its reply arrives through onStatusChange.
        mDevice.queryStatus();
    }

    @Override
    protected void onDestroy() {
        if (mDevice != null) {
            mDevice.removeStatusChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChange(DeviceBean status) {
        // Other status types are ignored, so the last thermostat model stays on screen.
        if (status instanceof NATCModel) {
            mNATCModel = (NATCModel) status;
            refresh();
        }
    }

    @Override
    public void refresh() {
        ViewGroup list = findViewById(R.id.list);
        // Rows are rebuilt from scratch on every refresh, so positions passed to onRowClick match
        // the list that getRows returned.
        list.removeAllViews();
        List<String> rows = getRows(mNATCModel);
        for (int i = 0; i < rows.size(); i++) {
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.natc_item_list_row, list, false);
            row.setText(rows.get(i));
            // The lambda needs an effectively final copy of i.
            final int position = i;
            row.setOnClickListener(v -> onRowClick(position));
            list.addView(row);
        }
    }

    protected String temperature(float value) {
        // Rounds half up, so 72.5 gives 73, then appends the unit label chosen by the model.
        return Math.round(value) + getString(mNATCModel.isCelsiusUnit() ? R.string.celsius_label : R.string.fahrenheit_label);
    }

    protected String modeName(int mode) {
        // Only the cool and heat indexes have their own names; every other mode shows the auto
        // label.
        return getString(mode == NATCConstant.MODE_COOL_INDEX ? R.string.cool_ : mode == NATCConstant.MODE_HEAT_INDEX ? R.string.heat_ : R.string.auto_);
    }
}
