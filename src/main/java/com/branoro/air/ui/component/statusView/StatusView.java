/*
 * A FrameLayout that holds up to four optional overlay views, each inflated hidden. react makes at
 * most one of them visible. showAt places the whole view over a container so it covers the content
 * beneath.
 */
package com.branoro.air.ui.component.statusView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one of its views by status: -1 the empty view, 0 loading, 403 the error view, 404 the
 * custom view, 1 none of them (the content around it).
 */
public class StatusView extends FrameLayout {
    public static final int EMPTY = -1;
    public static final int LOADING = 0;
    public static final int CONTENT = 1;
    public static final int ERROR = 403;
    public static final int CUSTOM = 404;
    private View emptyView;
    private View loadingView;
    private View errorView;
    private View customView;
    /**
     * Starts as CONTENT, so nothing shows until react picks another status.
     */
    private int currentStatus = CONTENT;

    public StatusView(Context context) {
        super(context);
    }

    private View add(int layoutRes) {
        // Inflated with the parent but not attached, so the layout parameters come from this
        // FrameLayout; addView then attaches it, hidden.
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public void setEmptyView(int layoutRes) {
        emptyView = add(layoutRes);
    }

    public void setLoadingView(int layoutRes) {
        loadingView = add(layoutRes);
    }

    public void setErrorView(int layoutRes) {
        errorView = add(layoutRes);
    }

    public void setCustomView(int layoutRes) {
        customView = add(layoutRes);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getErrorView() {
        return errorView;
    }

    public View getCustomeView() {
        return customView;
    }

    /**
     * Fills the container with this view.
     */
    public void showAt(ViewGroup container) {
        // The view must not have a parent yet; adding a view that already has one throws
        // IllegalStateException.
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * A status matching none of the four constants, such as 1 or 500, hides every overlay and
     * shows the content.
     */
    public void react(int status) {
        currentStatus = status;
        show(emptyView, status == EMPTY);
        show(loadingView, status == LOADING);
        show(errorView, status == ERROR);
        show(customView, status == CUSTOM);
        requestLayout();
    }

    private static void show(View view, boolean visible) {
        // States whose view was never set are skipped; the other views are still hidden.
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public int getCurrentStatus() {
        return currentStatus;
    }
}
