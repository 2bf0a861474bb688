/*
 * Base activity that runs a fixed set-up order in onCreate and offers a main-thread Handler, made
 * on first use, whose messages go to handleMsg.
 */
package com.branoro.air.ui.version4.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.branoro.air.ui.activity.base.BaseActivity;

/**
 * The template most screens use: the layout, then the data, the bar and the views; a main-thread
 * handler that hands its messages to {@link #handleMsg(Message)}.
 */
public abstract class JBaseActivity extends BaseActivity {
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        // loadData runs before initBar, so initBar may use what it loaded.
        loadData();
        initBar();
        // If loadData or initBar has finished the activity, its views are never set up.
        if (!isFinishing()) {
            initView();
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Drops pending messages so none reach handleMsg after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public abstract int setLayout();

    public abstract void loadData();

    public abstract void initBar();

    public abstract void initView();

    public void refresh() {
    }

    public Handler getHandler() {
        if (mHandler == null) {
            // Returning true marks each message as handled.
            mHandler = new Handler(Looper.getMainLooper(), msg -> {
                handleMsg(msg);
                return true;
            });
        }
        return mHandler;
    }

    public void handleMsg(Message msg) {
    }

    /**
     * Sets a text that may carry HTML markup, such as a coloured span.
     */
    protected void setText(TextView textView, String text) {
        textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }
}
