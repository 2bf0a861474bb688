/*
 * Binds each humidity option's icon, label and chosen state into a row view that the list reuses.
 */
package com.branoro.air.ui.version4.activity.air.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.version4.activity.air.bean.OptionBean;

/**
 * The humidity options, each drawn with its chosen or unchosen icon.
 */
public class AirHumidityAdapter extends BaseAdapter<OptionBean, AirHumidityAdapter.OptionViewHolder> {

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because the list adds the view itself.
        return new OptionViewHolder(getLayoutInflater(parent).inflate(R.layout.natc_item_option_layout, parent, false));
    }

    static class OptionViewHolder extends BaseViewHolder<OptionBean> {
        private final ImageView icon;
        private final TextView label;

        OptionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.optionIcon);
            label = itemView.findViewById(R.id.optionLabel);
        }

        @Override
        public void bindDataFully(OptionBean data, int position, int type) {
            icon.setImageResource(data.getIconRes());
            label.setText(data.getLabel());
            // Marking the row as selected lets state-based drawables in the row show whether the
            // option is enabled.
            itemView.setSelected(data.isEnable());
        }

        @Override
        public void bindDiffData(OptionBean data, Bundle diffData, int position, int type) {
            // Partial updates ignore the diff bundle and redo the whole bind, so any change
            // rebinds the icon, label and state.
            bindDataFully(data, position, type);
        }
    }
}
