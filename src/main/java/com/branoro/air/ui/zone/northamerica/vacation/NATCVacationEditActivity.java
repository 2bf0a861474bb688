/*
 * Edits one vacation schedule for the current device: a departure and a return date and time, plus
 * a mode (auto, heat or cool) with its setpoints, which are sent to the device on confirm.
 * loadData reads the device status into mNATCModel and builds mVacationBean, either from the
 * intent in edit mode or from defaults. It also fills three PresetBean objects, one per mode.
 * initView, initData and the helpers all read mNATCModel and mVacationBean, so loadData must run
 * first. Choosing a mode swaps which preset object the vacation bean holds, so each mode keeps its
 * own setpoints while the user switches between them.
 */
package com.branoro.air.ui.zone.northamerica.vacation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.App;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.tools.TimerUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.tools.UnitHelper;
import com.branoro.air.ui.tools.ViewShapeUtil;
import com.branoro.air.ui.version4.activity.JBaseActivity;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.version4.view.utils.ResourseUtils;
import com.branoro.air.ui.zone.northamerica.NATCConstant;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.bean.PresetBean;
import com.branoro.air.ui.zone.northamerica.bean.VacationBean;
import com.branoro.air.ui.zone.northamerica.component.NATCSelectDateBottomDialog;
import com.branoro.air.ui.zone.northamerica.component.NATCSelectTimeBottomDialog;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.air.ui.zone.northamerica.view.NATCTemperatureView;
import com.branoro.air.ui.zone.util.ZoneTemperatureUtil;
import com.branoro.basic.utils.ActivityStackHelper;
import com.branoro.basic.utils.StatusBarHelper;
import com.branoro.util.L;

import java.util.Calendar;

public class NATCVacationEditActivity extends JBaseActivity {

    /**
     * Intent extra keys: PAGE_MODE_KEY carries a boolean that is true for edit mode, and
     * PAGE_DATA_KEY carries the serialized VacationBean being edited.
     */
    public static final String PAGE_MODE_KEY = "PAGE_MODE_KEY";
    public static final String PAGE_DATA_KEY = "PAGE_DATA_KEY";
    private NATCTemperatureView mHeatNATCTempView;
    /**
     * Only copied into mEndYear in loadData.
     */
    public static final int MAX_YEAR_CONSTANT = 2037;
    private Button mConfirmBtn;
    private TextView mDepartureDate;
    private TextView mDepartureTime;
    private TextView mReturnDate;
    private TextView mReturnTime;
    private Device mDevice;
    private NATCModel mNATCModel;
    private int mStartYear;
    private int mEndYear;
    private int mStartMonth;
    private int mStartDay;
    private View mAutoModeLayout;
    private View mHeatModeLayout;
    private View mCoolModeLayout;
    private NATCTemperatureView mCoolNATCTempView;
    /**
     * One preset per mode. mVacationBean.getPresetBean() always refers to whichever of these three
     * the selected mode uses, so setpoint changes land in that mode's own object.
     */
    private PresetBean mHeatPreset;
    private PresetBean mCoolPreset;
    private PresetBean mAutoPreset;
    private VacationBean mVacationBean;
    /**
     * Defaults to add mode when the intent has no PAGE_MODE_KEY extra.
     */
    private boolean mIsEditMode = false;
    private View mModeLabel;
    private View mSetpointLabel;
    private View mSingleModeContainer;
    private View mContainerLayout;
    private static final String TAG = "NATCVacationEditActivity";

