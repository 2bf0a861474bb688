/*
 * Gives every screen shared title-bar setup, a loading dialog built on first use, toasts,
 * navigation and automatic EventBus registration. Registration happens in onPostCreate, after the
 * subclass's onCreate, and only when some class below this one declares a method annotated
 * Subscribe; onDestroy undoes it and dismisses the dialog. The title-bar helpers look up fixed
 * view ids, so they need a layout holding those ids, and any bar button they set up sends its
 * clicks to onClick.
 */
package com.branoro.air.ui.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * The base of every screen: the title bar helpers, the loading dialog, toasts, navigation and the
 * EventBus registration of screens that have {@code @Subscribe} methods.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Evaluated per instance, so each subclass logs under its own simple class name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private Dialog mLoadDialog;
    /**
     * Ensures onPostCreate never registers twice and onDestroy unregisters only what was
     * registered; EventBus throws on a second register of the same subscriber.
     */
    private boolean mRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // EventBus rejects a subscriber with no Subscribe methods, so screens without any stay
        // unregistered.
        if (!mRegistered && hasSubscriber()) {
            EventBus.getDefault().register(this);
            mRegistered = true;
        }
    }

    @Override
    protected void onDestroy() {
        if (mRegistered) {
            EventBus.getDefault().unregister(this);
            mRegistered = false;
        }
        // Dismissed before super.onDestroy, so no dialog is left showing on a destroyed screen.
        hideLoad();
        super.onDestroy();
    }

    private boolean hasSubscriber() {
        // Walks from the runtime class up to, but not including, BaseActivity. Declared methods
        // are used, so private subscribers count too. Because BaseActivity is abstract, the walk
        // always starts below it.
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled here; subclasses override this and call super for their
        // own buttons, as GeoMapActivity does.
        if (v.getId() == R.id.layout_top_left) {
            onBackPressed();
        }
    }

    protected void initTopLeft(boolean show) {
        View left = findViewById(R.id.layout_top_left);
        left.setVisibility(show ? View.VISIBLE : View.GONE);
        // The listener is set even when the view is hidden, so showing it later needs no further
        // setup.
        left.setOnClickListener(this);
    }

    protected void initTopLeft(boolean show, int drawableRes) {
        initTopLeft(show);
        ((ImageView) findViewById(R.id.layout_top_left)).setImageResource(drawableRes);
    }

    /**
     * @param showText whether the older bar's text beside the icon shows; this bar has none
     */
    protected void initTopLeft(boolean show, boolean showText, int drawableRes) {
        // showText has no effect; this behaves exactly like the two-argument overload.
        initTopLeft(show, drawableRes);
    }

    protected void initTitle(int titleRes) {
        initTitle(getString(titleRes));
    }

    protected void initTitle(String title) {
        ((TextView) findViewById(R.id.layout_top_title)).setText(title);
    }

    protected void initTitle(String title, int color) {
        initTitle(title);
        ((TextView) findViewById(R.id.layout_top_title)).setTextColor(color);
    }

    /**
     * @param type 0 shows {@code res} as the icon, 1 as the text
     */
    protected void initTopRight(boolean show, int type, int res) {
        // Type 0 picks the icon view and any other value picks the text view. The other view is
        // left as it is, so showing one never hides the other.
        View right = findViewById(type == 0 ? R.id.layout_top_right_icon : R.id.layout_top_right_text);
        if (type == 0) {
            ((ImageView) right).setImageResource(res);
        } else {
            ((TextView) right).setText(res);
        }
        right.setVisibility(show ? View.VISIBLE : View.GONE);
        right.setOnClickListener(this);
    }

    /**
     * Sets the space above the title bar's content, in pixels.
     */
    protected void initBarHeight(int height) {
        View bar = findViewById(R.id.action_bar);
        // Only the top padding changes; the other three sides keep the view's current padding.
        bar.setPadding(bar.getPaddingLeft(), height, bar.getPaddingRight(), bar.getPaddingBottom());
    }

    public void showLoad() {
        // Built once per screen and reused. It cannot be cancelled by back or an outside touch, so
        // only hideLoad or onDestroy closes it.
        if (mLoadDialog == null) {
            mLoadDialog = new Dialog(this);
            mLoadDialog.setContentView(new ProgressBar(this));
            mLoadDialog.setCancelable(false);
        }
        // Repeated calls do not stack dialogs, and a screen that is finishing gets no new one.
        if (!mLoadDialog.isShowing() && !isFinishing()) {
            mLoadDialog.show();
        }
    }

    public void hideLoad() {
        // Does nothing when no dialog exists or none is showing, so it may be called any number of
        // times.
        if (mLoadDialog != null && mLoadDialog.isShowing()) {
            mLoadDialog.dismiss();
        }
    }

    /**
     * The same as showLoad; dismissLoadDialog below likewise just calls hideLoad.
     */
    public void showLoadDialog() {
        showLoad();
    }

    public void dismissLoadDialog() {
        hideLoad();
    }

    public void showToast(String msg) {
        ToastUtil.show(this, msg);
    }

    public void showToast(int msgRes) {
        showToast(getString(msgRes));
    }

    /**
     * Lets background callbacks toast; runOnUiThread runs the call at once when already on the UI
     * thread.
     */
    public void postShowToast(final String msg) {
        runOnUiThread(() -> showToast(msg));
    }

    public void navigate(Class<?> cls) {
        navigate(new Intent(this, cls));
    }

    public void navigate(Intent intent) {
        startActivity(intent);
    }

    public void printLog(String msg) {
        L.d(TAG, msg);
    }
}
