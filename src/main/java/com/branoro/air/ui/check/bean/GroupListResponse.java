/*
 * Holds an appliance's check group numbers, read-only; the list is null until a value is set.
 */
package com.branoro.air.ui.check.bean;

import java.util.List;

/**
 * The check groups of an appliance.
 */
public class GroupListResponse {
    private List<Integer> groupList;

    public List<Integer> getGroupList() {
        return groupList;
    }
}
