/*
 * Target type for Gson when a thermostat reply is read. updateModel parses the whole reply into it
 * and passes it to the model. Field names must stay spelled exactly as the JSON keys, underscores
 * included, because Gson matches them by name. A renamed field is not reported: it just keeps its
 * default. Most values are read-only once parsed; only a few have setters.
 */
package com.branoro.air.ui.zone.northamerica.lua;

/**
 * A thermostat's status as its Lua JSON reply gives it: {@code {"status": {...}}}, the field names
 * as the thermostat sends them.
 */
public class NATCStatus {
    /**
     * Gson builds the object with its no-arg constructor, so this initializer stays in place when
     * the reply lacks a "status" key, and getStatus then returns an all-default Status rather than
     * null.
     */
    private Status status = new Status();

    public Status getStatus() {
        return status;
    }

    /**
     * Holds the inner "status" object. Any key missing from the JSON leaves its field at the Java
     * default, so a missing key cannot be told apart from a sent 0 or a sent null.
     */
    public static class Status {
        /**
         * The fault the thermostat reports, empty when it has none.
         */
        private String error_msg;
        /**
         * String values stay null when their key is absent.
         */
        private String power;
        private String wind_speed;
        private String ptc;
        /**
         * Integer flags and readings are 0 when absent, which reads the same as a reported 0.
         */
        private int temperature_unit;
        private int hour_clock;
        private int ptc_tag;
        private int smart_dry_tag;
        private int temperature_zone_status;
        private int deadband_range;
        private int screen_humidity_sensor_value;
        private int screen_temperature_sensor_value;
        private int temperature;
        private int separate_ptc_mode_switch;
        private int mode;
        private int min_cool_value;
        private int max_heat_value;
        private int temperature_zone_range_switch;
        private int control_function_set_temperature_upper_limit;
        private int control_function_set_temperature_lower_limit;
        private int smart_dry_switch;
        private int reach_temp_stop_fan;
        private int indoor_fan_run_status;
        private int outdoor_compressor_operating_status;
        private int auto_mode_actual_operating_status;
        private int current_execute_weekly_time_index;
        private int wait_execute_weekly_time_index;
        private int current_execute_vacation_index;
        private int history_setting_mode;
        private int current_quick_change_scene;
        private int communication_type_tag;
        private int support_mode_ptc;
        private int support_mode_auto;
        private int support_mode_heat;
        private int support_mode_cool;
        private int support_mode_fan;
        private int support_mode_urgency_heat;
        private int support_mode_off;
        private int ptc_type;
        private int zero_cross_prompt;

        /**
         * Null, not empty, when the reply has no error_msg key; updateModel passes this value
         * straight to the model.
         */
        public String getError_msg() {
            return error_msg;
        }

        public String getPower() {
            return power;
        }

        /**
         * Only power, wind_speed, ptc, separate_ptc_mode_switch and mode have setters, so only
         * these can be changed after parsing.
         */
        public void setPower(String power) {
            this.power = power;
        }

        public String getWind_speed() {
            return wind_speed;
        }

        public void setWind_speed(String wind_speed) {
            this.wind_speed = wind_speed;
        }

        public String getPtc() {
            return ptc;
        }

        public void setPtc(String ptc) {
            this.ptc = ptc;
        }

        public int getTemperature_unit() {
            return temperature_unit;
        }

        public int getHour_clock() {
            return hour_clock;
        }

        public int getPtc_tag() {
            return ptc_tag;
        }

        public int getSmart_dry_tag() {
            return smart_dry_tag;
        }

        public int getTemperature_zone_status() {
            return temperature_zone_status;
        }

        public int getDeadband_range() {
            return deadband_range;
        }

        public int getScreen_humidity_sensor_value() {
            return screen_humidity_sensor_value;
        }

        public int getScreen_temperature_sensor_value() {
            return screen_temperature_sensor_value;
        }

        public int getTemperature() {
            return temperature;
        }

        public int getSeparate_ptc_mode_switch() {
            return separate_ptc_mode_switch;
        }

        public void setSeparate_ptc_mode_switch(int separate_ptc_mode_switch) {
            this.separate_ptc_mode_switch = separate_ptc_mode_switch;
        }

        public int getMode() {
            return mode;
        }

        /**
         * Changes only this parsed object; nothing here sends the value to the thermostat.
         */
        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getMin_cool_value() {
            return min_cool_value;
        }

        public int getMax_heat_value() {
            return max_heat_value;
        }

        public int getTemperature_zone_range_switch() {
            return temperature_zone_range_switch;
        }

        public int getControl_function_set_temperature_upper_limit() {
            return control_function_set_temperature_upper_limit;
        }

        public int getControl_function_set_temperature_lower_limit() {
            return control_function_set_temperature_lower_limit;
        }

        public int getSmart_dry_switch() {
            return smart_dry_switch;
        }

        public int getReach_temp_stop_fan() {
            return reach_temp_stop_fan;
        }

        public int getIndoor_fan_run_status() {
            return indoor_fan_run_status;
        }

        public int getOutdoor_compressor_operating_status() {
            return outdoor_compressor_operating_status;
        }

        public int getAuto_mode_actual_operating_status() {
            return auto_mode_actual_operating_status;
        }

        public int getCurrent_execute_weekly_time_index() {
            return current_execute_weekly_time_index;
        }

        public int getWait_execute_weekly_time_index() {
            return wait_execute_weekly_time_index;
        }

        public int getCurrent_execute_vacation_index() {
            return current_execute_vacation_index;
        }

        public int getHistory_setting_mode() {
            return history_setting_mode;
        }

        public int getCurrent_quick_change_scene() {
            return current_quick_change_scene;
        }

        public int getCommunication_type_tag() {
            return communication_type_tag;
        }

        /**
         * Each support_mode_* value is read as an int, as sent; nothing here turns it into a
         * boolean.
         */
        public int getSupport_mode_ptc() {
            return support_mode_ptc;
        }

        public int getSupport_mode_auto() {
            return support_mode_auto;
        }

        public int getSupport_mode_heat() {
            return support_mode_heat;
        }

        public int getSupport_mode_cool() {
            return support_mode_cool;
        }

        public int getSupport_mode_fan() {
            return support_mode_fan;
        }

        public int getSupport_mode_urgency_heat() {
            return support_mode_urgency_heat;
        }

        public int getSupport_mode_off() {
            return support_mode_off;
        }

        public int getPtc_type() {
            return ptc_type;
        }

        public int getZero_cross_prompt() {
            return zero_cross_prompt;
        }
    }
}
