/*
 * Mutable preset that moves between screens as a Serializable. Callers read and set each field, or
 * copy one preset into another with setupPreset. hasDualTempZone is written here but read only by
 * that copy and by toString.
 */
package com.branoro.air.ui.zone.northamerica.bean;

import java.io.Serializable;

/**
 * A comfort preset (id "0" Home, "1" Away, "2" Sleep), or the mode and set points of a vacation.
 */
public class PresetBean implements Serializable {
    private String id;
    private int mode;
    private float tempSetCool;
    private float tempSetHeat;
    private boolean hasDualTempZone;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getTempSetCool() {
        return tempSetCool;
    }

    public void setTempSetCool(float tempSetCool) {
        this.tempSetCool = tempSetCool;
    }

    public float getTempSetHeat() {
        return tempSetHeat;
    }

    public void setTempSetHeat(float tempSetHeat) {
        this.tempSetHeat = tempSetHeat;
    }

    /**
     * true reads the heat set point and false the cool one.
     */
    public float getTempSet(boolean isHeat) {
        return isHeat ? tempSetHeat : tempSetCool;
    }

    public void setHasDualTempZone(boolean hasDualTempZone) {
        this.hasDualTempZone = hasDualTempZone;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The quick change sheet marks the option of the preset whose flag is true.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Takes the other preset's values.
     *
     * @return this preset
     */
    public PresetBean setupPreset(PresetBean other) {
        // Copies every field, including id and selected, so this object stands for the same preset
        // afterwards; other is left unchanged.
        id = other.id;
        mode = other.mode;
        tempSetCool = other.tempSetCool;
        tempSetHeat = other.tempSetHeat;
        hasDualTempZone = other.hasDualTempZone;
        selected = other.selected;
        return this;
    }

    @Override
    public String toString() {
        return "PresetBean{id=" + id + ", mode=" + mode + ", cool=" + tempSetCool + ", heat=" + tempSetHeat
                + ", dual=" + hasDualTempZone + ", selected=" + selected + "}";
    }
}
