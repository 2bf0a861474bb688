package com.branoro.air.ui.zone.northamerica.component;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.branoro.air.ui.R;

/**
 * A bottom sheet to pick a date; months run from 1 to 12.
 */
public class NATCSelectDateBottomDialog extends Dialog {
    private final DateSelectionView dateSelectionView;
    private ConfirmListener confirmListener;

    public interface ConfirmListener {
        void onConfirmed(int year, int month, int day);
    }

    private NATCSelectDateBottomDialog(Context context) {
        super(context, R.style.bottom_view_style);
        dateSelectionView = new DateSelectionView(context);
        Button confirm = new Button(context);
        confirm.setId(R.id.confirm_btn);
        confirm.setText(R.string.confirm);
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirmed(dateSelectionView.getYear(), dateSelectionView.getMonth() + 1,
                        dateSelectionView.getDayOfMonth());
            }
            dismiss();
        });
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.color.white);
        content.addView(dateSelectionView);
        content.addView(confirm);
        setContentView(content);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
