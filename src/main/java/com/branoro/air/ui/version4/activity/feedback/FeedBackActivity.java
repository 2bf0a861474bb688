/*
 * Fills a plain titled page with feedback text built from the contact address string and the
 * current device's name.
 */
package com.branoro.air.ui.version4.activity.feedback;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.activity.base.PlainActivity;

/**
 * Feedback, in its plainest form: where to write about the current device.
 */
public class FeedBackActivity extends PlainActivity {

    @Override
    protected int getTitleRes() {
        return R.string.feedback;
    }

    @Override
    protected CharSequence getContent() {
        // With no current device the name is empty, so the format still always gets its two
        // arguments.
        String device = App.getInstance().getCurrentDevice() == null ? "" : App.getInstance().getCurrentDevice().getName();
        return getString(R.string.feedback_content, getString(R.string.contact_us_email), device);
    }
}
