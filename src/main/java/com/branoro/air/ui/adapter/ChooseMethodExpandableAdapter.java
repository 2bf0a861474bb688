/*
 * Shows a list of ChooseMethodGroupBean headers, each with its ChooseMethodChildBean rows. Every
 * count, item and id is read live from the beans. A tap on a row calls the Listener with that
 * child's viewId, not its position, so callers switch on ids. Group and child ids come from the
 * beans, and hasStableIds promises they stay fixed.
 */
package com.branoro.air.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.beans.ChooseMethodChildBean;
import com.branoro.air.ui.beans.ChooseMethodGroupBean;

import java.util.List;

/**
 * The kinds of appliance to set up, by group; a tap on one reports its id.
 */
public class ChooseMethodExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Held by reference, not copied; changes to it appear only after the adapter is told the data
     * changed.
     */
    private final List<ChooseMethodGroupBean> groups;
    private final Listener listener;

    public interface Listener {
        /**
         * Receives the child's viewId, the same value that getChildId returns.
         */
        void onChoose(int viewId);
    }

    public ChooseMethodExpandableAdapter(Context context, List<ChooseMethodGroupBean> groups, Listener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's children list must be non-null, since its size is read directly.
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groups.get(groupPosition).getGroupId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Because hasStableIds is true, viewIds should be unique within a group and must not
        // change while the adapter is in use.
        return groups.get(groupPosition).getChildren().get(childPosition).getViewId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; the inflated layout's root must be a TextView, or the
        // cast fails.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_check_detail_group, parent, false));
        view.setText(groups.get(groupPosition).getTitle());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.natc_item_list_row, parent, false));
        ChooseMethodChildBean child = groups.get(groupPosition).getChildren().get(childPosition);
        view.setText(child.getName());
        // Puts the icon on the start side; an iconRes of 0 shows no icon.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(child.getIconRes(), 0, 0, 0);
        // Set again on every bind, because a recycled row may now show another child. The row
        // handles its own tap, and the listener must not be null.
        view.setOnClickListener(v -> listener.onChoose(child.getViewId()));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
