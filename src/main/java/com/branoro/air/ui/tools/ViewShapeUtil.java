/*
 * Collects colours and sizes in dp; show() then builds a GradientDrawable, converts dp to pixels
 * through UnitHelper, and sets the drawable as the view's background.
 */
package com.branoro.air.ui.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Gives a view a rounded background of one colour, with an outline.
 */
public class ViewShapeUtil {

    public static class Builder {
        private final Context context;
        /**
         * Colours that are never set stay 0, which is fully transparent.
         */
        private int fillColor;
        private int radiusDp;
        private int strokeColor;
        private int strokeWidthDp;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFillColor(int color) {
            fillColor = color;
            return this;
        }

        public Builder setRadius(int radiusDp) {
            this.radiusDp = radiusDp;
            return this;
        }

        public Builder setStrokeColor(int color, int widthDp) {
            strokeColor = color;
            strokeWidthDp = widthDp;
            return this;
        }

        public void show(View view) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(fillColor);
            drawable.setCornerRadius(UnitHelper.dp2px(context, radiusDp));
            // With a stroke width of zero, or none set, no outline is drawn even if a stroke
            // colour was set.
            if (strokeWidthDp > 0) {
                // The width is cut down to whole pixels; for example, 1dp at density 1.5 gives
                // 1px.
                drawable.setStroke((int) UnitHelper.dp2px(context, strokeWidthDp), strokeColor);
            }
            view.setBackground(drawable);
        }
    }
}
