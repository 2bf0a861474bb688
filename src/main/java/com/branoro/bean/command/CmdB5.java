/*
 * Converts an air conditioner's nine-byte capability frame, starting with B5, to and from fields.
 * DeHumiFunctions shares the type byte B5 and accepts any B5 frame, so the caller decides which
 * model reads it.
 */
package com.branoro.bean.command;

import com.branoro.bean.base.DeviceBean;

/**
 * What an air conditioner can do. Frame: B5, half-degree support, aux support, then the lower and
 * upper set temperature of auto, heat and cool mode in °C.
 */
public class CmdB5 extends DeviceBean {
    public static final byte TYPE = (byte) 0xB5;

    public boolean isHavePoint;
    public boolean isHaveAux;
    public int auto_adjust_down_temp;
    public int auto_adjust_up_temp;
    public int hot_adjust_down_temp;
    public int hot_adjust_up_temp;
    public int cool_adjust_down_temp;
    public int cool_adjust_up_temp;

    public boolean isContainAuxOrAuxHeat() {
        // Reflects isHaveAux alone; the frame has no separate flag for aux with heat.
        return isHaveAux;
    }

    @Override
    public byte[] toBytes() {
        return new byte[]{TYPE, (byte) (isHavePoint ? 1 : 0), (byte) (isHaveAux ? 1 : 0),
                (byte) auto_adjust_down_temp, (byte) auto_adjust_up_temp, (byte) hot_adjust_down_temp,
                (byte) hot_adjust_up_temp, (byte) cool_adjust_down_temp, (byte) cool_adjust_up_temp};
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        if (bytes == null || bytes.length < 9 || bytes[0] != TYPE) {
            return null;
        }
        CmdB5 b5 = new CmdB5();
        b5.isHavePoint = bytes[1] == 1;
        b5.isHaveAux = bytes[2] == 1;
        // The temperature limits are read signed (-128..127), unlike B1Status's unsigned limits.
        // The two flags are true only for a byte of exactly 1.
        b5.auto_adjust_down_temp = bytes[3];
        b5.auto_adjust_up_temp = bytes[4];
        b5.hot_adjust_down_temp = bytes[5];
        b5.hot_adjust_up_temp = bytes[6];
        b5.cool_adjust_down_temp = bytes[7];
        b5.cool_adjust_up_temp = bytes[8];
        return b5;
    }
}
