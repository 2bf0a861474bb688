/*
 * Shows and edits the geofence setup for the current device: a target location, a radius, and
 * separate "leave" and "enter" actions, each with its own power flag and its own mode, temperature
 * and wind settings. initLocation fills the page from GeoCache, and the map page, the range
 * dialog, the power dialogs and the shared ACSettingDialog then change the fields of the activity.
 * Back press or the top-left button calls submitDataToServer, which builds a GeoLocation and sends
 * it as JSON through TransportManager. On a success code the result is cached, a sticky GeoEvent
 * is posted and the page finishes.
 */
package com.branoro.air.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.air.ui.R;
import com.branoro.air.ui.activity.base.JBaseActivity;
import com.branoro.air.ui.activity.geo.GeoCache;
import com.branoro.air.ui.activity.geo.GeoConvertUtil;
import com.branoro.air.ui.activity.geo.GeoDistanceTransformUtil;
import com.branoro.air.ui.activity.geo.GeoEvent;
import com.branoro.air.ui.activity.geo.GeoMapActivity;
import com.branoro.air.ui.beans.GeoLocation;
import com.branoro.air.ui.dialog.ACSettingDialog;
import com.branoro.air.ui.dialog.ItemSelectDialog;
import com.branoro.air.ui.tools.NoticeUtil;
import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.view.GeoRangeSelectDialog;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.api.BusinessApi;
import com.branoro.api.TransportManager;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.interfaces.LbsResponse;
import com.branoro.bean.base.DeviceBean;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;
import com.branoro.util.TemperatureUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Geofence page
 */
public class GeolocationActivity extends JBaseActivity {

    public static final String TAG = GeolocationActivity.class.getSimpleName() + "_Geofence";
    public static final String PAGE_KEY = "PAGE_KEY";
    public static final String PAGE_COME_FROM_ZONE = "PAGE_COME_FROM_ZONE";
    /**
     * Set in loadData from the launching intent; it picks the "deviceType" value sent to the
     * server.
     */
    private boolean mIsComeFromZone = false;
    public static final int REQUEST_CODE = 1;

    /**
     * Radius as a count in the selected unit, not in meters; it starts at 1 when nothing is
     * cached, and GeoDistanceTransformUtil converts it to meters for the map page and the server.
     */
    private int geoRadiusSelectedLabel = 1;
    /**
     * 0 shows the kilometer label in generateRangeResult; any other value shows the mile label.
     */
    private int geoUnit = 0;
    /**
     * Location text shown in tvLocation; the touch listeners on cbLeave and cbEnter check for
     * empty text to decide whether toggling is allowed.
     */
    private String geoLocation = "";

    /**
     * Used as the setting dialog's tag.
     */
    public static final int LEAVE = 1;
    public static final int ENTER = 2;

    private double geoLat;
    private double geoLng;
    /**
     * Power flags for the two actions, separate from the enable checkboxes; they are written to
     * the settings as "on" or "off" only at submit time.
     */
    private boolean isLeaveOn;
    private boolean isEnterOn;
    /**
     * Labels for ItemSelectDialog in initView: index 0 is "open" and index 1 is "close", which the
     * power dialogs map to on and off.
     */
    String[] powerItems;

    LinearLayout llGeolocation;
    TextView tvLocation;
    TextView tvMile;

    CheckBox cbGeolocation;
    CheckBox cbLeave;
    CheckBox cbEnter;

    RelativeLayout rlMile;
    RelativeLayout rlLeavePower;
    RelativeLayout rlLeaveSetting;
    RelativeLayout rlEnterPower;
    RelativeLayout rlEnterSetting;

    TextView tvPowerEnter;
    TextView tvSettingEnter;
    TextView tvPowerLeave;
    TextView tvSettingLeave;
    // test buttons, hidden in initView
    Button enterBtn;
    Button leaveBtn;

    /**
     * Both Settings objects are built through a throwaway outer GeoLocation, because Settings is
     * an inner class; they hold mode and wind speed in server form.
     */
    private GeoLocation.Settings leaveSetting = new GeoLocation().new Settings();
    private GeoLocation.Settings enterSetting = new GeoLocation().new Settings();

