/*
 * Lets the user pick lower and upper temperature limits on a two-thumb slider and sends them to
 * the current device as a B0 command. loadData reads the device's B5 and B1 data and its status,
 * then fills the slider bounds and starting values in the display unit. initView relies on those
 * fields, so loadData has to run first. Slider callbacks round the picked values into the result
 * fields and recolour the track, and Confirm, the back key or the save dialog validate them,
 * encode them and send them. On success the device's B1 data is queried again and the screen
 * closes.
 */
package com.branoro.air.ui.rangecontrol;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.region.RegionHelper;
import com.branoro.air.ui.tools.CustomDialog;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.air.util.AirRequestIDHelper;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

/**
 * RangeControlActivity 活动类
 */

public class RangeControlActivity extends JBaseActivity {

    private final String TAG = RangeControlActivity.class.getSimpleName();

    private Device mDevice;
    private RangeSeekBar mRangeSeekBar;
    private View mLeftIndicatorView;
    private boolean mIsCelsiusUnit;//是否是摄氏度

    /**
     * Limits read from B1 and converted to the display unit; checkShowSaveDialog compares the
     * result fields against these to detect unsaved changes.
     */
    private float mOriginRangeUp;
    private float mOriginRangeDown;

    /**
     * The user's current selection, already rounded to the slider step; validated and sent by
     * setRangeControlCommand.
     */
    private float mResultRangeDown;
    private float mResultRangeUp;

    /**
     * Slider bounds in the display unit, whole degrees, taken from the B5 range for the current
     * mode unless the region override applies.
     */
    private int mMax;
    private int mMin;
    private boolean mIsHavePoint;

    private boolean mEnableRangeControl;//是否是范围控制

    @Override
    public void loadData() {
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice == null) {
            finish();
            return;
        }

        // All three start null so a failed read leaves at least one null, and the check below
        // returns early.
        CmdB5 b5 = null;
        B1Status b1 = null;
        DeviceStatus status = null;

        try {
            b5 = (CmdB5) mDevice.getB5();
            b1 = mDevice.getB1();
            status = (DeviceStatus) mDevice.getStatus();
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
            // finish() does not stop this method; execution falls through to the null check, which
            // returns before any field is filled.
            finish();
        }

        if (b5 == null || status == null || b1 == null) {
            return;
        }

        // A tempUnit of 0 means Celsius; any other value is treated as Fahrenheit.
        mIsCelsiusUnit = status.tempUnit == 0;
        //是华氏或者b5设置的时候才不显示小数点
        mIsHavePoint = b5.isHavePoint && mIsCelsiusUnit;

