/*
 * Shows a DatePicker in a bottom sheet and hands the chosen date to a listener, converting between
 * the 1-to-12 months its callers use and the 0-to-11 months DatePicker uses. A caller gets an
 * instance from Builder, may preset the date through getDateSelectionView().setupSelectedData, and
 * sets a ConfirmListener. PickerSheet lays out the picker and the confirm button. Tapping confirm
 * reports the date and then closes the sheet.
 */
package com.branoro.air.ui.zone.northamerica.component;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import com.branoro.air.ui.R;

/**
 * A bottom sheet to pick a date; months run from 1 to 12.
 */
public class NATCSelectDateBottomDialog extends Dialog {
    private final DateSelectionView dateSelectionView;
    /**
     * May stay null; confirm then only closes the sheet.
     */
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirmed(int year, int month, int day);
    }

    /**
     * Private, so Builder.create is the only way to get an instance.
     */
    private NATCSelectDateBottomDialog(Context context) {
        super(context, R.style.bottom_view_style);
        dateSelectionView = new DateSelectionView(context);
        PickerSheet.layOut(this, dateSelectionView, () -> {
            if (confirmListener != null) {
                // DatePicker months are 0-based, so the +1 turns March (2) into 3 for the
                // listener.
                confirmListener.onConfirmed(dateSelectionView.getYear(), dateSelectionView.getMonth() + 1,
                        dateSelectionView.getDayOfMonth());
            }
        });
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public DateSelectionView getDateSelectionView() {
        return dateSelectionView;
    }

    public static class DateSelectionView extends DatePicker {

        DateSelectionView(Context context) {
            super(context);
        }

        public void setupSelectedData(int year, int month, int day) {
            // Subtracts 1 to match DatePicker, so month 12 is stored as 11 (December).
            updateDate(year, month - 1, day);
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public NATCSelectDateBottomDialog create() {
            return new NATCSelectDateBottomDialog(context);
        }
    }
}
