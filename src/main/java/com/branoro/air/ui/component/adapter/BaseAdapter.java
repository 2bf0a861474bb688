/*
 * A RecyclerView adapter over one list, which submitList replaces as a whole. Every bind goes
 * through BaseViewHolder. A plain bind calls bindDataFully. A bind whose first payload is a Bundle
 * calls bindDiffData, so only the named fields are redrawn.
 */
package com.branoro.air.ui.component.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {
    private List<T> list = new ArrayList<>();

    public void submitList(List<T> list) {
        // Null becomes an empty list. The given list is kept as it is, not copied, and every row
        // is redrawn.
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list instance the adapter uses, so changes to it take effect without a
     * notification.
     */
    public List<T> submitList() {
        return list;
    }

    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindDataFully(list.get(position), position, getItemViewType(position));
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // Only the first payload is looked at. For example, notifyItemChanged(3, bundle) reaches
        // bindDiffData, while notifyItemChanged(3) falls back to a full bind.
        if (payloads.isEmpty() || !(payloads.get(0) instanceof Bundle)) {
            onBindViewHolder(holder, position);
        } else {
            holder.bindDiffData(list.get(position), (Bundle) payloads.get(0), position, getItemViewType(position));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
