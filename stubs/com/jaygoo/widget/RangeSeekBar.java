package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the jaygoo RangeSeekBar widget (served by no registry): a bar with two thumbs that
 * the user drags, kept a minimum interval apart inside the range, with a text above each thumb
 * and the tick texts under the ends.
 */
public class RangeSeekBar extends View {
    private final SeekBar leftSeekBar = new SeekBar();
    private final SeekBar rightSeekBar = new SeekBar();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min = 0;
    private float max = 100;
    private float minInterval;
    private CharSequence[] tickMarkTextArray;
    private OnRangeChangedListener listener;
    private int progressDrawableId;
    private SeekBar tracking;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        rightSeekBar.value = max;
    }

    public void setRange(float min, float max, float minInterval) {
        this.min = min;
        this.max = max;
        this.minInterval = minInterval;
        setProgress(leftSeekBar.value, rightSeekBar.value);
    }

    public void setTickMarkTextArray(CharSequence[] tickMarkTextArray) {
        this.tickMarkTextArray = tickMarkTextArray;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float leftValue, float rightValue) {
        move(leftSeekBar, leftValue);
        move(rightSeekBar, rightValue);
        changed(false);
    }

    public void setProgressDrawableId(int progressDrawableId) {
        this.progressDrawableId = progressDrawableId;
        invalidate();
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    /**
     * Moves one thumb, as far as the range and the other thumb allow.
     */
    private void move(SeekBar seekBar, float value) {
        if (seekBar == leftSeekBar) {
            seekBar.value = Math.max(min, Math.min(value, rightSeekBar.value - minInterval));
        } else {
            seekBar.value = Math.min(max, Math.max(value, leftSeekBar.value + minInterval));
        }
    }

    private void changed(boolean isFromUser) {
        if (listener != null) {
            listener.onRangeChanged(this, leftSeekBar.value, rightSeekBar.value, isFromUser);
        }
        invalidate();
    }

    private float inset() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    private float xOf(float value) {
        return inset() + (getWidth() - 2 * inset()) * (value - min) / Math.max(1e-6f, max - min);
    }

    private float valueAt(float x) {
        return min + (x - inset()) / Math.max(1f, getWidth() - 2 * inset()) * (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                tracking = Math.abs(x - xOf(leftSeekBar.value)) <= Math.abs(x - xOf(rightSeekBar.value)) ? leftSeekBar : rightSeekBar;
                if (listener != null) {
                    listener.onStartTrackingTouch(this, tracking == leftSeekBar);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking != null) {
                    move(tracking, valueAt(event.getX()));
                    changed(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking != null && listener != null) {
                    listener.onStopTrackingTouch(this, tracking == leftSeekBar);
                }
                tracking = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float stroke = 4 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(inset(), y, getWidth() - inset(), y, paint);
        float left = xOf(leftSeekBar.value);
        float right = xOf(rightSeekBar.value);
        draw(canvas, progressDrawableId, Color.GRAY, left, y - stroke, right, y + stroke);
        float radius = 10 * getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        for (SeekBar seekBar : new SeekBar[]{leftSeekBar, rightSeekBar}) {
            float x = xOf(seekBar.value);
            draw(canvas, seekBar.indicatorDrawableId, Color.DKGRAY, x - radius, y - radius, x + radius, y + radius);
            if (seekBar.indicatorText != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(seekBar.indicatorText, x, y - 2 * radius, paint);
            }
        }
        // Only the first and last tick texts are drawn in this stub, under the two ends of the
        // bar, and the entries between them are ignored, unlike the jaygoo library, which lays out
        // every text of the tick mark array along the bar; an array of a single entry draws
        // nothing here.
        if (tickMarkTextArray != null && tickMarkTextArray.length > 1) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText(tickMarkTextArray[0].toString(), inset(), y + 3 * radius, paint);
            canvas.drawText(tickMarkTextArray[tickMarkTextArray.length - 1].toString(), getWidth() - inset(), y + 3 * radius, paint);
        }
    }

    private void draw(Canvas canvas, int drawableId, int fallbackColor, float left, float top, float right, float bottom) {
        Drawable drawable = drawableId == 0 ? null : getContext().getDrawable(drawableId);
        if (drawable == null) {
            paint.setColor(fallbackColor);
            canvas.drawRect(left, top, right, bottom, paint);
        } else {
            drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            drawable.draw(canvas);
        }
    }
}
