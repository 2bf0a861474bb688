/*
 * A bottom sheet that edits the caller's Schedule in place. The mode and fan radio groups and the
 * plus and minus buttons write straight to the Schedule, and confirm calls the caller's listener.
 * That listener reads the result through getSchedule, getTag and getDialog. setSchedule and
 * setOnClickListener must both come before builderDialog.
 */
package com.branoro.air.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;

/**
 * A bottom sheet that sets an AC's mode, temperature and fan speed on a {@link Schedule}; its
 * confirm view reports to the click listener.
 */
public class ACSettingDialog {
    /**
     * Temperatures above this are in °F.
     */
    private static final int FAHRENHEIT_ABOVE = 50;
    /**
     * Inclusive bounds: in °C a press on plus at 30 stays 30, and a press on minus at 17 stays 17.
     */
    private static final int[] CELSIUS_RANGE = {17, 30};
    private static final int[] FAHRENHEIT_RANGE = {62, 86};
    private final Activity activity;
    private Dialog dialog;
    private View view;
    private Schedule schedule;
    /**
     * Kept only for the caller; nothing here reads it.
     */
    private int tag;
    /**
     * Read once by builderDialog; setting it later does not reach a sheet that is already built.
     */
    private View.OnClickListener onClickListener;

    public ACSettingDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public View getView() {
        return view;
    }

    /**
     * @return the temperature with its unit, °F above 50 and °C below
     */
    public String getTempContentDisplay(int temp) {
        return temp + activity.getString(temp > FAHRENHEIT_ABOVE ? R.string.fahrenheit_label : R.string.celsius_label);
    }

    /**
     * Builds the sheet from the schedule and shows it.
     */
    public void builderDialog() {
        // Every call inflates a new view and creates a new dialog, replacing the references held
        // before.
        view = LayoutInflater.from(activity).inflate(R.layout.dialog_ac_setting, null);
        RadioGroup modes = view.findViewById(R.id.modeGroup);
        RadioGroup winds = view.findViewById(R.id.windGroup);
        ((RadioButton) modes.getChildAt(schedule.getMode() - 1)).setChecked(true);
        ((RadioButton) winds.getChildAt(schedule.getWind())).setChecked(true);
        // The listeners are attached after the initial checks, so setting the initial state does
        // not write back to the schedule.
        modes.setOnCheckedChangeListener((group, id) -> schedule.setMode(group.indexOfChild(group.findViewById(id)) + 1));
        winds.setOnCheckedChangeListener((group, id) -> schedule.setWind(group.indexOfChild(group.findViewById(id))));
        TextView temperature = view.findViewById(R.id.tempText);
        temperature.setText(getTempContentDisplay(schedule.getTemperature()));
        view.findViewById(R.id.tempAdd).setOnClickListener(v -> changeTemperature(temperature, 1));
        view.findViewById(R.id.tempReduce).setOnClickListener(v -> changeTemperature(temperature, -1));
        // The caller's listener handles confirm; dismissing the dialog is left to it.
        view.findViewById(R.id.confirm_btn).setOnClickListener(onClickListener);
        dialog = new Dialog(activity, R.style.bottom_view_style);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void changeTemperature(TextView text, int step) {
        // The range is chosen from the current value. For example, 72 uses 62 to 86 (°F), and 24
        // uses 17 to 30 (°C). A value from 51 to 61 moves to 62 on its first step.
        int[] range = schedule.getTemperature() > FAHRENHEIT_ABOVE ? FAHRENHEIT_RANGE : CELSIUS_RANGE;
        schedule.setTemperature(Math.max(range[0], Math.min(range[1], schedule.getTemperature() + step)));
        text.setText(getTempContentDisplay(schedule.getTemperature()));
    }
}
