/*
 * Turns a screen into a title and one text body. Subclasses supply a title resource and the
 * content; initBar and initView place them into activity_plain's views, with a back icon at the
 * top left.
 */
package com.branoro.air.ui.activity.base;

import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.version4.activity.JBaseActivity;

/**
 * The plainest screen: its title, and a text of what it was given.
 */
public abstract class PlainActivity extends JBaseActivity {

    protected abstract int getTitleRes();

    protected abstract CharSequence getContent();

    @Override
    public int setLayout() {
        return R.layout.activity_plain;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void initBar() {
        initTitle(getTitleRes());
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.content)).setText(getContent());
    }
}
