/*
 * A compact thermostat widget that shows a target temperature and lets the user step it up or down
 * within an integer range. Callers push range, unit and half-degree support through setupData,
 * which picks the step size and renders the value through setupTempValue. Tapping the number
 * toggles the add and reduce buttons. Each button press fires the click listener, then either
 * reports the limit or moves by one step, clamps, redraws and notifies the change and after-click
 * listeners. setModeIndex restyles the button strip and icon for auto, heat or cool.
 */
package com.branoro.air.ui.zone.northamerica.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.air.ui.R;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.NumberFormatUtil;
import com.branoro.util.ContextUtil;

/**
 * Expanded state is held in mIsExpand and gated by isCanExpand; the current value is held in
 * mCurrentTemp.
 */
public class NATCTemperatureView extends LinearLayout {

    /**
     * Used only in the exception message when inflation gets a null context.
     */
    private static final String TAG = NATCTemperatureView.class.getSimpleName();

    /**
     * Values accepted by setModeIndex; any other value is stored but leaves the background and
     * icon as they were.
     */
    public static final int MODE_INDEX_AUTO = 0;
    public static final int MODE_INDEX_HEAT = 1;
    public static final int MODE_INDEX_COOL = 2;

    private ImageView mAddBtn;

    private ImageView mReduceBtn;

    private ImageView mModeIcon;

    private ViewShapeUtil.Builder mHeatBgShape;

    private ViewShapeUtil.Builder mCoolBgShape;

    /**
     * Background for auto mode; setGradientTopToBottom replaces it and re-applies the current
     * mode.
     */
    private int mAutoBg = R.drawable.natc_shape_left_blue_right_red_bg;

    private int mDisableColor;

    private AddAndReduceClickListener mAddAndReduceClickListener;
    private AfterAddAndReduceClickListener afterAddAndReduceClickListener;

    public interface AddAndReduceClickListener {
        void onClicked();
    }

    public interface AfterAddAndReduceClickListener {
        void onAfterClicked();
    }

    public interface TemperatureChangeListener {
        void onTemperatureChange(float celsius, boolean isCelsius, boolean isHalfPoint);
    }

    public interface ExpandStatusListener {
        void onExpand(boolean isExpand);
    }

    public interface LimitListener {
        void onReachedLimit(float temp);
    }

    private TemperatureChangeListener mTemperatureChangeListener;

    private TextView mTempText;

    private float mCurrentTemp;

    /**
     * Amount one button press adds or removes: 0.5 only for Celsius with half-degree support,
     * otherwise 1.0.
     */
    private float mStep;

    /**
     * Integer bounds that setupTempValue and both buttons clamp to; both stay 0 until setupData
     * runs.
     */
    private int mMinTemp;

    private int mMaxTemp;

    private boolean mIsSupportHalfPoint;

    private boolean mIsCelsiusUnit;

    private int mModeIndex;

    private View mAddReduceLayout;

    /**
     * Besides tracking button visibility, this blocks non-forced setupData calls while the user is
     * adjusting.
     */
    private boolean mIsExpand;

    private ExpandStatusListener mExpandStatusListener;

    private LimitListener mLimitListener;

    /**
     * When false, setEnableExpand returns early, so both visibility and mIsExpand stay as they
     * were.
     */
    private boolean isCanExpand;

    public boolean isCanExpand() {
        return isCanExpand;
    }

    /**
     * 是否可以显示加减按钮，false时，点击不会显示
     * @param canExpand
     */
    public void setCanExpand(boolean canExpand) {
        isCanExpand = canExpand;
    }

    public NATCTemperatureView(Context context) {
        this(context, null);
    }

    public NATCTemperatureView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NATCTemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must be true before inflation so the setEnableExpand(false) call there actually hides
        // the buttons.
        isCanExpand = true;

