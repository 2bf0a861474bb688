package com.jaygoo.widget;

/**
 * Stand-in for one thumb of the jaygoo RangeSeekBar library (served by no registry): its value and
 * the indicator drawn above it.
 */
public class SeekBar {
    float value;
    String indicatorText;
    int indicatorDrawableId;

    public void setIndicatorText(String indicatorText) {
        this.indicatorText = indicatorText;
    }

    public void setIndicatorDrawableId(int indicatorDrawableId) {
        this.indicatorDrawableId = indicatorDrawableId;
    }
}
