/*
 * A FrameLayout that owns one full-size mask view painted by a GradientDrawable. The mask is
 * created hidden and clickable, and it becomes the last child only once inflation finishes.
 * showMask raises it above any children added since then, and while it is visible it takes every
 * tap, so the content beneath gets none.
 */
package com.branoro.basic.uikit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that can lay a coloured, rounded mask over its content; while the mask shows, taps go
 * to the mask's listener instead.
 */
public class MaskFrameLayout extends FrameLayout {
    private final View mask;
    private final GradientDrawable maskDrawable = new GradientDrawable();

    public MaskFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask = new View(context);
        mask.setBackground(maskDrawable);
        mask.setVisibility(GONE);
        // Being clickable makes the mask consume touches even when no listener is set.
        mask.setClickable(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The mask becomes a child only here, after the XML children, so the layout must be
        // inflated for the mask to ever show.
        addView(mask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSemiTransparentViewRadius(int radiusPx) {
        maskDrawable.setCornerRadius(radiusPx);
    }

    public void setMaskColorRes(int colorRes) {
        // Resolves the colour resource with no theme applied.
        maskDrawable.setColor(getResources().getColor(colorRes, null));
    }

    public void setMaskOnClickListener(OnClickListener listener) {
        mask.setOnClickListener(listener);
    }

    public void showMask() {
        // bringToFront lifts the mask above children added after inflation.
        mask.bringToFront();
        mask.setVisibility(VISIBLE);
    }

    public void hideMask() {
        mask.setVisibility(GONE);
    }

    public boolean isMaskShown() {
        return mask.getVisibility() == VISIBLE;
    }
}
