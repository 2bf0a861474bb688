/*
 * A plain holder with no behavior: whoever posts it sets the fault code and whether control came
 * from the home manager, and subscribers read them. Until set, code is null and the flag is false.
 */
package com.branoro.air.ui.zone.northamerica.event;

/**
 * Posted when the thermostat is switched while it reports a refrigerant fault (EHC1 or EHC2).
 */
public class ControlInRefrigerantErrorEvent {
    private String code;
    private boolean controlFromHomeManager;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isControlFromHomeManager() {
        return controlFromHomeManager;
    }

    public void setControlFromHomeManager(boolean controlFromHomeManager) {
        this.controlFromHomeManager = controlFromHomeManager;
    }
}
