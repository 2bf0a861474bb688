/*
 * Adapter that inflates one text row per zone and shows the zone's room name.
 */
package com.branoro.air.ui.zone.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.component.adapter.BaseAdapter;
import com.branoro.air.ui.component.adapter.BaseViewHolder;
import com.branoro.air.ui.zone.bean.ZoneBean;

/**
 * The zone controller's zones, a row with each zone's name.
 */
public class TCEditZoneNameAdapter extends BaseAdapter<ZoneBean, TCEditZoneNameAdapter.ZoneViewHolder> {

    @Override
    public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row's root view is cast straight to TextView, so the row layout must be a single
        // TextView.
        return new ZoneViewHolder(getLayoutInflater(parent).inflate(R.layout.natc_item_list_row, parent, false));
    }

    static class ZoneViewHolder extends BaseViewHolder<ZoneBean> {

        ZoneViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A null roomName shows an empty row.
         */
        @Override
        public void bindDataFully(ZoneBean data, int position, int type) {
            ((TextView) itemView).setText(data.roomName);
        }

        @Override
        public void bindDiffData(ZoneBean data, Bundle diffData, int position, int type) {
            // The diff is ignored and the whole row is rebound, which is cheap for one text field.
            bindDataFully(data, position, type);
        }
    }
}
