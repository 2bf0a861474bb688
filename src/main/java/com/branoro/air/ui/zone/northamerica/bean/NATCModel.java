/*
 * Keeps the app-side state of a climate zone device and turns user actions into JSON control
 * commands. initZoneModel copies a NATCStatus into plain fields and derives the allowed setpoint
 * ranges, the supported-mode flags and the displayed mode. Each control method stamps
 * mCurrentControlRequestId and sends a JSON fragment through NATCLuaParseHelper.control.
 * isNeedUpdateUI compares that stamp with the id of the latest cached query, so a query result
 * only reaches the UI when it is newer than the last control. Preset matching keeps the quick
 * change scene in step with the current mode and setpoints, and the tip builders turn the running
 * vacation or weekly schedule index into display text.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.branoro.air.ui.R;
import com.branoro.air.ui.lua.LuaParseHelper;
import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.air.ui.zone.freshair.CmdCallback;
import com.branoro.air.ui.zone.northamerica.event.ControlInRefrigerantErrorEvent;
import com.branoro.air.ui.zone.northamerica.event.UpdateQuickChangeStatusEvent;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.air.ui.zone.northamerica.lua.NATCStatus;
import com.branoro.air.ui.zone.northamerica.utils.DateTimeFormatUtil;
import com.branoro.basic.utils.DynamicToStringUtil;
import com.branoro.bean.base.DeviceBean;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NATCModel extends DeviceBean {
    public static final String TAG = "NATCModel";

    /**
     * Outer setpoint bounds for each unit. initZoneModel picks one pair by isCelsiusUnit and then
     * narrows the per-mode ranges from it.
     */
    public static final int MIN_TEMP_C = 16;
    public static final int MAX_TEMP_C = 30;
    public static final int MIN_TEMP_F = 60;
    public static final int MAX_TEMP_F = 86;

    /**
     * Status object this model was built from. generateLuaStatus and covertModeToLua write back
     * into it, so initZoneModel must run before either of them.
     */
    private NATCStatus mZoneStatus;
    private boolean mIsDeviceOffline = false;
    private boolean mIsRequestTimeout = false;

    /**
     * setErrorMsg rewrites errorCode whenever the message changes. A non-empty errorCode makes
     * controlPower post an error event first.
     */
    private String errorMsg = "";
    private String errorCode = "";

    /**
     * Capability flags that initZoneModel overwrites. Until it runs, every mode counts as enabled.
     */
    private boolean is24VProtocol = false;
    private boolean isHaveHalfPoint = false;
    private boolean isHavePTC = false;
    private boolean isHaveSmartDry = false;
    private boolean enableAutoMode = true;
    private boolean enableHeatMode = true;
    private boolean enableCoolMode = true;
    private boolean enableFanMode = true;
    private boolean enableEmergencyHeatMode = true;
    private boolean enablePowerOffMode = true;
    private boolean isOnlySingleHeatMode = false;
    private boolean isOnlySingleCoolMode = false;

    private boolean isCelsiusUnit = true;
    private boolean is24Hour = false;
    private boolean power = false;
    private int humidityInZone;
    private int tempInZone;
    private int tempSet;
    private int tempSetHeatInDual;
    private int tempSetCoolInDual;
    /**
     * Holds -1 unless the device reports one of the four running states that initZoneModel maps.
     */
    private int actualRunningMode = -1;

    /**
     * Ranges derived in initZoneModel. The auto* pairs are for the single-setpoint case and the
     * autoCool/autoHeat pairs are for a dual zone.
     */
    private int deadBand;
    private int coolMax;
    private int coolMin;
    private int heatMax;
    private int heatMin;
    private int autoMax;
    private int autoMin;
    private int autoCoolMax;
    private int autoCoolMin;
    private int autoHeatMax;
    private int autoHeatMin;

    /**
     * Inputs to the range calculation: the unit bounds plus the device's own cool minimum and heat
     * maximum.
     */
    private int maxTempConstant;
    private int minTempConstant;
    private int minCoolConstant;
    private int maxHeatConstant;

    /**
     * Displayed mode index. It uses the device mode numbers except that 6 stands for mode 4 with
     * only the separate PTC switch on.
     */
    private int mode = 2;
    private int fanSpeed = 1;
    private boolean isDualTempZone = false;
    private boolean isPtcOn;
    private boolean isSinglePtcOn;
    private boolean tempZoneRangeSwitch = false;
    private boolean isSmartDryOn;
    private boolean isAutoOffEnable;
    private boolean indoorFanRunStatus;
    private boolean compressorRunStatus;
    private String firmwareVersion;
    private String lcdVersion;
    private int mLastMode = -1;
    /**
     * Indices of the running and next schedule entry and the running vacation. -1 and 255 both
     * mean none.
     */
    private int currentExecuteWeeklyTimeIndex = -1;
    private int waitExecuteWeeklyTimeIndex = -1;
    private int currentExecuteVacationIndex = -1;
    /**
     * 0 means no quick change scene. hasMatchPresetList sets 1 to 3 from the ids of presets "0" to
     * "2".
     */
    private int quickChangeSceneSet = -1;
    private int emergencyHeatIconType = 0;
    private int zeroCrossFlag = -1;

    /**
     * Start empty, but the setters accept any list, including null. The readers check for null and
     * empty before iterating.
     */
    private List<VacationBean> mVacationListData = new ArrayList<>();
    private List<PresetBean> mPresetListData = new ArrayList<>();
    private List<NATCScheduleListBean> mScheduleListData = new ArrayList<>();

    /**
     * Request ids compared by isNeedUpdateUI. Control calls write the first and the cache-query
     * callback writes the second.
     */
    private long mCurrentControlRequestId;
    private long mCacheQueryRequestId;

    private Device device;
    private String deviceApplianceId;
    private String deviceSubType;
    private String deviceSN;

    public boolean is24VProtocol() {
        return is24VProtocol;
    }

    public boolean isOnlySingleHeatMode() {
        return isOnlySingleHeatMode;
    }

    public boolean isOnlySingleCoolMode() {
        return isOnlySingleCoolMode;
    }

    public boolean isEnableAutoMode() {
        return enableAutoMode;
    }

    public boolean isEnableHeatMode() {
        return enableHeatMode;
    }

    public boolean isEnableCoolMode() {
        return enableCoolMode;
    }

    public boolean isEnableFanMode() {
        return enableFanMode;
    }

    public boolean isEnableEmergencyHeatMode() {
        return enableEmergencyHeatMode;
    }

    public boolean isEnablePowerOffMode() {
        return enablePowerOffMode;
    }

    public boolean isHaveHalfPoint() {
        return isHaveHalfPoint;
    }

    public boolean isHavePTC() {
        return isHavePTC;
    }

    public boolean isHaveSmartDry() {
        return isHaveSmartDry;
    }

    public boolean isCelsiusUnit() {
        return isCelsiusUnit;
    }

    public boolean is24Hour() {
        return is24Hour;
    }

    public int getHumidityInZone() {
        return humidityInZone;
    }

    public int getTempInZone() {
        return tempInZone;
    }

    public boolean isDualTempZone() {
        return isDualTempZone;
    }

    public boolean getPower() {
        return power;
    }

    public void setPower(boolean isPowerOn) {
        this.power = isPowerOn;
    }

    public int getFanSpeedIndex() {
        return fanSpeed;
    }

    public void setFanSpeedIndex(int index) {
        this.fanSpeed = index;
    }

    public int getModeIndex() {
        return mode;
    }

    public void setModeIndex(int index) {
        this.mode = index;
    }

    public int getDeadBand() {
        return deadBand;
    }

    public boolean getTempZoneRangeSwitch() {
        return tempZoneRangeSwitch;
    }

    public int getEmergencyHeatIconType() {
        return emergencyHeatIconType;
    }

    /**
     * Only mode 1 in a dual zone keeps a separate heat setpoint. Every other case shares tempSet
     * with getCoolTempSet.
     */
    public int getHeatTempSet() {
        if (isDualTempZone) {
            if (mode == 1) {
                return tempSetHeatInDual;
            } else {
                return tempSet;
            }
        } else {
            return tempSet;
        }
    }

    public int getCoolTempSet() {
        if (isDualTempZone) {
            if (mode == 1) {
                return tempSetCoolInDual;
            } else {
                return tempSet;
            }
        } else {
            return tempSet;
        }
    }
    /**
     * Example: with a control stamped 100, a query id of 120 returns true, while 100 or 90 returns
     * false. This keeps a stale query from overwriting a value the user just changed.
     */
    public boolean isNeedUpdateUI() {
        L.d("NATC isNeedUpdateUI", "currentRequestId:" + mCurrentControlRequestId);
        L.d("NATC isNeedUpdateUI", "mCacheQueryRequestId:" + mCacheQueryRequestId);
        if (mCurrentControlRequestId < mCacheQueryRequestId) {
            L.d("NATC isNeedUpdateUI", "true");
            return true;
        } else {
            L.d("NATC isNeedUpdateUI", "false");
            return false;
        }
    }

    @Override
    public void setCacheQueryRequestId(long requestId) {
        // A query result arriving counts as the device being reachable, so the offline flag is
        // cleared at the same time.
        this.mCacheQueryRequestId = requestId;
        setIsDeviceOffline(false);
    }

    public void setIsDeviceOffline(boolean isOffline) {
        this.mIsDeviceOffline = isOffline;
    }

    public boolean isRequestTimeout() {
        return mIsRequestTimeout;
    }

    public void setIsRequestTimeout(boolean mIsRequestTimeout) {
        this.mIsRequestTimeout = mIsRequestTimeout;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorMsg(String msg) {
        this.errorMsg = msg;
        // Only the two refrigerant messages produce a code. Any other message, null included,
        // leaves errorCode null, and controlPower treats that as no error.
        errorCode = null;
        if ("refrigerant_sensor_concentration_fault".equals(msg)) {
            errorCode = "EHC1";
        } else if ("over_range_and_leakage_fault".equals(msg)) {
            errorCode = "EHC2";
        }
    }

    public boolean isDeviceOffline() {
        return mIsDeviceOffline;
    }

    /**
     * Truncates toward zero, so 23.5 gives 23 and -0.5 gives 0.
     */
    public static int getSetTempInt(float temp) {
        return Float.valueOf(temp).intValue();
    }

    /**
     * Returns the first decimal digit. For 23.5: (23.5 - 23) * 10 = 5.0, which gives 5.
     */
    public static int getSetTempDot(float temp) {
        return Float.valueOf((temp - Float.valueOf(temp).intValue()) * 10).intValue();
    }

    public int getTempSet() {
        return tempSet;
    }

    public void setTempSet(int tempSet) {
        this.tempSet = tempSet;
    }

    public int getTempSetHeatInDual() {
        return tempSetHeatInDual;
    }

    public void setTempSetHeatInDual(int tempSetHeatInDual) {
        this.tempSetHeatInDual = tempSetHeatInDual;
    }

    public int getTempSetCoolInDual() {
        return tempSetCoolInDual;
    }

    public void setTempSetCoolInDual(int tempSetCoolInDual) {
        this.tempSetCoolInDual = tempSetCoolInDual;
    }

    /**
     * The float overloads drop the fraction through getSetTempInt, so 24.5 is stored as 24.
     */
    public void setTempSet(float tempSet) {
        this.tempSet = getSetTempInt(tempSet);
    }

    public void setTempSetHeatInDual(float tempSetHeat) {
        this.tempSetHeatInDual = getSetTempInt(tempSetHeat);
    }

    public void setTempSetCoolInDual(float tempSetCool) {
        this.tempSetCoolInDual = getSetTempInt(tempSetCool);
    }

    public int getLastMode() {
        return mLastMode;
    }

    public int getQuickChangeSceneSet() {
        return quickChangeSceneSet;
    }

    public void setQuickChangeSceneSet(int quickChangeSceneSet) {
        this.quickChangeSceneSet = quickChangeSceneSet;
    }

    public List<VacationBean> getVacationListData() {
        return mVacationListData;
    }

    public void setVacationListData(List<VacationBean> vacationListData) {
        this.mVacationListData = vacationListData;
    }

    public List<PresetBean> getPresetListData() {
        return mPresetListData;
    }

    public void setPresetListData(List<PresetBean> presetListData) {
        this.mPresetListData = presetListData;
        // Re-marks the selected presets against the current state without sending a scene, except
        // the scene-reset command when nothing matches. The posted event then lets listeners
        // redraw quick change.
        hasMatchPresetList(mPresetListData, false);
        EventBus.getDefault().post(new UpdateQuickChangeStatusEvent());
    }

    public List<NATCScheduleListBean> getScheduleListData() {
        return mScheduleListData;
    }

    public void setScheduleListData(List<NATCScheduleListBean> scheduleListData) {
        this.mScheduleListData = scheduleListData;
    }

    public int getZeroCrossFlag() {
        return zeroCrossFlag;
    }

    public NATCModel() {}

    public NATCModel(NATCStatus natcStatus) {
        initZoneModel(natcStatus);
    }

    public void initZoneModel (NATCStatus zoneStatus) {
        mZoneStatus = zoneStatus;
        // The status encodes unit and clock as 0 for Celsius and for 24-hour. The PTC and
        // smart-dry tags use 1 for present.
        isCelsiusUnit = zoneStatus.getStatus().getTemperature_unit() == 0 ? true : false;
        is24Hour = zoneStatus.getStatus().getHour_clock() == 0 ? true : false;
        isHavePTC = zoneStatus.getStatus().getPtc_tag() == 1 ? true : false;
        isHaveSmartDry = zoneStatus.getStatus().getSmart_dry_tag() == 1 ? true : false;
        isDualTempZone = zoneStatus.getStatus().getTemperature_zone_status() == 1;
        deadBand = zoneStatus.getStatus().getDeadband_range();
        humidityInZone = zoneStatus.getStatus().getScreen_humidity_sensor_value();
        tempInZone = zoneStatus.getStatus().getScreen_temperature_sensor_value();
        tempSet = zoneStatus.getStatus().getTemperature();
        fanSpeed = NATCLuaParseHelper.convertWindSpeedToModel(zoneStatus.getStatus().getWind_speed());
        // isPtcOn and isSinglePtcOn must be set before covertModeToModel on the mode line, because
        // that method reads them to choose between mode 4 and mode 6.
        isPtcOn = LuaParseHelper.covertOnOFFToModel(zoneStatus.getStatus().getPtc());
        isSinglePtcOn = zoneStatus.getStatus().getSeparate_ptc_mode_switch() == 1;
        power = ZoneLuaParseHelper.covertPowerToModel(zoneStatus.getStatus().getPower());
        mode = covertModeToModel(zoneStatus.getStatus().getMode());
        // minCoolConstant, maxHeatConstant and deadBand are read before the range block below,
        // which depends on them.
        minCoolConstant = zoneStatus.getStatus().getMin_cool_value();
        maxHeatConstant = zoneStatus.getStatus().getMax_heat_value();
        tempZoneRangeSwitch = zoneStatus.getStatus().getTemperature_zone_range_switch() == 1;

        if (isCelsiusUnit) {
            minTempConstant = MIN_TEMP_C;
            maxTempConstant = MAX_TEMP_C;
        } else {
            minTempConstant = MIN_TEMP_F;
            maxTempConstant = MAX_TEMP_F;
        }
        // With the range switch on, cool is bounded below by the device's minimum cool value and
        // heat above by its maximum heat value. With it off, both span the full unit range.
        if (tempZoneRangeSwitch) {
            if (isDualTempZone) {
                coolMax = maxTempConstant;
                coolMin = minCoolConstant;
                heatMax = maxHeatConstant;
                heatMin = minTempConstant;
                autoCoolMax = coolMax;
                autoCoolMin = coolMin;
                autoHeatMax = heatMax;
                autoHeatMin = heatMin;
                // Example in Celsius, with minCool 18, maxHeat 28 and deadBand 2: autoHeatMax =
                // min(28, 30 - 2) = 28 and autoCoolMin = max(18, 16 + 2) = 18. A deadBand of 4
                // would give 26 and 20.
                autoHeatMax = Math.min(heatMax, coolMax - deadBand);
                autoCoolMin = Math.max(coolMin, autoHeatMin + deadBand);
            } else {
                coolMax = maxTempConstant;
                coolMin = minCoolConstant;
                heatMax = maxHeatConstant;
                heatMin = minTempConstant;
                autoMax = heatMax;
                autoMin = coolMin;
            }
        } else {
            if (isDualTempZone) {
                coolMax = maxTempConstant;
                coolMin = minTempConstant;
                heatMax = maxTempConstant;
                heatMin = minTempConstant;
                autoCoolMax = coolMax;
                // The dead band is reserved at the inner ends of the two ranges. With Celsius and
                // deadBand 3, auto cool runs 19 to 30 and auto heat runs 16 to 27.
                autoCoolMin = coolMin + deadBand;
                autoHeatMax = heatMax - deadBand;
                autoHeatMin = heatMin;
            } else {
                coolMax = maxTempConstant;
                coolMin = minTempConstant;
                heatMax = maxTempConstant;
                heatMin = minTempConstant;
                // A single-setpoint zone in auto uses the span from the cool minimum up to the
                // heat maximum.
                autoMax = heatMax;
                autoMin = coolMin;
            }
        }
        tempSetCoolInDual = zoneStatus.getStatus().getControl_function_set_temperature_upper_limit();
        tempSetHeatInDual = zoneStatus.getStatus().getControl_function_set_temperature_lower_limit();
        isSmartDryOn = LuaParseHelper.covertIntOnOFFToModel(zoneStatus.getStatus().getSmart_dry_switch());
        isAutoOffEnable = LuaParseHelper.covertIntOnOFFToModel(zoneStatus.getStatus().getReach_temp_stop_fan());
        indoorFanRunStatus = LuaParseHelper.covertIntOnOFFToModel(zoneStatus.getStatus().getIndoor_fan_run_status());
        compressorRunStatus = LuaParseHelper.covertIntOnOFFToModel(zoneStatus.getStatus().getOutdoor_compressor_operating_status());
        // Converts the device's auto running state to a mode index (1 to 2, 2 to 4, 3 to 1, 4 to
        // 5). Any other value becomes -1.
        switch (zoneStatus.getStatus().getAuto_mode_actual_operating_status()) {
            case 1:
                actualRunningMode = 2;
                break;
            case 2:
                actualRunningMode = 4;
                break;
            case 3:
                actualRunningMode = 1;
                break;
            case 4:
                actualRunningMode = 5;
                break;
            default :
                actualRunningMode = -1;

        }
        currentExecuteWeeklyTimeIndex = zoneStatus.getStatus().getCurrent_execute_weekly_time_index();
        waitExecuteWeeklyTimeIndex = zoneStatus.getStatus().getWait_execute_weekly_time_index();
        currentExecuteVacationIndex = zoneStatus.getStatus().getCurrent_execute_vacation_index();
        mLastMode = zoneStatus.getStatus().getHistory_setting_mode();
        quickChangeSceneSet = zoneStatus.getStatus().getCurrent_quick_change_scene();
        is24VProtocol = zoneStatus.getStatus().getCommunication_type_tag() == 1;
        // For the 24V protocol, the PTC support bit replaces the PTC tag read earlier. Otherwise
        // the earlier tag value stands.
        if (is24VProtocol) {
            isHavePTC = zoneStatus.getStatus().getSupport_mode_ptc() == 1;
        }
        enableAutoMode = zoneStatus.getStatus().getSupport_mode_auto() == 1;
        enableHeatMode = zoneStatus.getStatus().getSupport_mode_heat() == 1;
        enableCoolMode = zoneStatus.getStatus().getSupport_mode_cool() == 1;
        enableFanMode = zoneStatus.getStatus().getSupport_mode_fan() == 1;
        enableEmergencyHeatMode = zoneStatus.getStatus().getSupport_mode_urgency_heat() == 1;
        enablePowerOffMode = zoneStatus.getStatus().getSupport_mode_off() == 1;
        // True only when heat is the sole setpoint mode on offer. Example: auto off, heat on, cool
        // off gives single heat, while auto off with both heat and cool on gives neither flag.
        isOnlySingleHeatMode = !enableAutoMode && enableHeatMode && !enableCoolMode;
        isOnlySingleCoolMode = !enableAutoMode && !enableHeatMode && enableCoolMode;
        emergencyHeatIconType = zoneStatus.getStatus().getPtc_type();
        zeroCrossFlag = zoneStatus.getStatus().getZero_cross_prompt();
    }

    /**
     * Writes only power, mode and fan speed back into the status held by this model. Through
     * covertModeToLua, it may also set the PTC fields.
     */
    public NATCStatus generateLuaStatus() {
        mZoneStatus.getStatus().setPower(ZoneLuaParseHelper.covertPowerToLua(power));
        mZoneStatus.getStatus().setMode(covertModeToLua(mode));
        mZoneStatus.getStatus().setWind_speed(NATCLuaParseHelper.covertWindSpeedToLua(fanSpeed));
        return mZoneStatus;
    }

    // Modes 4 and 6 are both sent as mode 4; the PTC flags tell them apart.
    private int covertModeToLua(int modeIndex) {
        // Modes 1, 2 and 5 pass through unchanged. Any other index that is not 4 or 6 falls to the
        // final return and is sent as 1.
        switch (modeIndex) {
            case 1:
            case 2:
            case 5:
                return modeIndex;
            case 4:
                isPtcOn = true;
                isSinglePtcOn = false;
                mZoneStatus.getStatus().setPtc(LuaParseHelper.covertOnOFFToLua(isPtcOn));
                mZoneStatus.getStatus().setSeparate_ptc_mode_switch(LuaParseHelper.covertIntOnOFFToLua(isSinglePtcOn));
                return 4;
            case 6:
                isPtcOn = false;
                isSinglePtcOn = true;
                mZoneStatus.getStatus().setPtc(LuaParseHelper.covertOnOFFToLua(isPtcOn));
                mZoneStatus.getStatus().setSeparate_ptc_mode_switch(LuaParseHelper.covertIntOnOFFToLua(isSinglePtcOn));
                return 4;
        }
        return 1;
    }

    // Mode 4 with only the separate PTC switch on maps to mode 6.
    private int covertModeToModel(int luaMode) {
        if (luaMode == 4 && !isPtcOn && isSinglePtcOn) {
            return 6;
        }
        return luaMode;
    }

    public int getActualRunningModeIndex() {
        return actualRunningMode;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getLcdVersion() {
        return lcdVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setLcdVersion(String lcdVersion) {
        this.lcdVersion = lcdVersion;
    }

    public boolean isAutoOffEnable() {
        return isAutoOffEnable;
    }

    public void setAutoOffEnable(boolean autoOffEnable) {
        isAutoOffEnable = autoOffEnable;
    }

    public boolean getIndoorFanRunStatus() {
        return indoorFanRunStatus;
    }

    public void setIndoorFanRunStatus(boolean indoorFanRunStatus) {
        this.indoorFanRunStatus = indoorFanRunStatus;
    }

    public boolean getCompressorRunStatus() {
        return compressorRunStatus;
    }

    public void setCompressorRunStatus(boolean compressorRunStatus) {
        this.compressorRunStatus = compressorRunStatus;
    }

    public int getCoolMax() {
        return coolMax;
    }

    public int getCoolMin() {
        return coolMin;
    }

    public int getHeatMax() {
        return heatMax;
    }

    public int getHeatMin() {
        return heatMin;
    }

    public int getAutoMax() {
        return autoMax;
    }

    public int getAutoMin() {
        return autoMin;
    }

    public int getAutoCoolMin() {
        return autoCoolMin;
    }

    public int getAutoCoolMax() {
        return autoCoolMax;
    }

    public int getAutoHeatMin() {
        return autoHeatMin;
    }

    public int getAutoHeatMax() {
        return autoHeatMax;
    }

    public void controlPower(boolean isFromHomeManager) {
        // With a refrigerant error code, an error event is posted and the status is re-queried. A
        // home-manager call stops there, while any other caller still sends the power command
        // below.
        if (!TextUtils.isEmpty(getErrorCode())) {
            L.d(TAG, "controlPower under errorCode:" + errorCode);
            ControlInRefrigerantErrorEvent event = new ControlInRefrigerantErrorEvent();
            event.setCode(errorCode);
            event.setControlFromHomeManager(isFromHomeManager);
            EventBus.getDefault().post(event);
            NATCLuaParseHelper.queryStatus(device);
            if (isFromHomeManager) {
                return;
            }
        }

        // power is expected to hold the new value already. The method sends it as is and then
        // clears the quick change scene with a second command, which also restamps
        // mCurrentControlRequestId.
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("power", ZoneLuaParseHelper.covertPowerToLua(power));
        NATCLuaParseHelper.control(this, jsonObject.toString());
        setQuickChangeSceneSet(0);
        controlQuickChange();
    }

    public void controlMode() {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject jsonObject = new JsonObject();
        // covertModeToLua runs first because, for modes 4 and 6, it updates isPtcOn and
        // isSinglePtcOn, which the branch below then sends.
        int modeLua = covertModeToLua(mode);
        // A mode change always turns the unit on as well.
        jsonObject.addProperty("power", "on");
        jsonObject.addProperty("mode", modeLua);
        if (modeLua == 4) {
            jsonObject.addProperty("ptc", LuaParseHelper.covertOnOFFToLua(isPtcOn));
            jsonObject.addProperty("separate_ptc_mode_switch", LuaParseHelper.covertIntOnOFFToLua(isSinglePtcOn));
        } else {
            isSinglePtcOn = false;
            jsonObject.addProperty("separate_ptc_mode_switch", LuaParseHelper.covertIntOnOFFToLua(isSinglePtcOn));
        }
        NATCLuaParseHelper.control(this, jsonObject.toString());
        setQuickChangeSceneSet(0);
        controlQuickChange();
    }

    public void controlTempSetAndMode (PresetBean presetBean) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("power", "on");
        // The preset's mode is sent as is, with no mode conversion. In a dual zone, a mode other
        // than 1, 2 or 4 sends no setpoint.
        jsonObject.addProperty("mode", presetBean.getMode());
        if (isDualTempZone) {
            if (presetBean.getMode() == 1) {
                jsonObject.addProperty("control_function_set_temperature_upper_limit", presetBean.getTempSetCool());
                jsonObject.addProperty("control_function_set_temperature_lower_limit", presetBean.getTempSetHeat());
            } else if (presetBean.getMode() == 2) {
                jsonObject.addProperty("temperature", presetBean.getTempSetCool());
            } else if (presetBean.getMode() == 4) {
                jsonObject.addProperty("temperature", presetBean.getTempSetHeat());
            }
        } else {
            // A single zone takes the setpoint of the preset's mode: cool for cool, else heat.
            jsonObject.addProperty("temperature", presetBean.getMode() == 2 ? presetBean.getTempSetCool() : presetBean.getTempSetHeat());
        }
        NATCLuaParseHelper.control(this, jsonObject.toString());
        // Matching compares presets with the model's current mode and setpoints, not with the
        // values just sent. With needCallback true, a match also sends that preset's scene.
        hasMatchPresetList(getPresetListData(), true);
    }

    public void controlTempSet(boolean isSetCool, float degree) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject jsonObject = new JsonObject();
        if (isDualTempZone) {
            // Mode 1 in a dual zone needs both limits in one command, so the side not being
            // changed is filled from the current model value.
            if (mode == 1) {
                if (isSetCool) {
                    jsonObject.addProperty("control_function_set_temperature_upper_limit", degree);
                    jsonObject.addProperty("control_function_set_temperature_lower_limit", getHeatTempSet());
                } else {
                    jsonObject.addProperty("control_function_set_temperature_lower_limit", degree);
                    jsonObject.addProperty("control_function_set_temperature_upper_limit", getCoolTempSet());
                }
            } else {
                jsonObject.addProperty("temperature", degree);
            }
        } else {
            jsonObject.addProperty("temperature", degree);
        }
        NATCLuaParseHelper.control(this, jsonObject.toString());
        setQuickChangeSceneSet(0);
        controlQuickChange();
    }

    /**
     * Mirrors the field choice of controlTempSet so the local value can be updated to match the
     * sent command.
     */
    public void setTempSet(boolean isSetCool, float degree) {
        if (isDualTempZone) {
            if (mode == 1) {
                if (isSetCool) {
                    tempSetCoolInDual = getSetTempInt(degree);
                } else {
                    tempSetHeatInDual = getSetTempInt(degree);
                }
            } else {
                tempSet = getSetTempInt(degree);
            }
        } else {
            tempSet = getSetTempInt(degree);
        }
    }

    public void controlTempUnit(boolean isCelsius, final ZoneLuaParseHelper.RequestListener listener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject jsonObject = new JsonObject();
        // The unit is encoded as 0 for Celsius and 1 for Fahrenheit, matching how initZoneModel
        // decodes temperature_unit.
        jsonObject.addProperty("temperature_unit", LuaParseHelper.covertIntValueToModel(isCelsius ? 0 : 1));
        NATCLuaParseHelper.control(this, jsonObject.toString(), null, new CmdCallback<Bundle>(device, Bundle.class) {
            @Override
            public void onData(Bundle bundle) {
                // On success the status is queried again and the listener is handed to that query,
                // so the caller hears back after the fresh status, not after the control reply.
                NATCLuaParseHelper.queryStatus(NATCModel.this.device, listener);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                super.onError(error);
                if (listener != null) {
                    listener.onError(error.getErrorMessage());
                }
            }
        });
    }

    /**
     * Sends only the current fanSpeed converted to the device value. The boolean result is true in
     * every case, whatever the reply.
     */
    public boolean controlFanOnly(final ZoneLuaParseHelper.RequestListener listener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("wind_speed", NATCLuaParseHelper.covertWindSpeedToLua(fanSpeed));
        NATCLuaParseHelper.control(this, jsonObject.toString(), null, new CmdCallback<Bundle>(device, Bundle.class) {
            @Override
            public void onData(Bundle bundle) {
                if (null != listener) {
                    // Passes the field's value at reply time, which is the stamp of whichever
                    // control call ran last by then.
                    listener.onSuccess(mCurrentControlRequestId);
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                super.onError(error);
                if (null != listener) {
                    listener.onError(error.getErrorMessage());
                }
            }
        });
        return true;
    }

    public void controlFanAutoOff(final ZoneLuaParseHelper.RequestListener listener) {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject jsonObject = new JsonObject();
        // Sends isAutoOffEnable as is, so the caller sets it with setAutoOffEnable before calling.
        jsonObject.addProperty("reach_temp_stop_fan", LuaParseHelper.covertIntOnOFFToLua(isAutoOffEnable));
        NATCLuaParseHelper.control(this, jsonObject.toString(), null, new CmdCallback<Bundle>(device, Bundle.class) {
            @Override
            public void onData(Bundle bundle) {
                if (null != listener) {
                    listener.onSuccess(mCurrentControlRequestId);
                }
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                super.onError(error);
                if (null != listener) {
                    listener.onError(error.getErrorMessage());
                }
            }
        });
    }

    public void controlQuickChange() {
        mCurrentControlRequestId = CmdCallback.getTimeStamp4Request();
        JsonObject jsonObject = new JsonObject();
        // Sends whatever quickChangeSceneSet holds, so callers set it first. The reply is ignored.
        jsonObject.addProperty("quick_change_scene_set", quickChangeSceneSet);
        NATCLuaParseHelper.control(this, jsonObject.toString(), null, new CmdCallback<Bundle>(device, Bundle.class) {
            @Override
            public void onData(Bundle bundle) {

            }
        });
    }

    public void hasMatchPresetList(List<PresetBean> presetListData, boolean needCallback) {
        // A null or empty list changes nothing, and no scene command is sent.
        if (presetListData == null || presetListData.isEmpty()) {
            return;
        }
        // Every preset is cleared first, so at the end only presets matching the current state are
        // selected. More than one can be selected.
        for (PresetBean presetBean : presetListData) {
            presetBean.setSelected(false);
        }
        boolean hasMatch = false;
        // With power off nothing matches. The scene is then reset to 0 below if it was set.
        if (getPower()) {
            for (PresetBean presetBean : presetListData) {
                boolean matched = false;
                // Only modes 1, 2 and 4 can match. A single-zone mode 1 compares the heat setpoint
                // alone, since both getters return tempSet there.
                if (presetBean.getMode() == getModeIndex() && getModeIndex() == 1) {
                    if (isDualTempZone) {
                        if (presetBean.getTempSetCool() == getCoolTempSet() && presetBean.getTempSetHeat() == getHeatTempSet()) {
                            presetBean.setSelected(true);
                            matched = true;
                        }
                    } else {
                        if (presetBean.getTempSetHeat() == getHeatTempSet()) {
                            presetBean.setSelected(true);
                            matched = true;
                        }
                    }
                } else if (presetBean.getMode() == getModeIndex() && getModeIndex() == 4) {
                    if (presetBean.getTempSetHeat() == getHeatTempSet()) {
                        presetBean.setSelected(true);
                        matched = true;
                    }
                } else if (presetBean.getMode() == getModeIndex() && getModeIndex() == 2) {
                    if (presetBean.getTempSetCool() == getCoolTempSet()) {
                        presetBean.setSelected(true);
                        matched = true;
                    }
                }
                if (matched) {
                    hasMatch = true;
                }
            }
        }
        if (!hasMatch) {
            // When no preset matches and a scene is set, it is reset to 0 and sent, so the device
            // stops showing a stale scene.
            if (getQuickChangeSceneSet() != 0) {
                setQuickChangeSceneSet(0);
                controlQuickChange();
            }
        } else {
            if (needCallback) {
                // Only the first selected preset sets the scene: id "0" gives 1, "1" gives 2, "2"
                // gives 3. Example: in mode 2 at cool 24, preset "1" with mode 2 and cool 24
                // selects scene 2. Other ids keep the current scene, which is still sent.
                for (PresetBean presetBean : presetListData) {
                    if (presetBean.isSelected()) {
                        if ("0".equals(presetBean.getId())) {
                            setQuickChangeSceneSet(1);
                        } else if ("1".equals(presetBean.getId())) {
                            setQuickChangeSceneSet(2);
                        } else if ("2".equals(presetBean.getId())) {
                            setQuickChangeSceneSet(3);
                        }
                        controlQuickChange();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        return null;
    }

    @Override
    public String toString() {
        return DynamicToStringUtil.basicTypeToString(this);
    }

    public static int getMaxTempConstant(boolean isCelsius) {
        return isCelsius ? MAX_TEMP_C : MAX_TEMP_F;
    }

    public static int getMinTempConstant(boolean isCelsius) {
        return isCelsius ? MIN_TEMP_C : MIN_TEMP_F;
    }

    public boolean isNeedShowVacationTip() {
        // A vacation index of 255 is treated like -1, meaning none running. While one runs, preset
        // selection is refreshed as a side effect.
        if (currentExecuteVacationIndex > -1 && currentExecuteVacationIndex != 255) {
            hasMatchPresetList(getPresetListData(), false);
            return true;
        } else {
            return false;
        }
    }

    public String generateVacationNotification() {
        // Returns null when no vacation runs, the list is empty or no entry's index string equals
        // the running index.
        if (currentExecuteVacationIndex > -1 && currentExecuteVacationIndex != 255) {
            if (mVacationListData == null || mVacationListData.isEmpty()) {
                return null;
            }
            for (VacationBean vacationBean : mVacationListData) {
                if (String.valueOf(currentExecuteVacationIndex).equals(vacationBean.getIndex())) {
                    // Builds the end date as month abbreviation, day and year, for example "Mar 5,
                    // 2030" shape. The end time follows the 12 or 24-hour setting.
                    StringBuilder timeSb = new StringBuilder(
                            DateTimeFormatUtil.getMonthAbbr(vacationBean.getEndMonth()) + " "
                                    + vacationBean.getEndDay() + ", " + vacationBean.getEndYear());

                    String time = DateTimeFormatUtil.generateTimeLabel(vacationBean.getEndHour(), vacationBean.getEndMin(), is24Hour);

                    // The vacation_tip resource receives the time as its first argument and the
                    // date as its second.
                    return String.format(
                            ContextUtil.getApplicationContext().getString(R.string.vacation_tip),
                            time, timeSb);
                }

            }
        }
        return null;
    }

    public boolean isNeedShowScheduleTip() {
        if (currentExecuteWeeklyTimeIndex > -1 && currentExecuteWeeklyTimeIndex != 255) {
            // Same rule as the vacation tip: a running index other than 255 shows the tip and
            // refreshes preset selection.
            hasMatchPresetList(getPresetListData(), false);
            return true;
        } else {
            return false;
        }
    }

    public String generateScheduleNotification(Context context) {
        String scheduleTip = null;
        // A null context returns an empty string, while having no running schedule returns null.
        // Callers see the two cases differently.
        if (context == null) {
            return "";
        }
        if (currentExecuteWeeklyTimeIndex > -1 && currentExecuteWeeklyTimeIndex != 255) {
            // With a valid next entry, the text names the running entry and when it ends. With no
            // next entry (-1 or 255), it reads as lasting all the time.
            if (waitExecuteWeeklyTimeIndex > -1 && waitExecuteWeeklyTimeIndex != 255) {
                NATCScheduleListBean currentSchedule = getScheduleByIndex(currentExecuteWeeklyTimeIndex);
                NATCScheduleListBean waitSchedule = getScheduleByIndex(waitExecuteWeeklyTimeIndex);

                if (waitSchedule != null && currentSchedule != null) {
                    // A running day number above the next entry's day means the week wraps, so the
                    // text says until next plus the weekday.
                    if (currentSchedule.getDay() > waitSchedule.getDay()) {
                        scheduleTip = String.format("%s %s %s %s", currentSchedule.getName(), context.getString(R.string.until), context.getString(R.string.next).toLowerCase(), DateTimeFormatUtil.getWeekDayAbbr(context, waitSchedule.getDay()));
                    } else if (currentSchedule.getDay() == waitSchedule.getDay()) {
                        // Times are compared as minutes since midnight, for example 7:30 = 450.
                        // Same day with the running entry at or after the next one means the next
                        // one lies a week ahead.
                        if (currentSchedule.getHour() * 60 + currentSchedule.getMin() >= waitSchedule.getHour() * 60 + waitSchedule.getMin()) {
                            // zeroCrossFlag picks the wording for that case: 1 gives the weekday,
                            // 2 gives the clock time, and any other value gives next plus the
                            // weekday.
                            if (getZeroCrossFlag() == 1) {
                                scheduleTip = String.format("%s %s %s", currentSchedule.getName(), context.getString(R.string.until), DateTimeFormatUtil.getWeekDayAbbr(context, waitSchedule.getDay()));
                            } else if (getZeroCrossFlag() == 2) {
                                scheduleTip = String.format("%s %s %s", currentSchedule.getName(), context.getString(R.string.until), DateTimeFormatUtil.generateTimeLabel(waitSchedule.getHour(), waitSchedule.getMin(), is24Hour));
                            } else {
                                scheduleTip = String.format("%s %s %s %s", currentSchedule.getName(), context.getString(R.string.until), context.getString(R.string.next).toLowerCase(), DateTimeFormatUtil.getWeekDayAbbr(context, waitSchedule.getDay()));
                            }
                        } else {
                            // Same day with the next entry later than the running one shows only
                            // its clock time.
                            scheduleTip = String.format("%s %s %s", currentSchedule.getName(), context.getString(R.string.until), DateTimeFormatUtil.generateTimeLabel(waitSchedule.getHour(), waitSchedule.getMin(), is24Hour));
                        }
                    } else if (currentSchedule.getDay() < waitSchedule.getDay()) {
                        // A later day shows the weekday, unless zeroCrossFlag is 2, in which case
                        // it shows the clock time.
                        if (getZeroCrossFlag() == 2) {
                            scheduleTip = String.format("%s %s %s", currentSchedule.getName(), context.getString(R.string.until), DateTimeFormatUtil.generateTimeLabel(waitSchedule.getHour(), waitSchedule.getMin(), is24Hour));
                        } else {
                            scheduleTip = String.format("%s %s %s", currentSchedule.getName(), context.getString(R.string.until), DateTimeFormatUtil.getWeekDayAbbr(context, waitSchedule.getDay()));
                        }
                    }
                }
            } else {
                NATCScheduleListBean currentSchedule = getScheduleByIndex(currentExecuteWeeklyTimeIndex);
                if (currentSchedule != null) {
                    scheduleTip = String.format("%s %s", currentSchedule.getName(), context.getString(R.string.all_the_time));
                }
            }
        }
        // Stays null when either entry cannot be found in the schedule list.
        return scheduleTip;
    }

    /**
     * Returns the first entry whose integer index equals the given one, or null when none does or
     * the list is null or empty.
     */
    private NATCScheduleListBean getScheduleByIndex(int index) {
        if (mScheduleListData == null || mScheduleListData.isEmpty()) {
            return null;
        }
        for (NATCScheduleListBean scheduleBean : mScheduleListData) {
            if (index == scheduleBean.getIndex()) {
                return scheduleBean;
            }
        }
        return null;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getDeviceApplianceId() {
        return deviceApplianceId;
    }

    public void setDeviceApplianceId(String deviceApplianceId) {
        this.deviceApplianceId = deviceApplianceId;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }
}
