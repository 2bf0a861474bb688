/*
 * Wires a number picker and a unit radio group into a bottom-style dialog. Subclasses supply
 * onConfirm, which the confirm button calls with the picked values.
 */
package com.branoro.air.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.NumberPicker;
import android.widget.RadioGroup;

import com.branoro.air.ui.R;

/**
 * Picks a geofence's radius, 1 to 10, in miles or kilometres. It opens on the zero-based radius
 * index and the unit index (0 miles, 1 kilometres); confirm reports the radius itself and the unit
 * as its caller keeps it (0 kilometres, 1 miles).
 */
public abstract class GeoRangeSelectDialog extends Dialog {
    private static final int MAX_RADIUS = 10;
    private static final int MILES = 0;

    public GeoRangeSelectDialog(Context context, int radiusIndex, int unitIndex) {
        super(context, R.style.bottom_view_style);
        setContentView(R.layout.dialog_geo_range_select);
        NumberPicker radius = findViewById(R.id.radiusPicker);
        radius.setMinValue(1);
        radius.setMaxValue(MAX_RADIUS);
        // The picker runs from 1 to 10 while the caller's index starts at 0, so index 4 shows
        // radius 5.
        radius.setValue(radiusIndex + 1);
        RadioGroup units = findViewById(R.id.unitGroup);
        // Any unit index other than 0 shows kilometres.
        units.check(unitIndex == MILES ? R.id.unitMile : R.id.unitKilometer);
        // Nothing here dismisses the dialog after onConfirm runs.
        findViewById(R.id.confirm_btn).setOnClickListener(v ->
                onConfirm(radius.getValue(), units.getCheckedRadioButtonId() == R.id.unitMile ? 1 : 0));
    }

    /**
     * position carries the picked radius from 1 to 10, not an index.
     */
    public abstract void onConfirm(int position, int unit);
}
