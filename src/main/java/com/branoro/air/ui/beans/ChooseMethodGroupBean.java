/*
 * An immutable header for ChooseMethodExpandableAdapter, holding the rows under it.
 */
package com.branoro.air.ui.beans;

import java.util.List;

/**
 * A group of kinds of appliance, such as the air conditioners.
 */
public class ChooseMethodGroupBean {
    private final String title;
    private final int groupId;
    /**
     * Held by reference, not copied; the adapter reads its size on each call, so it must not be
     * null.
     */
    private final List<ChooseMethodChildBean> children;

    public ChooseMethodGroupBean(String title, int groupId, List<ChooseMethodChildBean> children) {
        this.title = title;
        this.groupId = groupId;
        this.children = children;
    }

    public String getTitle() {
        return title;
    }

    public int getGroupId() {
        return groupId;
    }

    public List<ChooseMethodChildBean> getChildren() {
        return children;
    }
}
