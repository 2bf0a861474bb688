/*
 * Static converters between Lua JSON switch values and booleans; any value other than "on" or 1
 * reads as off, so null or an unknown string gives false.
 */
package com.branoro.air.ui.lua;

/**
 * Converts the Lua JSON values of switches to the models' values and back.
 */
public class LuaParseHelper {

    public static boolean covertOnOFFToModel(String value) {
        return "on".equals(value);
    }

    public static String covertOnOFFToLua(boolean on) {
        return on ? "on" : "off";
    }

    public static boolean covertIntOnOFFToModel(int value) {
        return value == 1;
    }

    public static int covertIntOnOFFToLua(boolean on) {
        return on ? 1 : 0;
    }

    public static int covertIntValueToModel(int value) {
        return value;
    }
}