    @Override
    public void loadData() {
        // The device and its status come from the app-wide current device, not from the intent.
        mDevice = App.getInstance().getCurrentDevice();
        if (mDevice != null) {
            mNATCModel = (NATCModel) mDevice.getStatus();
        }
        // Without a device or a NATCModel status the page has nothing to edit, so it closes before
        // any field that later code relies on is set.
        if (mDevice == null || mNATCModel == null) {
            finish();
            return;
        }
        // In add mode this value is ignored and replaced by a fresh bean further down.
        mVacationBean = (VacationBean) getIntent().getSerializableExtra(PAGE_DATA_KEY);
        mIsEditMode = getIntent().getBooleanExtra(PAGE_MODE_KEY, false);
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The default start is rounded up to a half-hour boundary. For example, 14:10 becomes
        // 14:30 and 14:45 becomes 15:00, while 23:40 becomes 0:00 on the next day.
        int HALF_HOUR = 30;
        boolean isAddOneDay = false;
        // Round the default start up to the next half hour
        if (minute >= HALF_HOUR) {
            minute = 0;
            hourOfDay++;
            if (hourOfDay >= 24) {
                hourOfDay = 0;
                isAddOneDay = true;
            }
        } else {
            minute = HALF_HOUR;
        }
        // The calendar date moves forward only when the rounding wrapped past midnight, so the
        // default date matches the rounded hour.
        if (isAddOneDay) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        int defaultYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the 1–12 month the bean and date labels
        // use.
        int defaultMonth = calendar.get(Calendar.MONTH) + 1;
        int defaultDay = calendar.get(Calendar.DAY_OF_MONTH);
        mStartYear = defaultYear;
        mEndYear = MAX_YEAR_CONSTANT;
        mStartMonth = defaultMonth;
        mStartDay = defaultDay;
        mAutoPreset = new PresetBean();
        mHeatPreset = new PresetBean();
        mCoolPreset = new PresetBean();
        // The default setpoints are 76°F for cool and 68°F for heat. They are converted to the
        // display unit when the model uses Celsius, so every preset holds values in the unit the
        // views show.
        float defaultCool = 76;
        float defaultHeat = 68;
        defaultCool = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(defaultCool, mNATCModel.isCelsiusUnit());
        defaultHeat = ZoneTemperatureUtil.natcFahrenheitCovertDisplayTemp(defaultHeat, mNATCModel.isCelsiusUnit());
        if (mIsEditMode) {
            // The stored preset is copied into the matching mode's bean, and the other two get
            // the defaults. The vacation then points at that same bean, so onClick later
            // reattaches the object that holds the edited values.
            if (mVacationBean.getPresetBean().getMode() == NATCConstant.MODE_COOL_INDEX) {
                // setupPreset returns the preset to keep, and its result replaces the field, so
                // later mode switches reuse that returned object.
                mCoolPreset = mCoolPreset.setupPreset(mVacationBean.getPresetBean());
                mHeatPreset.setMode(NATCConstant.MODE_HEAT_INDEX);
                mHeatPreset.setTempSetCool(defaultCool);
                mHeatPreset.setTempSetHeat(defaultHeat);
                mHeatPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

                mAutoPreset.setMode(NATCConstant.MODE_AUTO_INDEX);
                mAutoPreset.setTempSetCool(defaultCool);
                mAutoPreset.setTempSetHeat(defaultHeat);
                mAutoPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
                mVacationBean.setPresetBean(mCoolPreset);
            } else if (mVacationBean.getPresetBean().getMode() == NATCConstant.MODE_HEAT_INDEX) {
                mHeatPreset = mHeatPreset.setupPreset(mVacationBean.getPresetBean());
                mCoolPreset.setMode(NATCConstant.MODE_COOL_INDEX);
                mCoolPreset.setTempSetCool(defaultCool);
                mCoolPreset.setTempSetHeat(defaultHeat);
                mCoolPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

                mAutoPreset.setMode(NATCConstant.MODE_AUTO_INDEX);
                mAutoPreset.setTempSetCool(defaultCool);
                mAutoPreset.setTempSetHeat(defaultHeat);
                mAutoPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
                mVacationBean.setPresetBean(mHeatPreset);
            } else {
                // Any mode other than cool or heat is treated as auto.
                mAutoPreset = mAutoPreset.setupPreset(mVacationBean.getPresetBean());
                mCoolPreset.setMode(NATCConstant.MODE_COOL_INDEX);
                mCoolPreset.setTempSetCool(defaultCool);
                mCoolPreset.setTempSetHeat(defaultHeat);
                mCoolPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

                mHeatPreset.setMode(NATCConstant.MODE_HEAT_INDEX);
                mHeatPreset.setTempSetCool(defaultCool);
                mHeatPreset.setTempSetHeat(defaultHeat);
                mHeatPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
                mVacationBean.setPresetBean(mAutoPreset);
            }
        } else {
            // A new vacation starts at the rounded default time and, by default, ends two days
            // later at the same hour and minute.
            mVacationBean = new VacationBean();
            mVacationBean.setStartYear(defaultYear);
            mVacationBean.setStartMonth(defaultMonth);
            mVacationBean.setStartDay(defaultDay);
            mVacationBean.setStartHour(hourOfDay);
            mVacationBean.setStartMin(minute);

            // The calendar is still on the start date here, possibly already advanced by one day,
            // so the end date is two days after the start. For example, a start of 0:00 on the
            // 10th gives an end of 0:00 on the 12th.
            calendar.add(Calendar.DAY_OF_MONTH, 2);
            defaultYear = calendar.get(Calendar.YEAR);
            defaultMonth = calendar.get(Calendar.MONTH) + 1;
            defaultDay = calendar.get(Calendar.DAY_OF_MONTH);

            mVacationBean.setEndYear(defaultYear);
            mVacationBean.setEndMonth(defaultMonth);
            mVacationBean.setEndDay(defaultDay);
            mVacationBean.setEndHour(hourOfDay);
            mVacationBean.setEndMin(minute);

            mAutoPreset.setMode(NATCConstant.MODE_AUTO_INDEX);
            mAutoPreset.setTempSetCool(defaultCool);
            mAutoPreset.setTempSetHeat(defaultHeat);
            mAutoPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
            mCoolPreset.setMode(NATCConstant.MODE_COOL_INDEX);
            mCoolPreset.setTempSetCool(defaultCool);
            mCoolPreset.setTempSetHeat(defaultHeat);
            mCoolPreset.setHasDualTempZone(mNATCModel.isDualTempZone());

            mHeatPreset.setMode(NATCConstant.MODE_HEAT_INDEX);
            mHeatPreset.setTempSetCool(defaultCool);
            mHeatPreset.setTempSetHeat(defaultHeat);
            mHeatPreset.setHasDualTempZone(mNATCModel.isDualTempZone());
            // The initial mode prefers auto, then heat, then cool, depending on which the device
            // enables. If none is enabled, no preset is assigned here.
            if (mNATCModel.isEnableAutoMode()) {
                mVacationBean.setPresetBean(mAutoPreset);
            } else if (mNATCModel.isEnableHeatMode()) {
                mVacationBean.setPresetBean(mHeatPreset);
            } else if (mNATCModel.isEnableCoolMode()) {
                mVacationBean.setPresetBean(mCoolPreset);
            }
        }

    }

