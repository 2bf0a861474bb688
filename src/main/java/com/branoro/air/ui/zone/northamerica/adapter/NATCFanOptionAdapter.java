/*
 * Adapter that inflates one grid cell per OptionBean and shows its icon and label. Selection is
 * shown through the cell view's selected state.
 */
package com.branoro.air.ui.zone.northamerica.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.zone.bean.OptionBean;

/**
 * The thermostat's option grid: each option's icon and label, the selected one highlighted.
 */
public class NATCFanOptionAdapter extends BaseAdapter<OptionBean, NATCFanOptionAdapter.OptionViewHolder> {

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(getLayoutInflater(parent).inflate(R.layout.natc_item_option_layout, parent, false));
    }

    static class OptionViewHolder extends BaseViewHolder<OptionBean> {
        private final ImageView icon;
        private final TextView label;

        OptionViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            icon = itemView.findViewById(R.id.optionIcon);
            label = itemView.findViewById(R.id.optionLabel);
        }

        @Override
        public void bindDataFully(OptionBean data, int position, int type) {
            icon.setImageResource(data.getIconRes());
            label.setText(data.getLabel());
            // Setting selected on the root also reaches its children, and a false value clears the
            // state left on a reused cell by an earlier option.
            itemView.setSelected(data.isSelected());
        }

        @Override
        public void bindDiffData(OptionBean data, Bundle diffData, int position, int type) {
            // Partial updates rebind everything, since the three fields are cheap to set.
            bindDataFully(data, position, type);
        }
    }
}