    /**
     * Decides the default temperature and the unit label; stays true unless loadData finds a
     * device status saying otherwise.
     */
    private boolean mIsCelsiusUnit = true;

    /**
     * One dialog serves both actions; its tag (LEAVE or ENTER) tells the confirm handler which
     * Settings object to update.
     */
    private ACSettingDialog mACSettingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_geolocation);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        super.loadData();
        // A DeviceStatus is Celsius when tempUnit is 0, and a ZoneControllerModel reports the unit
        // itself; any other status type, or a missing device, keeps the Celsius default.
        if (null != getIntent()) {
            boolean isComeFromZone = PAGE_COME_FROM_ZONE.equals(getIntent().getStringExtra(PAGE_KEY));
            if (isComeFromZone) {
                this.mIsComeFromZone = true;
            }
            if (null != getDevice()) {
                DeviceBean statusBean = getDevice().getStatus();
                if (null != statusBean) {
                    if (statusBean instanceof DeviceStatus) {
                        mIsCelsiusUnit = ((DeviceStatus) statusBean).tempUnit == 0;
                    }
                    if (statusBean instanceof ZoneControllerModel) {
                        mIsCelsiusUnit = ((ZoneControllerModel) statusBean).isCelsiusUnit();
                    }
                }
            }
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true);
        initTitle(R.string.tv_geolocation);
    }

    @Override
    public void initView() {
        // Order matters here: powerItems must exist before any power dialog opens, and the
        // settings dialog must exist before the confirm handler below refers to it.
        powerItems = new String[]{getString(R.string.open), getString(R.string.close)};
        llGeolocation = findViewById(R.id.llGeolocation);
        tvLocation = findViewById(R.id.tvLocation);
        tvMile = findViewById(R.id.tvMile);

        cbGeolocation = findViewById(R.id.cbGeolocation);
        cbLeave = findViewById(R.id.cbLeave);
        cbEnter = findViewById(R.id.cbEnter);

        rlLeavePower = findViewById(R.id.rlLeavePower);
        rlLeaveSetting = findViewById(R.id.rlLeaveSetting);
        rlEnterPower = findViewById(R.id.rlEnterPower);
        rlEnterSetting = findViewById(R.id.rlEnterSetting);
        rlMile = findViewById(R.id.rlMile);

        tvPowerEnter = findViewById(R.id.tvPowerEnter);
        tvSettingEnter = findViewById(R.id.tvSettingEnter);
        tvSettingLeave = findViewById(R.id.tvSettingLeave);
        tvPowerLeave = findViewById(R.id.tvPowerLeave);

        enterBtn = findViewById(R.id.enterBtn);
        leaveBtn = findViewById(R.id.leaveBtn);

        setACSettingDialog(new ACSettingDialog(this));
        // Confirm handler for the settings dialog: it converts the dialog's Schedule back to
        // server values and stores them in the Settings object chosen by the tag, then redraws
        // both summaries.
        getACSettingDialog().setOnClickListener((v) -> {
            Schedule schedule = getACSettingDialog().getSchedule();
            if (getACSettingDialog().getTag() == LEAVE) {
                if (leaveSetting != null) {
                    leaveSetting.setMode(GeoConvertUtil.modeToServerValue(schedule.getMode()));
                    leaveSetting.setWind_speed(GeoConvertUtil.windSpeedToServerValue(schedule.getWind()));
                    leaveSetting.setTemperature(schedule.getTemperature());
                }
            } else {
                if (enterSetting != null) {
                    enterSetting.setMode(GeoConvertUtil.modeToServerValue(schedule.getMode()));
                    enterSetting.setWind_speed(GeoConvertUtil.windSpeedToServerValue(schedule.getWind()));
                    enterSetting.setTemperature(schedule.getTemperature());
                }
            }
            refresh();
            getACSettingDialog().getDialog().dismiss();
        });

        // initLocation runs before the checked-change listener is attached further down, so its
        // setChecked calls fire no listener; that is why it sets row visibility itself.
        initLocation();


        // Returning true consumes every touch event, so the box can only toggle through
        // performClick on ACTION_UP, and only once a location has been chosen; otherwise a toast
        // asks for one.
        cbLeave.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (TextUtils.isEmpty(tvLocation.getText().toString())) {
                        showToast(getString(R.string.please_set_the_specified_location));
                    } else {
                        cbLeave.performClick();
                    }
                }
                return true;
            }
        });

        cbEnter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (TextUtils.isEmpty(tvLocation.getText().toString())) {
                        showToast(getString(R.string.please_set_the_specified_location));
                    } else {
                        cbEnter.performClick();
                    }
                }
                return true;
            }
        });

        // One shared listener handles all three boxes and switches on the view id.
        cbGeolocation.setOnCheckedChangeListener(onCheckedChangeListener);
        cbLeave.setOnCheckedChangeListener(onCheckedChangeListener);
        cbEnter.setOnCheckedChangeListener(onCheckedChangeListener);

        tvLocation.setOnClickListener(this);
        rlMile.setOnClickListener(this);
        rlLeavePower.setOnClickListener(this);
        rlLeaveSetting.setOnClickListener(this);
        rlEnterPower.setOnClickListener(this);
        rlEnterSetting.setOnClickListener(this);
        enterBtn.setOnClickListener(this);
        leaveBtn.setOnClickListener(this);

        // The test hint and the two test buttons are hidden; their click cases remain in onClick.
        findViewById(R.id.testTip).setVisibility(View.GONE);
        enterBtn.setVisibility(View.GONE);
        leaveBtn.setVisibility(View.GONE);
    }

    /**
     * Loads the cached GeoLocation for the current appliance id; when nothing is cached the fields
     * keep their defaults. Any exception, for example from a null device, is logged and leaves the
     * page partly filled.
     */
    private void initLocation() {
        try {
            GeoLocation geoLocation = GeoCache.getInstance().getGeoLocation(getDevice().getApplianceInfo().getApplianceId());
            if (geoLocation != null) {
                geoUnit = geoLocation.getRange_unit();
                // Turns the cached range and unit back into the label count that the range dialog
                // and generateRangeResult use.
                geoRadiusSelectedLabel = GeoDistanceTransformUtil.transformMileOrKilometer(geoLocation.getRange(), geoLocation.getRange_unit());
                this.geoLocation = geoLocation.getLocation();
                // Empty coordinates parse as 0 instead of throwing.
                this.geoLng = Double.parseDouble(TextUtils.isEmpty(geoLocation.getLng()) ? "0" : geoLocation.getLng());
                this.geoLat = Double.parseDouble(TextUtils.isEmpty(geoLocation.getLat()) ? "0" : geoLocation.getLat());
                boolean isGeoOn = geoLocation.getStatus() == 1;
                this.cbGeolocation.setChecked(isGeoOn);
                llGeolocation.setVisibility(isGeoOn ? View.VISIBLE : View.GONE);
                tvMile.setText(generateRangeResult(geoRadiusSelectedLabel, geoUnit));
                tvLocation.setText(this.geoLocation);
                GeoLocation.Settings leave = geoLocation.getLeave();
                // With power "on" the cached leave values are copied. With power off, or no leave
                // block at all, defaults are used: 26 degrees (converted when the unit is
                // Fahrenheit), wind 40 and mode "cool". So later turning power on starts the
                // dialog from sane values.
                if (leave != null) {
                    this.isLeaveOn = "on".equals(leave.getPower());
                    this.leaveSetting.setEnable(leave.getEnable());
                    this.leaveSetting.setPower(leave.getPower());
                    if (isLeaveOn) {
                        this.leaveSetting.setWind_speed(leave.getWind_speed());
                        this.leaveSetting.setTemperature(leave.getTemperature());
                        this.leaveSetting.setMode(leave.getMode());
                    } else {
                        this.leaveSetting.setTemperature(getDefaultTemp());
                        this.leaveSetting.setWind_speed(getDefaultWindSpeed());
                        this.leaveSetting.setMode(getDefaultMode());
                    }
                } else {
                    this.isLeaveOn = false;
                    this.leaveSetting.setEnable(0);
                    this.leaveSetting.setPower("off");
                    this.leaveSetting.setTemperature(getDefaultTemp());
                    this.leaveSetting.setWind_speed(getDefaultWindSpeed());
                    this.leaveSetting.setMode(getDefaultMode());
                }
                // The settings row needs all three: a leave block, enable == 1 and power "on".
                this.cbLeave.setChecked(leave != null && leave.getEnable() == 1);
                this.rlLeavePower.setVisibility(leave != null && leave.getEnable() == 1 ? View.VISIBLE : View.GONE);
                this.tvPowerLeave.setText(leave != null && "on".equals(leave.getPower()) ? R.string.open : R.string.close);
                this.rlLeaveSetting.setVisibility(leave != null && leave.getEnable() == 1 && isLeaveOn ? View.VISIBLE : View.GONE);
                // Zero temperature or wind on the cached object is replaced with defaults before
                // formatting. generateTemp then converts the temperature to the unit shown.
                if (leave != null) {
                   if (leave.getTemperature() == 0) {
                       leave.setTemperature(getDefaultTemp());
                   }
                   if (leave.getWind_speed() == 0) {
                       leave.setWind_speed(getDefaultWindSpeed());
                   }
                   String settingLeaveText = GeoConvertUtil.modeToUIText(leave.getMode())
                           + " " + generateTemp(leave.getTemperature(), !mIsCelsiusUnit )
                           + " " + GeoConvertUtil.windSpeedToUIText(leave.getWind_speed());
                    this.tvSettingLeave.setText(settingLeaveText);
                }
                GeoLocation.Settings enter = geoLocation.getEnter();
                // Same rules as the leave block above, applied to the enter settings and their
                // views.
                if (enter != null) {
                    this.isEnterOn = "on".equals(enter.getPower());
                    this.enterSetting.setEnable(enter.getEnable());
                    this.enterSetting.setPower(enter.getPower());
                    if (isEnterOn) {
                        this.enterSetting.setWind_speed(enter.getWind_speed());
                        this.enterSetting.setTemperature(enter.getTemperature());
                        this.enterSetting.setMode(enter.getMode());
                    } else {
                        this.enterSetting.setTemperature(getDefaultTemp());
                        this.enterSetting.setWind_speed(getDefaultWindSpeed());
                        this.enterSetting.setMode(getDefaultMode());
                    }
                } else {
                    this.isEnterOn = false;
                    this.enterSetting.setEnable(0);
                    this.enterSetting.setPower("off");
                    this.enterSetting.setTemperature(getDefaultTemp());
                    this.enterSetting.setWind_speed(getDefaultWindSpeed());
                    this.enterSetting.setMode(getDefaultMode());
                }
                this.cbEnter.setChecked(enter != null && enter.getEnable() == 1);
                this.rlEnterPower.setVisibility(enter != null && enter.getEnable() == 1 ? View.VISIBLE : View.GONE);
                this.tvPowerEnter.setText(enter != null && "on".equals(enter.getPower()) ? R.string.open : R.string.close);
                this.rlEnterSetting.setVisibility(enter != null && enter.getEnable() == 1 && isEnterOn ? View.VISIBLE : View.GONE);
                if (enter != null) {
                    if (enter.getTemperature() == 0) {
                        enter.setTemperature(getDefaultTemp());
                    }
                    if (enter.getWind_speed() == 0) {
                        enter.setWind_speed(getDefaultWindSpeed());
                    }
                    String settingEnterText = GeoConvertUtil.modeToUIText(enter.getMode())
                            + " " + generateTemp(enter.getTemperature(), !mIsCelsiusUnit )
                            + " " + GeoConvertUtil.windSpeedToUIText(enter.getWind_speed());
                    this.tvSettingEnter.setText(settingEnterText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds "<label> <unit name>" and adds "s" only when label is greater than 1. For example,
     * label 3 with unit 1 gives "3 " + the mile string + "s", while label 1 with unit 0 gives "1 "
     * + the kilometer string.
     */
    private String generateRangeResult(int label, int unit) {
        StringBuilder sb = new StringBuilder();
        if (unit == 0) {
            sb.append(getResources().getString(R.string.tv_kilometer));
        } else {
            sb.append(getResources().getString(R.string.tv_mile));
        }
        if (label > 1) {
            sb.append("s");
        }
        return String.format("%d %s", label, sb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLocation: {
                toLocationMapPage();
            }
            break;
            case R.id.enterBtn:
                testEnter();
                break;
            // The top-left bar button saves, the same as onBackPressed.
            case R.id.layout_top_left:
                submitDataToServer();
                break;
            case R.id.leaveBtn:
                testLeave();
                break;
            case R.id.rlMile:
                // The dialog gets a zero-based index (label minus 1) and a flipped unit flag (0
                // becomes 1, anything else 0). onConfirm stores position and unit as they come
                // back and redraws tvMile with them.
                new GeoRangeSelectDialog(this, geoRadiusSelectedLabel - 1, geoUnit != 0 ? 0 : 1) {
                    @Override
                    public void onConfirm(int position, int unit) {
                        tvMile.setText(generateRangeResult(position, unit));
                        geoRadiusSelectedLabel = position;
                        geoUnit = unit;
                        dismiss();
                    }
                }.show();
                break;
            case R.id.rlLeavePower:
                // The first selection is index 0 when power is on and index 1 when off, matching
                // the order of powerItems. Choosing 0 turns power on and shows the settings row.
                new ItemSelectDialog(GeolocationActivity.this, isLeaveOn ? 0 : 1, powerItems, getString(R.string.power)) {
                    @Override
                    public void onConfirm(int which) {
                        if (which == 0) {
                            rlLeaveSetting.setVisibility(View.VISIBLE);
                            tvPowerLeave.setText(R.string.open);
                            isLeaveOn = true;
                        } else {
                            rlLeaveSetting.setVisibility(View.GONE);
                            tvPowerLeave.setText(R.string.close);
                            isLeaveOn = false;
                        }
                        dismiss();
                    }
                }.show();
                break;
            case R.id.rlEnterPower:
                new ItemSelectDialog(GeolocationActivity.this, isEnterOn ? 0 : 1, powerItems, getString(R.string.power)) {
                    @Override
                    public void onConfirm(int which) {
                        if (which == 0) {
                            rlEnterSetting.setVisibility(View.VISIBLE);
                            tvPowerEnter.setText(R.string.open);
                            isEnterOn = true;
                        } else {
                            rlEnterSetting.setVisibility(View.GONE);
                            tvPowerEnter.setText(R.string.close);
                            isEnterOn = false;
                        }
                        dismiss();
                    }
                }.show();
                break;
            case R.id.rlLeaveSetting:
                showSettingDialog(LEAVE);
                break;
            case R.id.rlEnterSetting:
                showSettingDialog(ENTER);
                break;
        }
    }

    /**
     * Passes the radius in meters to the map page; a result of 0 or less falls back to 1600. The
     * chosen place returns through onActivityResult under REQUEST_CODE.
     */
    private void toLocationMapPage() {
        Intent intent = new Intent(GeolocationActivity.this, GeoMapActivity.class);
        int distance = GeoDistanceTransformUtil.transformMeter(geoRadiusSelectedLabel, geoUnit);
        intent.putExtra("geo_radius", distance <= 0 ? 1600 : distance);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The tag must be set before showSettingsDialog, which reads it to pick the leave or enter
     * settings.
     */
    private void showSettingDialog(int tag) {
        getACSettingDialog().setTag(tag);
        showSettingsDialog();
    }

    public ACSettingDialog getACSettingDialog() {
        return mACSettingDialog;
    }

    public void setACSettingDialog(ACSettingDialog ACSettingDialog) {
        mACSettingDialog = ACSettingDialog;
    }

    /**
     * Reads the current device from the application on every call, so all methods act on whichever
     * device is current at that moment.
     */
    public Device getDevice() {
        return App.getInstance().getCurrentDevice();
    }


    /**
     * Fills the dialog's Schedule from the chosen Settings, mapping mode and wind to UI values.
     * Zero temperature or wind are replaced by defaults, and those defaults are written back into
     * the Settings. The confirm handler in initView reverses the mapping.
     */
    private void showSettingsDialog() {
        if (getACSettingDialog() == null) {
            setACSettingDialog(new ACSettingDialog(this));
        }
        boolean isLeave = getACSettingDialog().getTag() == LEAVE;
        if (isLeave) {
            if (leaveSetting != null) {
                Schedule schedule = new Schedule();
                schedule.setMode(GeoConvertUtil.modeToUIValue(leaveSetting.getMode()));
                if (leaveSetting.getTemperature() == 0) {
                    leaveSetting.setTemperature(getDefaultTemp());
                }
                if (leaveSetting.getWind_speed() == 0) {
                    leaveSetting.setWind_speed(getDefaultWindSpeed());
                }
                schedule.setTemperature(leaveSetting.getTemperature());
                schedule.setWind(GeoConvertUtil.windSpeedToUIValue(leaveSetting.getWind_speed()));
                getACSettingDialog().setSchedule(schedule);
            }
        } else {
            if (enterSetting != null) {
                Schedule schedule = new Schedule();
                schedule.setMode(GeoConvertUtil.modeToUIValue(enterSetting.getMode()));
                if (enterSetting.getTemperature() == 0) {
                    enterSetting.setTemperature(getDefaultTemp());
                }
                if (enterSetting.getWind_speed() == 0) {
                    enterSetting.setWind_speed(getDefaultWindSpeed());
                }
                schedule.setTemperature(enterSetting.getTemperature());
                schedule.setWind(GeoConvertUtil.windSpeedToUIValue(enterSetting.getWind_speed()));
                getACSettingDialog().setSchedule(schedule);
            }
        }
        // Falls back to an empty Schedule so builderDialog always has one.
        if (getACSettingDialog().getSchedule() == null) {
            Schedule schedule = new Schedule();
            getACSettingDialog().setSchedule(schedule);
        }
        getACSettingDialog().builderDialog();
        // The confirm button is looked up only after builderDialog, whose view contains it.
        TextView confirmTextView = getACSettingDialog().getView().findViewById(R.id.confirm_btn);
        confirmTextView.setText(R.string.confirm);
    }

    /**
     * Default is 26 °C; for Fahrenheit the converter's string result is parsed as an int.
     */
    private int getDefaultTemp() {
        int temp = 26;
        if (!mIsCelsiusUnit) {
            temp = Integer.parseInt(TemperatureUtil.centigrade2Fahrenheit(temp + ".0"));
        }
        return temp;
    }

    // Values above 50 are taken as Fahrenheit, others as Celsius; converts when the display unit differs
    private String generateTemp(int temp, boolean isSwitch) {
        // With isSwitch false (Celsius display), a stored 78 counts as Fahrenheit and is converted
        // down. With isSwitch true, a stored 26 counts as Celsius and is converted up. Either way
        // a trailing ".0" or ".5" is cut off, so "25.5" becomes 25. The dialog then formats the
        // whole number.
        if (temp > 50) {
            if (!isSwitch) {
                String converted = TemperatureUtil.fahrenheit2Centigrade(temp + ".0");
                temp = Integer.valueOf(converted.replace(".0", "").replace(".5", ""));
            }
        } else if (isSwitch) {
            String converted = TemperatureUtil.centigrade2Fahrenheit(temp + ".0");
            temp = Integer.valueOf(converted.replace(".0", "").replace(".5", ""));
        }
        // Depends on mACSettingDialog, which initView creates before initLocation calls this.
        return getACSettingDialog().getTempContentDisplay(temp);
    }

    @Override
    public void refresh() {
        super.refresh();
        if (leaveSetting != null) {
            String settingLeaveText = GeoConvertUtil.modeToUIText(leaveSetting.getMode())
                    + " " + leaveSetting.getTemperature()
                    + (mIsCelsiusUnit ? getString(R.string.celsius_label) : getString(R.string.fahrenheit_label))
                    + " " + GeoConvertUtil.windSpeedToUIText(leaveSetting.getWind_speed());
            this.tvSettingLeave.setText(settingLeaveText);
        }
        if (enterSetting != null) {
            String settingEnterText = GeoConvertUtil.modeToUIText(enterSetting.getMode())
                    + " " + enterSetting.getTemperature()
                    + (mIsCelsiusUnit ? getString(R.string.celsius_label) : getString(R.string.fahrenheit_label))
                    + " " + GeoConvertUtil.windSpeedToUIText(enterSetting.getWind_speed());
            this.tvSettingEnter.setText(settingEnterText);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the map page updates location and coordinates; missing lat
        // or lng extras become 0.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            this.geoLocation = data.getStringExtra("location");
            this.geoLat = data.getDoubleExtra("lat", 0);
            this.geoLng = data.getDoubleExtra("lng", 0);
            this.tvLocation.setText(geoLocation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press saves and does not call the superclass. The page closes only in the request
        // callbacks, so if submitting throws before the request, the page stays open.
        submitDataToServer();
    }

    /**
     * Gathers the state of the page into a new GeoLocation. Enable comes from the checkboxes,
     * power from isLeaveOn and isEnterOn, and the range is converted to meters while the unit is
     * sent alongside. leaveSetting and enterSetting are passed in themselves, so their enable and
     * power fields are updated here too.
     */
    private void submitDataToServer() {
        try {
            GeoLocation geoLocation = new GeoLocation();
            geoLocation.setStatus(cbGeolocation.isChecked() ? 1 : 0);
            geoLocation.setApplianceId(getDevice().getApplianceInfo().getApplianceId());
            geoLocation.setUserId(Content.userInfo.getId());
            geoLocation.setLocation(this.geoLocation);
            geoLocation.setRange(GeoDistanceTransformUtil.transformMeter(geoRadiusSelectedLabel, geoUnit));
            geoLocation.setRange_unit(geoUnit);
            geoLocation.setLng(String.valueOf(this.geoLng));
            geoLocation.setLat(String.valueOf(this.geoLat));
            leaveSetting.setEnable(cbLeave.isChecked() ? 1 : 0);
            leaveSetting.setPower(isLeaveOn ? "on" : "off");
            geoLocation.setLeave(leaveSetting);
            enterSetting.setEnable(cbEnter.isChecked() ? 1 : 0);
            enterSetting.setPower(isEnterOn ? "on" : "off");
            geoLocation.setEnter(enterSetting);
            setGeoLocation(geoLocation);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds the request as two JSON strings, the service path and the body, and sends them
     * through TransportManager with a loading indicator shown. If building the JSON throws, the
     * error is logged and whatever was already added is still sent.
     */
    private void setGeoLocation(GeoLocation geoLocation) {
        showLoad();
        JSONObject dataObj = new JSONObject();
        JSONObject bodyObj = new JSONObject();
        try {
            dataObj.put("serviceUrl", "/orac-airapp/lbs/setDeviceConfig");
            bodyObj.put("applianceId", geoLocation.getApplianceId());
            bodyObj.put("userId", geoLocation.getUserId());
            bodyObj.put("status", geoLocation.getStatus());
            bodyObj.put("location", geoLocation.getLocation());
            bodyObj.put("range", geoLocation.getRange());
            bodyObj.put("rangeUnit", geoLocation.getRange_unit());
            bodyObj.put("lat", geoLocation.getLat());
            bodyObj.put("lng", geoLocation.getLng());
            // The device type depends only on whether the intent came from the zone page.
            bodyObj.put("deviceType", this.mIsComeFromZone ? "44" : "AC");
            // leave
            if (geoLocation.getLeave() != null) {
                JSONObject leaveObj = new JSONObject();
                GeoLocation.Settings leave = geoLocation.getLeave();
                leaveObj.put("enable", leave.getEnable());
                // A disabled action sends only "enable". An enabled one adds "power", and
                // temperature, wind speed and lower-cased mode go out only when power is "on".
                if (leave.getEnable() == 1) {
                    leaveObj.put("power", leave.getPower());
                    if ("on".equals(leave.getPower())) {
                        leaveObj.put("temperature", leave.getTemperature());
                        leaveObj.put("wind_speed", leave.getWind_speed());
                        leaveObj.put("mode", leave.getMode().toLowerCase());
                    }
                }
                bodyObj.put("leave", leaveObj);
            }
            // enter
            if (geoLocation.getEnter() != null) {
                JSONObject enterObj = new JSONObject();
                GeoLocation.Settings enter = geoLocation.getEnter();
                enterObj.put("enable", enter.getEnable());
                if (enter.getEnable() == 1) {
                    enterObj.put("power", enter.getPower());
                    if ("on".equals(enter.getPower())) {
                        enterObj.put("temperature", enter.getTemperature());
                        enterObj.put("wind_speed", enter.getWind_speed());
                        enterObj.put("mode", enter.getMode().toLowerCase());
                    }
                }
                bodyObj.put("enter", enterObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
        String url = dataObj.toString();
        String request = bodyObj.toString();
        L.i(TAG, "setGeoLocation url : " + url + "rquest : " + request);
        TransportManager.getInstance().executeRequest("0x01", url, request,
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        L.i(TAG, errorMessage.toString());
                        hideLoad();
                        ToastUtil.show(GeolocationActivity.this, errorMessage.getErrorMessage());
                        finish();
                    }


                    @Override
                    public void onComplete(Bundle bundle) {
                        L.i(TAG, bundle.toString());
                        hideLoad();
                        // The reply is read from the "data" entry as a JSON string. Only errCode
                        // "0" updates GeoCache, posts the sticky GeoEvent and sets RESULT_OK. Any
                        // other code just finishes. A parse failure is logged and the page stays
                        // open with loading hidden.
                        String data = (String) bundle.get("data");
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String code = jsonObject.getString("errCode");
                            if (code.equals("0")) {
                                GeoCache.getInstance().putGeoLocation(geoLocation.getApplianceId(), geoLocation);
                                EventBus.getDefault().postSticky(new GeoEvent(getDevice().getApplianceInfo().getApplianceId()));
                                L.i(TAG, "setGeoLocation onComplete:" + data);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            L.e(TAG, e.getMessage());
                        }
                    }
                });
    }

    /**
     * For cbGeolocation, unchecking makes the whole block INVISIBLE, while initLocation uses GONE.
     * For leave and enter, the power row follows the checkbox and the settings row also needs the
     * power flag to be on.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cbGeolocation:
                    llGeolocation.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                    break;
                case R.id.cbLeave:
                    rlLeavePower.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    if (isChecked) {
                        rlLeaveSetting.setVisibility(isLeaveOn ? View.VISIBLE : View.GONE);
                    } else {
                        rlLeaveSetting.setVisibility(View.GONE);
                    }
                    break;
                case R.id.cbEnter:
                    rlEnterPower.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    if (isChecked) {
                        rlEnterSetting.setVisibility(isEnterOn ? View.VISIBLE : View.GONE);
                    } else {
                        rlEnterSetting.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Sends an "enter" execute for the current device and user; a notice response becomes a system
     * notification. It is reached only through the hidden test button.
     */
    private void testEnter() {
        try {
            BusinessApi.getInstance().sendLbsExecute(getDevice().getDeviceId(), Content.userInfo.getId(), "enter", new LbsResponse() {
                @Override
                public void onNoticeResponse(String title, String mesSageBody) {
                    NoticeUtil.sendNotification(ContextUtil.getApplicationContext(), title, mesSageBody);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Same as testEnter but sends "leave".
     */
    private void testLeave() {
        try {
            BusinessApi.getInstance().sendLbsExecute(getDevice().getDeviceId(), Content.userInfo.getId(), "leave", new LbsResponse() {
                @Override
                public void onNoticeResponse(String title, String mesSageBody) {
                    NoticeUtil.sendNotification(ContextUtil.getApplicationContext(), title, mesSageBody);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    /**
     * Default mode and wind speed in server form, used when a Settings object lacks values or
     * power is off.
     */
    private String getDefaultMode() {
        return "cool";
    }

    private int getDefaultWindSpeed() {
        return 40;
    }
}
