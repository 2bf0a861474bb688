/*
 * Turns a ZoneB5Status into six read-only capability flags. The constructor reads six fields of
 * its status and stores each as true only when it equals 1, so 0, 2 or any other value reads as
 * false. The getters return those flags unchanged, and nothing alters them after construction.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import com.branoro.air.ui.lua.zone.ZoneB5Status;
import com.branoro.bean.base.DeviceBean;

public class NATCB5Model extends DeviceBean {

    /*
     * eco
     * */
    private boolean eco;
    /**
     * 8°C制热功能开关
     **/
    private boolean eightHeat;
    /**
     * 自清洁
     **/
    private boolean selfClean;
    /**
     * 紫外线
     **/
    private boolean uvLight;
    /**
     * 精准控温（是否支持半点温度）
     **/
    private boolean isSupportHalfPoint;


    /**
     * 电辅热
     **/
    private boolean ptc;


    /**
     * Both zoneB5Status and its getStatus() result must be non-null, or the first read throws
     * NullPointerException.
     */
    public NATCB5Model(ZoneB5Status zoneB5Status) {
        this.eco = zoneB5Status.getStatus().getEco_select() == 1;
        this.eightHeat = zoneB5Status.getStatus().getTemperature8_switch_flag_whether_effective() == 1;
        this.selfClean = zoneB5Status.getStatus().getSelf_clean_select() == 1;
        // uvLight is taken from the negative-ion field of the status.
        this.uvLight = zoneB5Status.getStatus().getNegative_ion() == 1;
        this.isSupportHalfPoint = zoneB5Status.getStatus().getPoint_temperature_function_select() == 1;
        this.ptc = zoneB5Status.getStatus().getElectric_heat_function_selection_bit() == 1;
    }

    public boolean isEco() {
        return eco;
    }

    public boolean isEightHeat() {
        return eightHeat;
    }

    public boolean isSelfClean() {
        return selfClean;
    }

    public boolean isUvLight() {
        return uvLight;
    }

    public boolean isSupportHalfPoint() {
        return isSupportHalfPoint;
    }

    public boolean isPtc() {
        return this.ptc;
    }

    @Override
    public DeviceBean getDeviceBean(byte[] bytes) {
        return null;
    }

    @Override
    public byte[] toBytes() {
        return new byte[0];
    }
}
