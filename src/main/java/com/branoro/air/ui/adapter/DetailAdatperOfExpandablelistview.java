/*
 * Sorts the check details once, in the constructor, into two fixed lists: index 0 holds the
 * abnormal items and index 1 the normal ones. Each header shows its list's size, and each row
 * shows a parameter's name and its status. Nothing changes after construction, so positions can
 * serve as stable ids, and no row is selectable.
 */
package com.branoro.air.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.api.model.AcCheckItemDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The checked parameters in two groups: the abnormal ones, then the normal ones.
 */
public class DetailAdatperOfExpandablelistview extends BaseExpandableListAdapter {
    /**
     * The only status treated as normal; any other value, such as 0 or 2, counts as abnormal.
     */
    private static final int NORMAL = 1;
    private final Context context;
    /**
     * Always holds exactly two lists, even when one is empty, so both headers always show.
     */
    private final List<List<AcCheckItemDetails>> groups = new ArrayList<>();

    public DetailAdatperOfExpandablelistview(Context context, AcCheckItemDetails[] details) {
        this.context = context;
        groups.add(new ArrayList<>());
        groups.add(new ArrayList<>());
        for (AcCheckItemDetails detail : details) {
            // For example, a detail with status 1 goes to list 1 (normal), and one with status 0
            // goes to list 0 (abnormal).
            groups.get(detail.getStatus() == NORMAL ? 1 : 0).add(detail);
        }
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions are stable ids here, because the two lists are fixed at construction.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_check_detail_group, parent, false));
        // For example, 3 abnormal items format Abnormal_items with 3.
        view.setText(context.getString(groupPosition == 0 ? R.string.Abnormal_items : R.string.Normal_items,
                getChildrenCount(groupPosition)));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled row is reused; the child layout must contain parameterName and
        // parameterStatus.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_check_detail_child, parent, false);
        AcCheckItemDetails detail = groups.get(groupPosition).get(childPosition);
        ((TextView) view.findViewById(R.id.parameterName)).setText(detail.getParameterName());
        ((TextView) view.findViewById(R.id.parameterStatus)).setText(detail.getStatus() == NORMAL ? R.string.Normal : R.string.Abnormal);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows only display results; taps on them are not reported.
        return false;
    }
}
