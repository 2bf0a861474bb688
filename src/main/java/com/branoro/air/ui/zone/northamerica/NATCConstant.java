/*
 * Integer codes for fan speeds, modes, weekdays, schedule modes and quick-change presets, plus
 * preset names and a digit-only input set. getTempSet picks a setpoint from a mode code. Fan codes
 * run from 1 (Low) to 4 (Auto). Mode codes 1, 2, 4, 5, 6 and 7 are defined, and 3 has no constant
 * here.
 */
package com.branoro.air.ui.zone.northamerica;

public class NATCConstant {


    /**
     * 风速选项：Auto
     */
    public static final int FAN_AUTO_INDEX = 4;

    /**
     * 风速选项：High
     */
    public static final int FAN_HIGH_INDEX = 3;

    /**
     * 风速选项：Med
     */
    public static final int FAN_MED_INDEX = 2;

    /**
     * 风速选项：Low
     */
    public static final int FAN_LOW_INDEX = 1;


    /**
     * 模式选项：Emergency
     */
    public static final int MODE_EMERGENCY_INDEX = 6;

    /**
     * Only the ten digits are listed as allowed input characters.
     */
    public static final String AVAILABLE_CHAR_LIST_FOR_INPUT = "1234567890";

    /**
     * 模式选项：powerOff
     */
    public static final int MODE_POWER_OFF_INDEX=7;

    /**
     * 模式选项：Fan
     */
    public static final int MODE_FAN_INDEX = 5;

    /**
     * 模式选项：AUTO
     */
    public static final int MODE_AUTO_INDEX = 1;

    /**
     * 模式选项：COOL
     */
    public static final int MODE_COOL_INDEX = 2;

     /**
     * 模式选项：HEAT
     */
    public static final int MODE_HEAT_INDEX = 4;

    /**
     * Monday is 0 and Sunday is 6; the constants are declared out of that order.
     */
    public static final int FRI = 4;
    public static final int SAT = 5;
    public static final int SUN = 6;
    public static final int MON = 0;
    public static final int TUE = 1;
    public static final int WED = 2;
    public static final int THU = 3;

    // -------- schedule mode start ----------------------

    /**
     * 调度模式：家
     */
    public static final int SCHEDULE_MODE_HOME = 0;
    /**
     * 调度模式：离开
     */
    public static final int SCHEDULE_MODE_AWAY = 1;
    /**
     * 调度模式：睡觉
     */
    public static final int SCHEDULE_MODE_SLEEP = 2;
    /**
     * 调度模式：自定义
     */
    public static final int SCHEDULE_MODE_CUSTOM = 3;

    //----------- schedule copy start  -------------------
    public static final int QUICK_CHANGE_AWAY_INDEX = 1;

    /**
     * The quick-change values for home, away and sleep are 0, 1 and 2, the same as
     * SCHEDULE_MODE_HOME, AWAY and SLEEP.
     */
    public static final int QUICK_CHANGE_HOME_INDEX = 0;

    public static final int QUICK_CHANGE_SLEEP_INDEX = 2;


    /**
     * Preset names as plain strings, separate from the integer codes above.
     */
    public static final String COMFORT_PRESETS_HOME = "Home";
    public static final String COMFORT_PRESETS_AWAY = "Away";
    public static final String COMFORT_PRESETS_SLEEP = "Sleep";


    /**
     * Returns coolModeTemp when sModeIndex is MODE_COOL_INDEX, otherwise defaultTemp.
     *
     * @param suAutoMode 是否是自定义设置的AUTO模式（未使用）
     */
    public static float getTempSet(float defaultTemp, float coolModeTemp, int sModeIndex, boolean suAutoMode) {
        float tempSet = 0;

        // Only MODE_COOL_INDEX has its own case. getTempSet(20, 24, MODE_COOL_INDEX, x) returns
        // 24, while MODE_HEAT_INDEX falls to default and returns 20.
        switch (sModeIndex) {
            case MODE_COOL_INDEX:
                tempSet = coolModeTemp;
                break;
            default:
                tempSet = defaultTemp;
                break;
        }
        return tempSet;
    }


}
