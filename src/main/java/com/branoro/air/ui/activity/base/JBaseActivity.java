/*
 * Runs its setup hooks right after BaseActivity's onCreate, so each one can already use mContext.
 * initView is the only hook a subclass must supply, and refresh is an empty hook that subclasses
 * override.
 */
package com.branoro.air.ui.activity.base;

import android.os.Bundle;

/**
 * The base of screens that set their content themselves before {@code super.onCreate}: the bar
 * first, then the data, then the views.
 */
public abstract class JBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBar();
        loadData();
        initView();
    }

    public void initBar() {
    }

    public void loadData() {
    }

    public abstract void initView();

    public void refresh() {
    }
}
