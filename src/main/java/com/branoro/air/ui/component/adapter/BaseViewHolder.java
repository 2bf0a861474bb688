/*
 * The holder contract for BaseAdapter: one full bind and one partial bind.
 */
package com.branoro.air.ui.component.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * type is the adapter's getItemViewType for that position, so one holder class can handle
     * several layouts.
     */
    public abstract void bindDataFully(T data, int position, int type);

    /**
     * Binds only what the payload of a partial change names.
     */
    public abstract void bindDiffData(T data, Bundle diffData, int position, int type);
}
