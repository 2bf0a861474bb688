/*
 * Shows a TimePicker in a bottom sheet and reports the chosen time to a listener. The hour is
 * always 0 to 23, with an AM flag and the clock format added. Callers build it through Builder,
 * then may set the format and preset the time on getTimeSelectionView(). They then set a
 * ConfirmListener, which PickerSheet's confirm button calls before the sheet closes. Call
 * setIs24HourFormat before setupData, because setupData reads the picker's current format to
 * decide how to read its hour.
 */
package com.branoro.air.ui.zone.northamerica.component;

import android.app.Dialog;
import android.content.Context;
import android.widget.TimePicker;

import com.branoro.air.ui.R;

/**
 * A bottom sheet to pick a time of day, on a 24-hour or a 12-hour clock.
 */
public class NATCSelectTimeBottomDialog extends Dialog {
    private final TimeSelectionView timeSelectionView;
    /**
     * May stay null; confirm then only closes the sheet.
     */
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirmed(int hourOfDay, int minute, boolean isAm, boolean is24Format);
    }

    private NATCSelectTimeBottomDialog(Context context) {
        super(context, R.style.bottom_view_style);
        timeSelectionView = new TimeSelectionView(context);
        PickerSheet.layOut(this, timeSelectionView, () -> {
            if (confirmListener != null) {
                int hour = timeSelectionView.getHour();
                // getHour is always on a 24-hour clock whatever the view shows, so isAm is derived
                // from it: 13 gives false, 0 gives true.
                confirmListener.onConfirmed(hour, timeSelectionView.getMinute(), hour < 12, timeSelectionView.is24HourView());
            }
        });
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public TimeSelectionView getTimeSelectionView() {
        return timeSelectionView;
    }

    public static class TimeSelectionView extends TimePicker {

        TimeSelectionView(Context context) {
            super(context);
        }

        public void setIs24HourFormat(boolean is24Hour) {
            setIs24HourView(is24Hour);
        }

        /**
         * @param displayHour the hour as the clock shows it: 0-23, or 1-12 with isAm
         */
        public void setupData(int displayHour, int minute, boolean isAm) {
            // On a 12-hour clock the display hour is folded with % 12 and moved by 12 for PM. 12
            // AM gives 0, 12 PM gives 12 and 7 PM gives 19. On a 24-hour clock displayHour is used
            // as it is.
            setHour(is24HourView() ? displayHour : displayHour % 12 + (isAm ? 0 : 12));
            setMinute(minute);
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public NATCSelectTimeBottomDialog create() {
            return new NATCSelectTimeBottomDialog(context);
        }
    }
}
