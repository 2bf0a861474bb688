/*
 * An immutable value for one row of ChooseMethodExpandableAdapter.
 */
package com.branoro.air.ui.beans;

/**
 * One kind of appliance to set up: its name, the id its choice reports and its icon.
 */
public class ChooseMethodChildBean {
    private final String name;
    /**
     * Reported through the adapter's Listener and used as the row's stable child id.
     */
    private final int viewId;
    private final int iconRes;

    public ChooseMethodChildBean(String name, int viewId, int iconRes) {
        this.name = name;
        this.viewId = viewId;
        this.iconRes = iconRes;
    }

    public String getName() {
        return name;
    }

    public int getViewId() {
        return viewId;
    }

    public int getIconRes() {
        return iconRes;
    }
}