        // Both mode shapes use a radius of 16 and a stroke width of 1. They must exist before
        // inflation, because inflation calls setModeIndex(MODE_INDEX_COOL), which draws
        // mCoolBgShape.
        mHeatBgShape = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                .setRadius(16)
                .setStrokeColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.red_color_FFFF484F), 1);

        mCoolBgShape = new ViewShapeUtil.Builder(ContextUtil.getApplicationContext())
                .setRadius(16)
                .setStrokeColor(ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.blue_color_FF448CF), 1);

        mDisableColor = ResourseUtils.getColor(ContextUtil.getApplicationContext(), R.color.grey_color_9E9E9E);

        mStep = 1.0f; // 默认摄氏度整数

        mIsSupportHalfPoint = false;

        mIsCelsiusUnit = true;

        mModeIndex = MODE_INDEX_COOL; // 默认为制冷

        mIsExpand = false;

        inflateContentViewWithContext(context);
    }


    /**
     * Binds the child views, applies cool mode and the collapsed state, then wires the three click
     * handlers.
     */
    private void inflateContentViewWithContext(Context context) {
        if(context == null) {
            throw new NullPointerException("context is null with " + TAG);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this makes the returned view this widget, so the lookups below search its
        // own children.
        final View view = inflater.inflate(R.layout.natc_widget_temperature_add_reduce_view_layout, this, true);

        mAddReduceLayout = view.findViewById(R.id.AddReduceLayout);

        mAddBtn = (ImageView) view.findViewById(R.id.add);

        mReduceBtn = (ImageView) view.findViewById(R.id.reduce);

        mModeIcon = (ImageView) view.findViewById(R.id.img);

        mTempText = (TextView) view.findViewById(R.id.tempValue);

        setModeIndex(MODE_INDEX_COOL); // 默认为制冷

        // Runs before any listener can be set, so no expand callback fires here.
        setEnableExpand(false);


        mTempText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setEnableExpand(!mIsExpand);
            }
        });

        mAddBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires on every press, even one that then stops at a limit.
                if (mAddAndReduceClickListener != null) {
                    mAddAndReduceClickListener.onClicked();
                }
                // Exact equality with the bound: at 30 of a 16..30 range this shows the limit
                // toast, reports 30 and returns. In that case neither the change listener nor the
                // after-click listener is called.
                if (mCurrentTemp == mMaxTemp) {
                    Activity topActivity = ActivityStackHelper.getTopActivity();
                    if (topActivity != null) {
                        ToastUtil.show(topActivity,
                                ResourseUtils.getString(topActivity, R.string.temp_limit_tip));
                    }

                    if (mLimitListener != null) {
                        mLimitListener.onReachedLimit(mCurrentTemp);
                    }
                    return;
                }
                // At 29.5 with a 0.5 step this gives 30.0, which the clamp below leaves unchanged;
                // with a step of 1.0 from 29.5 the result 30.5 is clamped to 30.
                mCurrentTemp += mStep;

                if (mCurrentTemp >= mMaxTemp) { // 比最大值还大，重置为最大值
                    mCurrentTemp = mMaxTemp;
                }

                // Redraws without notifying, so the change listener below is called exactly once
                // per press.
                setupTempValue(mCurrentTemp);

                if (mTemperatureChangeListener != null) {
                    mTemperatureChangeListener.onTemperatureChange(mCurrentTemp, mIsCelsiusUnit, mIsSupportHalfPoint);
                }

                if (afterAddAndReduceClickListener != null) {
                    afterAddAndReduceClickListener.onAfterClicked();
                }
            }
        });

        mReduceBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddAndReduceClickListener != null) {
                    mAddAndReduceClickListener.onClicked();
                }
                // Mirror of the add handler against the lower bound.
                if (mCurrentTemp == mMinTemp) {
                    Activity topActivity = ActivityStackHelper.getTopActivity();
                    if (topActivity != null) {
                        ToastUtil.show(topActivity,
                                ResourseUtils.getString(topActivity, R.string.temp_limit_tip));
                    }

                    if (mLimitListener != null) {
                        mLimitListener.onReachedLimit(mCurrentTemp);
                    }
                    return;
                }


                // With a step of 1.0, 16.5 becomes 15.5 and the clamp below raises it to 16.
                mCurrentTemp -= mStep;

                if (mCurrentTemp <= mMinTemp) { // 比最小值还小，重置为最小值
                    mCurrentTemp = mMinTemp;
                }

                setupTempValue(mCurrentTemp);

                if (mTemperatureChangeListener != null) {
                    mTemperatureChangeListener.onTemperatureChange(mCurrentTemp, mIsCelsiusUnit, mIsSupportHalfPoint);
                }

                if (afterAddAndReduceClickListener != null) {
                    afterAddAndReduceClickListener.onAfterClicked();
                }
            }
        });
    }

    /**
     * Heat and cool draw their stroked shape onto the button strip, while auto sets a drawable
     * resource instead.
     */
    public void setModeIndex(int modeIndex) {
        mModeIndex = modeIndex;
        switch (modeIndex) {
            case MODE_INDEX_AUTO:
                mAddReduceLayout.setBackgroundResource(mAutoBg);
                mModeIcon.setImageResource(R.drawable.natc_icon_mode_auto);
                break;
            case MODE_INDEX_HEAT:
                mHeatBgShape.show(mAddReduceLayout);
                mModeIcon.setImageResource(R.drawable.natc_icon_mode_heat);
                break;
            case MODE_INDEX_COOL:
                mCoolBgShape.show(mAddReduceLayout);
                mModeIcon.setImageResource(R.drawable.natc_icon_mode_cool);
                break;
        }
    }

    /**
     * 是否是展开状态的加减界面显示
     *
     * @param isExpand true代表展开状态，false代表收缩状态
     */
    public void setEnableExpand(boolean isExpand) {
        setEnableExpand(isExpand, true);
    }

    /**
     * 是否是展开状态的加减界面显示
     *
     * @param isExpand     true代表展开状态，false代表收缩状态
     * @param needListener false则不会调状态,但是状态会切换
     */
    public void setEnableExpand(boolean isExpand, boolean needListener) {
        if (!isCanExpand) {
            return;
        }

        mIsExpand = isExpand;
        if (isExpand) {
            mAddBtn.setVisibility(VISIBLE);
            mReduceBtn.setVisibility(VISIBLE);
        } else {
            mAddBtn.setVisibility(GONE);
            mReduceBtn.setVisibility(GONE);
        }

        if (needListener && mExpandStatusListener != null) {
            mExpandStatusListener.onExpand(mIsExpand);
        }
    }

    /**
     * @param celsius        当前温度
     * @param isCelsius      是否为摄氏度
     * @param halfPoint      是否支持半度
     * @param minTemperature 最小温度
     * @param maxTemperature 最大温度
     */
    public void setupData(float celsius, boolean isCelsius, boolean halfPoint, int minTemperature, int maxTemperature) {
        setupData(celsius, isCelsius, halfPoint, minTemperature, maxTemperature, true);
    }

    /**
     * @param celsius        当前温度
     * @param isCelsius      是否为摄氏度
     * @param halfPoint      是否支持半度
     * @param minTemperature 最小温度
     * @param maxTemperature 最大温度
     * @param force          数据刷新是否可以强制赋值数据，false表示当不是展开状态才可以进行数据的赋值
     */
    public void setupData(float celsius, boolean isCelsius, boolean halfPoint, int minTemperature, int maxTemperature, boolean force) {
        // With force false, data arriving while the user has the buttons open is dropped, so the
        // shown value is not overwritten mid-edit.
        if (!force && mIsExpand) { // 不是强制不能进行刷新操作
            return;
        }
        mCurrentTemp = celsius;
        mIsCelsiusUnit = isCelsius;
        mIsSupportHalfPoint = halfPoint;
        mMinTemp = minTemperature;

        mMaxTemp = maxTemperature;

        // Fahrenheit always steps by whole degrees, even when halfPoint is true.
        if (mIsCelsiusUnit && mIsSupportHalfPoint) { // 摄氏度支持半度
            mStep = 0.5f;
        } else { // 不支持则每次加减1度
            mStep = 1.0f;
        }

        // Clamps to the new range and redraws without notifying the change listener.
        setupTempValue(celsius);
    }

    /**
     * 根据参数，刷新当前界面的温度显示
     *
     * @param celsiusValue 温度值
     */
    public void setupTempValue(float celsiusValue) {
        setupTempValue(celsiusValue, false);
    }

    /**
     * 根据参数，刷新当前界面的温度显示
     *
     * @param celsiusValue 温度值
     * @param notify       是否通知外部，通知则会调用{@link TemperatureChangeListener#onTemperatureChange(float, boolean, boolean)}
     */
    public void setupTempValue(float celsiusValue, boolean notify) {
        mCurrentTemp = celsiusValue;

        // Clears any tint left on the buttons by earlier code.
        mReduceBtn.setColorFilter(null);
        mAddBtn.setColorFilter(null);

        // If min is greater than max, the second check wins and the value ends at max.
        if (mCurrentTemp <= mMinTemp) { // 比最小值还小，重置为最小值
            mCurrentTemp = mMinTemp;
        }
        if (mCurrentTemp >= mMaxTemp) { // 比最大值还大，重置为最大值
            mCurrentTemp = mMaxTemp;
        }

        String temp = String.valueOf(mCurrentTemp);
        // Celsius keeps one decimal only with half-degree support; Fahrenheit passes its string
        // form to stripTrailingZeros.
        if (mIsCelsiusUnit) {
            if (mIsSupportHalfPoint) {
                temp = NumberFormatUtil.keep1Decimals(mCurrentTemp);
            } else {
                temp = NumberFormatUtil.keep0Decimals(mCurrentTemp);
            }
        } else {
            temp = NumberFormatUtil.stripTrailingZeros(String.valueOf(mCurrentTemp));
        }

        // A four-character string such as "22.5" is drawn at size 22, and "30" is drawn at size
        // 28.
        if (temp.length() > 3) {
            mTempText.setTextSize(22);
        } else {
            mTempText.setTextSize(28);
        }

        mTempText.setText(temp);

        if (notify) {
            if (mTemperatureChangeListener != null) {
                mTemperatureChangeListener.onTemperatureChange(mCurrentTemp, mIsCelsiusUnit, mIsSupportHalfPoint);
            }
        }
    }

    /**
     * 手动通知{@link TemperatureChangeListener#onTemperatureChange(float, boolean, boolean)}接口
     */
    public void manualTriggerChangeListener() {
        if (mTemperatureChangeListener != null) {
            mTemperatureChangeListener.onTemperatureChange(mCurrentTemp, mIsCelsiusUnit, mIsSupportHalfPoint);
        }
    }

    /**
     * 设置为从上到下的渐变色
     */
    public void setGradientTopToBottom() {
        // Only visible while the mode is auto, since heat and cool ignore mAutoBg.
        mAutoBg = R.drawable.natc_shape_top_red_bottom_blue_bg;
        setModeIndex(mModeIndex);
    }

    /**
     * @return 获取当前温度
     */
    public float getCurrentTemp() {
        // Value after the most recent clamp, in whatever unit setupData last set.
        return mCurrentTemp;
    }

    public int getMinTemp() {
        return mMinTemp;
    }

    public int getMaxTemp() {
        return mMaxTemp;
    }

    public void setExpandStatusListener(ExpandStatusListener expandStatusListener) {
        mExpandStatusListener = expandStatusListener;
    }

    public void setTemperatureChangeListener(TemperatureChangeListener temperatureChangeListener) {
        mTemperatureChangeListener = temperatureChangeListener;
    }

    public void setLimitListener(LimitListener limitListener) {
        mLimitListener = limitListener;
    }

    public void setAddAndReduceClickListener(AddAndReduceClickListener addAndReduceClickListener) {
        mAddAndReduceClickListener = addAndReduceClickListener;
    }

    public void setAfterAddAndReduceClickListener(AfterAddAndReduceClickListener afterAddAndReduceClickListener) {
        // Called only after a press that actually changed the value, never after a limit hit.
        this.afterAddAndReduceClickListener = afterAddAndReduceClickListener;
    }
}