    @Override
    public void initBar() {
        // White status bar and action bar with a black title and a back icon.
        StatusBarHelper.setStatusColor(this, false, true, ResourseUtils.getColor(this, R.color.white));
        initBarHeight(0);
        findViewById(R.id.action_bar).setBackgroundColor(ResourseUtils.getColor(this, R.color.white));
        initTitle(getString(R.string.wh_label_holiday), ResourseUtils.getColor(this, R.color.black));
        initTopLeft(true, R.drawable.icon_back_);
    }

    @Override
    public void initView() {
        mAutoModeLayout = findViewById(R.id.autoModeLayout);
        mHeatModeLayout = findViewById(R.id.heatModeLayout);
        mCoolModeLayout = findViewById(R.id.coolModeLayout);
        mHeatNATCTempView = (NATCTemperatureView) findViewById(R.id.heatNATCTempView);
        mCoolNATCTempView = (NATCTemperatureView) findViewById(R.id.coolNATCTempView);
        mConfirmBtn = (Button) findViewById(R.id.confirm);
        mDepartureDate = (TextView) findViewById(R.id.departureDate);
        mDepartureTime = (TextView) findViewById(R.id.departureTime);
        mReturnDate = (TextView) findViewById(R.id.returnDate);
        mReturnTime = (TextView) findViewById(R.id.returnTime);
        mModeLabel = findViewById(R.id.modeLabel);
        mSetpointLabel = findViewById(R.id.setpointLabel);
        mSingleModeContainer = findViewById(R.id.rl_single_mode_layout);
        mContainerLayout = findViewById(R.id.containerLayout);
        // One builder gives all four date and time fields the same grey rounded background.
        ViewShapeUtil.Builder builder = new ViewShapeUtil.Builder(this)
                .setFillColor(ResourseUtils.getColor(this, R.color.grey_color_FFF4F4F4))
                .setRadius(7);
        builder.show(mDepartureDate);
        builder.show(mDepartureTime);
        builder.show(mReturnDate);
        builder.show(mReturnTime);
        // The activity itself listens to every clickable view, and onClick dispatches on the view
        // id.
        mConfirmBtn.setOnClickListener(this);
        mDepartureDate.setOnClickListener(this);
        mDepartureTime.setOnClickListener(this);
        mReturnDate.setOnClickListener(this);
        mReturnTime.setOnClickListener(this);
        mAutoModeLayout.setOnClickListener(this);
        mHeatModeLayout.setOnClickListener(this);
        mCoolModeLayout.setOnClickListener(this);
        mHeatNATCTempView.setEnableExpand(true);
        mCoolNATCTempView.setEnableExpand(true);
        // Runs before any mode is selected, so the first style follows the mode of the preset
        // chosen in loadData.
        updateTempViewBg();
        // Each heat change is stored in the current preset. In a dual zone with the cool view
        // shown, cool is pushed up when it would sit less than one deadband above heat. For
        // example, with a deadband of 2, cool at 76 and heat moved to 75, the gap 1 is below 2, so
        // cool becomes 77.
        mHeatNATCTempView.setTemperatureChangeListener(new NATCTemperatureView.TemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float temperature, boolean isManual, boolean isGroup) {
                mVacationBean.getPresetBean().setTempSetHeat(temperature);
                if (mNATCModel.isDualTempZone()) {
                    if (mCoolNATCTempView.getVisibility() == View.VISIBLE) {
                        float currentCool = mCoolNATCTempView.getCurrentTemp();
                        float deadBand = mNATCModel.getDeadBand();
                        if (currentCool - temperature < deadBand) {
                            mCoolNATCTempView.setupTempValue(temperature + mNATCModel.getDeadBand(), true);
                        }
                    }

                }
            }
        });
        // Mirror of the heat listener. A cool change is stored, and in a dual zone heat is pushed
        // down to keep at least one deadband below cool. For example, with a deadband of 2, heat
        // at 69 and cool moved to 70, heat becomes 68.
        mCoolNATCTempView.setTemperatureChangeListener(new NATCTemperatureView.TemperatureChangeListener() {
            @Override
            public void onTemperatureChange(float temperature, boolean isManual, boolean isGroup) {
                mVacationBean.getPresetBean().setTempSetCool(temperature);
                if (mNATCModel.isDualTempZone()) {
                    if (mHeatNATCTempView.getVisibility() == View.VISIBLE) {
                        float currentHeat = mHeatNATCTempView.getCurrentTemp();
                        float deadBand = mNATCModel.getDeadBand();
                        if (temperature - currentHeat < deadBand) {
                            mHeatNATCTempView.setupTempValue(temperature - mNATCModel.getDeadBand(), true);
                        }
                    }

                }
            }
        });

        // After a plus or minus tap on heat, a limit tip is shown only when heat plus the deadband
        // exactly equals the cool view's maximum, meaning heat cannot rise further without pushing
        // cool past its range.
        mHeatNATCTempView.setAfterAddAndReduceClickListener(new NATCTemperatureView.AfterAddAndReduceClickListener() {
            @Override
            public void onAfterClicked() {
                if (mCoolNATCTempView.isShown() && mHeatNATCTempView.getCurrentTemp() + mNATCModel.getDeadBand() == mCoolNATCTempView.getMaxTemp()) {
                    Activity activity = ActivityStackHelper.getTopActivity();
                    if (activity != null) {
                        ToastUtil.show(activity, ResourseUtils.getString(activity, R.string.temp_limit_tip));
                    }

                }
            }
        });
        // Counterpart for cool. The tip appears when cool minus the deadband exactly equals the
        // heat view's minimum.
        mCoolNATCTempView.setAfterAddAndReduceClickListener(new NATCTemperatureView.AfterAddAndReduceClickListener() {
            @Override
            public void onAfterClicked() {
                if (mHeatNATCTempView.isShown() && mCoolNATCTempView.getCurrentTemp() - mNATCModel.getDeadBand() == mHeatNATCTempView.getMinTemp()) {
                    Activity activity = ActivityStackHelper.getTopActivity();
                    if (activity != null) {
                        ToastUtil.show(activity, ResourseUtils.getString(activity, R.string.temp_limit_tip));
                    }

                }
            }
        });
        // Only the modes the device enables get a selectable row.
        mAutoModeLayout.setVisibility(mNATCModel.isEnableAutoMode() ? View.VISIBLE : View.GONE);
        mHeatModeLayout.setVisibility(mNATCModel.isEnableHeatMode() ? View.VISIBLE : View.GONE);
        mCoolModeLayout.setVisibility(mNATCModel.isEnableCoolMode() ? View.VISIBLE : View.GONE);
        // A device limited to a single cool or heat mode hides all three rows. It shows a fixed
        // mode badge instead, with a blue style for cool and a red style for heat.
        if (mNATCModel.isOnlySingleCoolMode() || mNATCModel.isOnlySingleHeatMode()) {
            mModeLabel.setVisibility(View.VISIBLE);
            mSetpointLabel.setVisibility(View.VISIBLE);
            mSingleModeContainer.setVisibility(View.VISIBLE);
            mAutoModeLayout.setVisibility(View.GONE);
            mHeatModeLayout.setVisibility(View.GONE);
            mCoolModeLayout.setVisibility(View.GONE);
            if (mNATCModel.isOnlySingleCoolMode()) {
                mSingleModeContainer.setBackgroundResource(R.drawable.natc_shape_rect_blue_bg);
                ImageView imageView = (ImageView) findViewById(R.id.singleModeImage);
                imageView.setBackgroundResource(R.drawable.natc_comfort_presets_mode_cool_bg);
                TextView textView = (TextView) findViewById(R.id.singleModeText);
                textView.setText(ResourseUtils.getString(this, R.string.cool_));
            } else if (mNATCModel.isOnlySingleHeatMode()) {
                mSingleModeContainer.setBackgroundResource(R.drawable.natc_shape_rect_red_bg);
                ImageView imageView = (ImageView) findViewById(R.id.singleModeImage);
                imageView.setBackgroundResource(R.drawable.natc_comfort_presets_mode_heat_bg);
                TextView textView = (TextView) findViewById(R.id.singleModeText);
                textView.setText(ResourseUtils.getString(this, R.string.heat_));
            }
        }
        // The views and listeners must exist before initData fills values and selects the mode.
        initData();
    }

    private void initData() {
        updateDateTime();
        // Gives the views first values and ranges. The mode click below calls setupTempView again
        // with the flag that matches the selected mode.
        setupTempView(true);
        if (mNATCModel.isDualTempZone()) {
            mHeatNATCTempView.setVisibility(View.VISIBLE);
            mCoolNATCTempView.setVisibility(View.VISIBLE);
            updateTempViewMargin(true);
        } else {
            mHeatNATCTempView.setVisibility(View.VISIBLE);
            mCoolNATCTempView.setVisibility(View.GONE);
            updateTempViewMargin(false);
        }
        // performClick runs the click listener even when the row is hidden, as it is in
        // single-mode layouts. The initial mode therefore still goes through onClick, which
        // attaches the matching preset and sets up the views.
        if (mVacationBean.getPresetBean().getMode() == NATCConstant.MODE_COOL_INDEX) {
            mCoolModeLayout.performClick();
        } else if (mVacationBean.getPresetBean().getMode() == NATCConstant.MODE_HEAT_INDEX) {
            mHeatModeLayout.performClick();
        } else {
            mAutoModeLayout.performClick();
        }
    }

    /**
     * In auto mode on a dual zone with the range switch on, heat and cool get ranges offset by the
     * deadband, so a valid gap always fits. For example, with a range of 50–90 and a deadband of
     * 2, heat runs from 50 to 88 and cool from 52 to 90. In every other case both views share the
     * full range for the unit.
     */
    private void setupTempView(boolean isAuto) {
        int heatMinTemp = 0;
        int heatMaxTemp = 0;
        int coolMinTemp = 0;
        int coolMaxTemp = 0;
        if (isAuto && mNATCModel.getTempZoneRangeSwitch() && mNATCModel.isDualTempZone()) {
            heatMinTemp = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit());
            heatMaxTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit()) - mNATCModel.getDeadBand();
            coolMinTemp = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit()) + mNATCModel.getDeadBand();
            coolMaxTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit());
        } else {
            heatMinTemp = NATCModel.getMinTempConstant(mNATCModel.isCelsiusUnit());
            heatMaxTemp = NATCModel.getMaxTempConstant(mNATCModel.isCelsiusUnit());
            coolMinTemp = heatMinTemp;
            coolMaxTemp = heatMaxTemp;
        }
        // Each view is seeded from the current preset's getTempSet, called with true for the heat
        // view and false for the cool view, and the same unit and half-point settings.
        mHeatNATCTempView.setupData(mVacationBean.getPresetBean().getTempSet(true), mNATCModel.isCelsiusUnit(),
                mNATCModel.isHaveHalfPoint(), heatMinTemp, heatMaxTemp);
        mCoolNATCTempView.setupData(mVacationBean.getPresetBean().getTempSet(false), mNATCModel.isCelsiusUnit(),
                mNATCModel.isHaveHalfPoint(), coolMinTemp, coolMaxTemp);
    }

    private void updateDateTime() {
        // Rebuilds all four labels from the bean. The date and time pickers call this after every
        // change, and the time labels follow the device's 24-hour setting.
        mDepartureDate.setText(DateTimeFormatUtil.generateDateLabel(mVacationBean.getStartYear(),
                mVacationBean.getStartMonth(), mVacationBean.getStartDay()));
        mDepartureTime.setText(DateTimeFormatUtil.generateTimeLabel(mVacationBean.getStartHour(),
                mVacationBean.getStartMin(), mNATCModel.is24Hour()));
        mReturnDate.setText(DateTimeFormatUtil.generateDateLabel(mVacationBean.getEndYear(),
                mVacationBean.getEndMonth(), mVacationBean.getEndDay()));
        mReturnTime.setText(DateTimeFormatUtil.generateTimeLabel(mVacationBean.getEndHour(),
                mVacationBean.getEndMin(), mNATCModel.is24Hour()));
    }

    private void updateTempViewBg() {
        // Reads the mode of the attached preset, so callers must attach the new preset before
        // calling this.
        if (mNATCModel.isDualTempZone()) {
            // In a dual zone each view keeps its own heat or cool style. In a single zone, auto
            // uses the auto style with a vertical gradient on the heat view, because that one view stands
            // for both.
            mHeatNATCTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_HEAT);
            mCoolNATCTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_COOL);
        } else {
            if (mVacationBean.getPresetBean().getMode() == NATCConstant.MODE_AUTO_INDEX) {
                mHeatNATCTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_AUTO);
                mHeatNATCTempView.setGradientTopToBottom();
            } else {
                mHeatNATCTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_HEAT);
                mCoolNATCTempView.setModeIndex(NATCTemperatureView.MODE_INDEX_COOL);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the switch handles only the ids
        // registered in initView.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.autoModeLayout:
                mAutoModeLayout.setSelected(true);
                mHeatModeLayout.setSelected(false);
                mCoolModeLayout.setSelected(false);
                // The preset object is swapped rather than its values copied, so the previous
                // mode's setpoints stay in its own bean, and switching back restores them.
                mVacationBean.setPresetBean(mAutoPreset);
                mVacationBean.getPresetBean().setMode(NATCConstant.MODE_AUTO_INDEX);
                setupTempView(true);
                if (mNATCModel.isDualTempZone()) {
                    mHeatNATCTempView.setVisibility(View.VISIBLE);
                    mCoolNATCTempView.setVisibility(View.VISIBLE);
                    updateTempViewMargin(true);
                } else {
                    mHeatNATCTempView.setVisibility(View.VISIBLE);
                    mCoolNATCTempView.setVisibility(View.GONE);
                    updateTempViewMargin(false);
                }
                // Called after the visibility changes because it picks its anchor from whichever
                // temperature view is visible.
                updateSingleSetpointViewConstraint();
                // The views' current values are written back into the auto preset so the bean
                // matches what is displayed after setupTempView.
                mVacationBean.getPresetBean().setTempSetHeat(mHeatNATCTempView.getCurrentTemp());
                mVacationBean.getPresetBean().setTempSetCool(mCoolNATCTempView.getCurrentTemp());
                mCoolNATCTempView.manualTriggerChangeListener();
                // Runs last, once the new preset and its mode are attached.
                updateTempViewBg();
                break;
            case R.id.heatModeLayout:
                mAutoModeLayout.setSelected(false);
                mHeatModeLayout.setSelected(true);
                mCoolModeLayout.setSelected(false);
                mVacationBean.setPresetBean(mHeatPreset);
                mVacationBean.getPresetBean().setMode(NATCConstant.MODE_HEAT_INDEX);
                // In heat mode the range is never offset by the deadband, because only the heat
                // view is shown.
                setupTempView(false);
                mHeatNATCTempView.setVisibility(View.VISIBLE);
                mCoolNATCTempView.setVisibility(View.GONE);
                updateTempViewMargin(false);
                updateSingleSetpointViewConstraint();
                mVacationBean.getPresetBean().setTempSetHeat(mHeatNATCTempView.getCurrentTemp());
                mHeatNATCTempView.manualTriggerChangeListener();
                updateTempViewBg();
                break;
            case R.id.coolModeLayout:
                mAutoModeLayout.setSelected(false);
                mHeatModeLayout.setSelected(false);
                mCoolModeLayout.setSelected(true);
                mVacationBean.setPresetBean(mCoolPreset);
                mVacationBean.getPresetBean().setMode(NATCConstant.MODE_COOL_INDEX);
                // In cool mode the range is likewise the full range, and only the cool view is
                // shown.
                setupTempView(false);
                mHeatNATCTempView.setVisibility(View.GONE);
                mCoolNATCTempView.setVisibility(View.VISIBLE);
                updateTempViewMargin(false);
                updateSingleSetpointViewConstraint();
                mVacationBean.getPresetBean().setTempSetCool(mCoolNATCTempView.getCurrentTemp());
                mCoolNATCTempView.manualTriggerChangeListener();
                updateTempViewBg();
                break;
            case R.id.confirm:
                // Validation and sending happen in confirm.
                confirm();
                break;
            case R.id.departureDate:
                showSelectDateDialog(true);
                break;
            case R.id.departureTime:
                showSelectTimeDialog(true);
                break;
            case R.id.returnDate:
                showSelectDateDialog(false);
                break;
            case R.id.returnTime:
                showSelectTimeDialog(false);
                break;
        }
    }

    /**
     * A 10 dp start margin separates the two views when both are shown side by side. With one view
     * it is removed. A failure such as layout params that are not margin params is logged, and the
     * layout is left unchanged.
     */
    private void updateTempViewMargin(boolean haveMargin) {
        try {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mHeatNATCTempView.getLayoutParams();
            if (haveMargin) {
                layoutParams.setMarginStart((int) UnitHelper.dp2px(this, 10.0F));
            } else {
                layoutParams.setMarginStart(0);
            }
            mHeatNATCTempView.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * The single-mode badge is vertically centred on the visible temperature view, with the cool
     * view preferred when both are visible. If neither is visible, the constraints stay as they
     * were.
     */
    private void updateSingleSetpointViewConstraint() {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mSingleModeContainer.getLayoutParams();
        mSingleModeContainer.setLayoutParams(params);
        if (mCoolNATCTempView.getVisibility() == View.VISIBLE) {
            params.topToTop = mCoolNATCTempView.getId();
            params.bottomToBottom = mCoolNATCTempView.getId();
        } else if (mHeatNATCTempView.getVisibility() == View.VISIBLE) {
            params.topToTop = mHeatNATCTempView.getId();
            params.bottomToBottom = mHeatNATCTempView.getId();
        }
        // Setting the params again after changing their fields makes the view lay itself out with
        // the new constraints.
        mSingleModeContainer.setLayoutParams(params);
    }

    /**
     * Opens the date picker on the currently stored start or end date. On confirm it writes the
     * chosen date back and refreshes the labels. The order of start and end is not checked here,
     * only in confirm.
     */
    private void showSelectDateDialog(boolean isStart) {
        int year = 0;
        int month = 0;
        int day = 0;
        if (isStart) {
            year = mVacationBean.getStartYear();
            month = mVacationBean.getStartMonth();
            day = mVacationBean.getStartDay();
        } else {
            year = mVacationBean.getEndYear();
            month = mVacationBean.getEndMonth();
            day = mVacationBean.getEndDay();
        }
        NATCSelectDateBottomDialog dialog = new NATCSelectDateBottomDialog.Builder(this).create();
        dialog.setConfirmListener(new NATCSelectDateBottomDialog.ConfirmListener() {
            @Override
            public void onConfirmed(int year, int month, int day) {
                if (isStart) {
                    mVacationBean.setStartYear(year);
                    mVacationBean.setStartMonth(month);
                    mVacationBean.setStartDay(day);
                } else {
                    mVacationBean.setEndYear(year);
                    mVacationBean.setEndMonth(month);
                    mVacationBean.setEndDay(day);
                }
                updateDateTime();
            }
        });
        dialog.getDateSelectionView().setupSelectedData(year, month, day);
        dialog.show();
    }

    /**
     * Opens the time picker on the stored start or end time, converted for the device's 12- or
     * 24-hour display. On confirm it stores the returned hourOfDay and minute and refreshes the
     * labels.
     */
    private void showSelectTimeDialog(boolean isStart) {
        int hour = 0;
        int minute = 0;
        if (isStart) {
            hour = mVacationBean.getStartHour();
            minute = mVacationBean.getStartMin();
        } else {
            hour = mVacationBean.getEndHour();
            minute = mVacationBean.getEndMin();
        }
        // TimerUtil.getHour turns the stored hour into the hour the picker shows, depending on the
        // 24-hour setting.
        int timerHour = TimerUtil.getHour(hour, mNATCModel.is24Hour());
        NATCSelectTimeBottomDialog dialog = new NATCSelectTimeBottomDialog.Builder(this).create();
        dialog.setConfirmListener(new NATCSelectTimeBottomDialog.ConfirmListener() {
            @Override
            public void onConfirmed(int hourOfDay, int minute, boolean isAm, boolean is24Format) {
                if (isStart) {
                    mVacationBean.setStartHour(hourOfDay);
                    mVacationBean.setStartMin(minute);
                } else {
                    mVacationBean.setEndHour(hourOfDay);
                    mVacationBean.setEndMin(minute);
                }
                updateDateTime();
            }
        });
        dialog.getTimeSelectionView().setIs24HourFormat(mNATCModel.is24Hour());
        // An AM/PM index of 0 marks the stored hour as AM for the 12-hour picker.
        boolean isAm = TimerUtil.get12HourAMPMIndex(hour) == 0;
        dialog.getTimeSelectionView().setupData(timerHour, minute, isAm);
        dialog.show();
    }

    private void confirm() {
        // Returns without feedback when any of the three is missing.
        if (mVacationBean == null || mDevice == null || mNATCModel == null) {
            return;
        }
        // A vacation whose start is not before its end is rejected with a tip, and nothing is
        // sent.
        if (!DateTimeFormatUtil.isStartTimeLessThanEndTime(mVacationBean)) {
            ToastUtil.show(this, getString(R.string.vacation_time_set_tip_1));
            return;
        }
        // The loading indicator stays up until the request calls back with success or error.
        showLoad();
        // The whole bean, including the preset attached to the selected mode, is sent along with
        // the unit flag. The page closes only on success, and on error the message is shown and
        // the user can retry.
        NATCLuaParseHelper.updateVacation(mDevice, mVacationBean, mNATCModel.isCelsiusUnit(), new ZoneLuaParseHelper.RequestListener() {
            @Override
            public void onSuccess(long response) {
                hideLoad();
                finish();
            }

            @Override
            public void onError(String message) {
                hideLoad();
                ToastUtil.show(ActivityStackHelper.getTopActivity(), message);
            }
        });
    }


    @Override
    public int setLayout() {
        // Content layout for this page, used by the base activity.
        return R.layout.natc_activity_vacation_edit_layout;
    }
}