        int min;
        int max;
        // Mode 1 uses the auto range and mode 4 the heating range; every other mode falls back to
        // the cooling range.
        if (status.mode == 1) {
            //自动
            if (mIsCelsiusUnit) {
                min = b5.auto_adjust_down_temp;
                max = b5.auto_adjust_up_temp;
            } else {
                // B5 stores whole Celsius degrees; appending ".0" gives the converter a decimal
                // string, and its result is parsed as an int.
                min = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.auto_adjust_down_temp + ".0"));
                max = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.auto_adjust_up_temp + ".0"));
            }
        } else if (status.mode == 4) {
            //制热
            if (mIsCelsiusUnit) {
                min = b5.hot_adjust_down_temp;
                max = b5.hot_adjust_up_temp;
            } else {
                min = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.hot_adjust_down_temp + ".0"));
                max = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.hot_adjust_up_temp + ".0"));
            }
        } else {
            //制冷
            if (mIsCelsiusUnit) {
                min = b5.cool_adjust_down_temp;
                max = b5.cool_adjust_up_temp;
            } else {
                min = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.cool_adjust_down_temp + ".0"));
                max = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(b5.cool_adjust_up_temp + ".0"));
            }
        }

        if (RegionHelper.ifUserIsEgyptOrUAERegion()) {
            // Egypt and UAE use a fixed range of 68 F - 82 F (20 C - 28 C)
            mMin = mIsCelsiusUnit ? 20 : 68;
            mMax = mIsCelsiusUnit ? 28 : 82;
        } else {
            // another region is default
            mMin = min;
            mMax = max;
        }
        L.d(TAG, "mMin: " + mMin + "  mMax: " + mMax);

        // B1 stores limits in half-degree Celsius steps, so a raw value of 49 becomes 24.5 °C.
        mOriginRangeUp = b1.rangeControlUpLimit / 2.0F;
        mOriginRangeDown = b1.rangeControlDownLimit / 2.0F;
        mEnableRangeControl = b1.enableRangeControl;

        L.d(TAG, "mOriginRangeDown: " + mOriginRangeDown + "  mOriginRangeUp: " + mOriginRangeUp);
        if (!mIsCelsiusUnit) {
            //获得的B1 mOriginRangeUp 和 mOriginRangeDown 已经是摄氏度，转换华氏度
            mOriginRangeUp = Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(mOriginRangeUp)));
            mOriginRangeDown = Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(mOriginRangeDown)));
        }
        L.d(TAG, "mOriginRangeDown: " + mOriginRangeDown + "  mOriginRangeUp: " + mOriginRangeUp);
        // A stored limit that lies outside the slider bounds or on them snaps to the matching end.
        // With bounds 17–30, a stored lower limit of 16 becomes 17 and an upper limit of 31
        // becomes 30.
        if (mOriginRangeDown <= mMin || mOriginRangeDown >= mMax) {
            mOriginRangeDown = mMin;
        }
        if (mOriginRangeUp >= mMax || mOriginRangeUp <= mMin) {
            mOriginRangeUp = mMax;
        }
        L.d(TAG, "mOriginRangeDown: " + mOriginRangeDown + "  mOriginRangeUp: " + mOriginRangeUp);

        // The selection starts equal to the stored limits, so leaving without moving a thumb is
        // not seen as a change.
        mResultRangeDown = mOriginRangeDown;
        mResultRangeUp = mOriginRangeUp;
        L.d(TAG, "1 mResultRangeDown: " + mResultRangeDown + "  mResultRangeUp: " + mResultRangeUp);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_range_control_layout;
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(getResources().getString(R.string.Range_Control));
        initTopRight(true, 1, R.string.Confirm);
    }

    @Override
    public void initView() {
        mRangeSeekBar = (RangeSeekBar) findViewById(R.id.RangeSeekBar);
        mLeftIndicatorView = findViewById(R.id.leftView);
        CharSequence[] tickMarkTextArray = new CharSequence[2];
        String unit;
        if (mIsCelsiusUnit) {
            mRangeSeekBar.setRange(mMin, mMax, 3);
            unit = getString(R.string.celsius_label);
        } else {
            mRangeSeekBar.setRange(mMin, mMax, 6);
            unit = getString(R.string.fahrenheit_label);
        }
        // Only the two end labels are shown, each with the unit suffix appended.
        tickMarkTextArray[0] = mMin + unit;
        tickMarkTextArray[1] = mMax + unit;
        mRangeSeekBar.setTickMarkTextArray(tickMarkTextArray);
        mRangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // With decimals enabled, values round to the nearest 0.5: a thumb at 24.3 gives
                // round(48.6) = 49, and 49 / 2 = 24.5. Otherwise keep0Decimals gives whole
                // degrees.
                if (mIsHavePoint) {
                    //精度为0.5
                    mResultRangeDown = Float.parseFloat(NumberFormatUtil.keep1Decimals((float) Math.round(leftValue * 2) / 2));
                    mResultRangeUp = Float.parseFloat(NumberFormatUtil.keep1Decimals((float) Math.round(rightValue * 2) / 2));

                } else {
                    mResultRangeDown = Float.parseFloat(NumberFormatUtil.keep0Decimals(leftValue));
                    mResultRangeUp = Float.parseFloat(NumberFormatUtil.keep0Decimals(rightValue));

                }

                // The indicators show the rounded value with trailing zeros removed, so 25.0
                // appears as 25 and 24.5 stays 24.5.
                view.getLeftSeekBar().setIndicatorText(NumberFormatUtil.stripTrailingZeros(String.valueOf(mResultRangeDown)));
                view.getRightSeekBar().setIndicatorText(NumberFormatUtil.stripTrailingZeros(String.valueOf(mResultRangeUp)));
                checkRangeSeekBarProgressBg();
                L.d(TAG, "2 mResultRangeDown: " + mResultRangeDown + "  mResultRangeUp: " + mResultRangeUp);

            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        mRangeSeekBar.setProgress(mOriginRangeDown, mOriginRangeUp);
        // That first callback rounds the results; they start equal to the origin values again.
        mResultRangeDown = mOriginRangeDown;
        mResultRangeUp = mOriginRangeUp;
        //摄氏度26 华氏度79
        int splitPoint = mIsCelsiusUnit ? 26 : 79;
        float weight = (float) (splitPoint - mMin) / (mMax - splitPoint);
        mLeftIndicatorView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight));
    }

    /**
     * 检查进度背景
     */
    private void checkRangeSeekBarProgressBg() {
        //摄氏度26 华氏度79
        int splitPoint = (mIsCelsiusUnit) ? 26 : 79;
        if (mResultRangeDown >= splitPoint) {
            mRangeSeekBar.setProgressDrawableId(R.drawable.range_control_seekbar_progress_bg);
            mRangeSeekBar.getLeftSeekBar().setIndicatorDrawableId(R.drawable.range_control_seekbar_thumb_bg);
            mRangeSeekBar.getRightSeekBar().setIndicatorDrawableId(R.drawable.range_control_seekbar_thumb_bg);
        } else {
            mRangeSeekBar.setProgressDrawableId(R.drawable.range_control_seekbar_blue_progress_bg);
            mRangeSeekBar.getLeftSeekBar().setIndicatorDrawableId(R.drawable.range_control_seekbar_blue_thumb_bg);
            mRangeSeekBar.getRightSeekBar().setIndicatorDrawableId(R.drawable.range_control_seekbar_blue_thumb_bg);
        }
        mRangeSeekBar.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Back in the title bar and the hardware back key both go through the save check; the
        // right-hand Confirm text sends the command directly.
        switch (v.getId()) {
            case R.id.layout_top_left:
                checkShowSaveDialog();
                break;
            case R.id.layout_top_right_text:
                setRangeControlCommand();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        checkShowSaveDialog();
    }

    /**
     * 检查显示保存对话框
     */
    private void checkShowSaveDialog() {
        // Uses exact float equality. Because both sides come from the same rounding, any thumb
        // move that changes a rounded value triggers the dialog.
        if (mOriginRangeUp != mResultRangeUp || mOriginRangeDown != mResultRangeDown) {
            new CustomDialog.Builder(this).setMessage(getString(R.string.save_changes))
                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirm in the dialog goes through validation too; if checkValid
                            // fails, its tip dialog appears and this screen stays open.
                            setRangeControlCommand();
                        }
                    }).setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).create().show();
        } else {
            finish();
        }
    }

    /**
     * Verification rules: the lower limit must lie between the minimum and 28 °C,
     * the upper limit between 24 °C and the maximum (converted for Fahrenheit).
     *
     * @return true if the selected range is valid, otherwise shows a tip dialog
     */
    private boolean checkValid() {
        // The lower limit may range from mMin to 28 °C, and the upper limit from 24 °C to mMax.
        // With bounds 17–30 °C, a pick of 27–25 passes, but 29–30 fails because the lower limit is
        // above 28.
        int validMin = mMin;
        int validMax = mMax;
        int validMinLow = (int) 24;
        int validMaxHigh = (int) 28;
        String unit = getString(R.string.celsius_label);
        if (!mIsCelsiusUnit) {
            unit = getString(R.string.fahrenheit_label);
            // mMin and mMax are already in Fahrenheit, only the Celsius bounds are converted
            validMaxHigh = (int) Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(Float.valueOf(validMaxHigh))));
            validMinLow = (int) Float.parseFloat(TemperatureUtil.centigrade2Fahrenheit(String.valueOf(Float.valueOf(validMinLow))));
        }
        if ((mResultRangeDown >= validMin && mResultRangeDown <= validMaxHigh) && (mResultRangeUp >= validMinLow && mResultRangeUp <= validMax)) {
            return true;
        }
        // The tip is filled with two "low-high unit" strings, one for the lower limit's allowed
        // range and one for the upper limit's.
        new CustomDialog.Builder(RangeControlActivity.this).setMessage(String.format(getString(R.string.range_control_valid_tip), String.format("%s-%s%s", validMin, validMaxHigh, unit), String.format("%s-%s%s", validMinLow, validMax, unit))).setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
        return false;
    }

    /**
     * 设置范围控制命令
     */
    private void setRangeControlCommand() {
        if (!checkValid()) {
            return;
        }
        // Every command sent from here carries the enable flag 1, whatever mEnableRangeControl
        // held.
        byte isSetRangeControlOn = 1;
        byte upLimit;
        byte downLimit;
        if (mIsCelsiusUnit) {
            // Limits are encoded the same way loadData decodes them, as doubled Celsius values:
            // 24.5 °C becomes 49. Fahrenheit picks are converted back to Celsius first.
            upLimit = (byte) (mResultRangeUp * 2);
            downLimit = (byte) (mResultRangeDown * 2);

        } else {
            upLimit = (byte) (Float.parseFloat(TemperatureUtil.fahrenheit2Centigrade(NumberFormatUtil.keep1Decimals(mResultRangeUp))) * 2);
            downLimit = (byte) (Float.parseFloat(TemperatureUtil.fahrenheit2Centigrade(NumberFormatUtil.keep1Decimals(mResultRangeDown))) * 2);

        }
        L.i(TAG, "setRangeControlCommand isOn=" + mEnableRangeControl);
        // Payload layout is the enable flag, then the lower limit, then the upper limit; the last
        // two bytes stay zero.
        byte[] reserve1 = new byte[5];
        reserve1[0] = isSetRangeControlOn;
        reserve1[1] = downLimit;
        reserve1[2] = upLimit;
        byte reserve2 = 1;
        byte reserve3 = 0;
        // Operate type 81 with rcType 0 is passed unchanged to transportCmdB0 along with the
        // payload.
        sendB0Command(81, (byte) 0, reserve1, reserve2, reserve3);
    }

    private void sendB0Command(int operateType, byte rcType, byte[] reserve1, byte reserve2, byte reserve3) {
        // The loading indicator stays up until one of the two callbacks hides it.
        showLoad();
        // A fresh request ID based on the current time is stored in the shared static field before
        // the command goes out.
        AirRequestIDHelper.REQUEST_ID = System.currentTimeMillis();
        CommandB0Response response = new CommandB0Response() {
            @Override
            public void notifyErrorData(BaseMessage basemessage, DeviceBean deviceBean) {
                // The error callback only shows a toast when a message object arrives, and in both
                // cases the screen stays open so the user can retry.
                if (basemessage != null) {
                    postShowToast(basemessage.getMessage());
                }
                hideLoad();
            }

            @Override
            public void notifyData(DeviceBean deviceBean) {
                //请求B1
                try {
                    // Marks range control as enabled in the cached B1 data before re-querying it;
                    // a failure here is only logged, and the screen still closes.
                    mDevice.getB1().enableRangeControl = true;
                    mDevice.queryStatusDataB1();
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e(TAG, e.getMessage());
                }
                hideLoad();
                finish();
            }
        };
        BusinessApi.getInstance().transportCmdB0(mDevice.getApplianceInfo(), response, operateType, rcType, reserve1, reserve2, reserve3);
    }
}
