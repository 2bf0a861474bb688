/*
 * Wraps one appliance's list info and sends its traffic. Query and power methods build byte frames
 * for TransportManager, or hand type 0x44 devices to the thermostat or zone Lua helpers. Frames
 * coming back enter onFrame, which puts B1 replies into b1, capability replies into b5 and
 * everything else into status according to the device type. Storing a status or b5 goes through
 * setStatus, which tells a copy of the listener list. The cmdB5Send flag limits queryB5Data to one
 * send until something clears the flag.
 */
package com.branoro.air.ui.version4.beans;

import com.branoro.air.ui.lua.zone.ZoneLuaParseHelper;
import com.branoro.air.ui.zone.bean.ZoneControllerModel;
import com.branoro.air.ui.zone.northamerica.bean.NATCModel;
import com.branoro.air.ui.zone.northamerica.lua.NATCLuaParseHelper;
import com.branoro.api.TransportManager;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.command.waterheater.WHStatusModel;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.DeviceTypeCacheHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One appliance of the user's: its info from the device list, its last status and capabilities,
 * and the listeners told of each new status on the main thread.
 */
public class Device {
    /**
     * 0x41 is the whole one-byte status query frame, and 0x40 overwrites the first byte of the
     * control frame in setPower.
     */
    private static final byte QUERY_STATUS = 0x41;
    private static final byte SET_STATUS = 0x40;

    /**
     * The home screen's "add a device" tile.
     */
    public boolean isAdd;
    private ApplianceInfo applianceInfo;
    private DeviceBean status;
    /**
     * Typed Object because onFrame stores either a DeHumiFunctions or a CmdB5 result here.
     */
    private Object b5;
    private B1Status b1;
    /**
     * Set by the first queryB5Data call and cleared only through setCmdB5Send; while it is true,
     * capability queries are skipped.
     */
    private boolean cmdB5Send;
    /**
     * addStatusChangeListener keeps this list free of duplicates.
     */
    private final List<OnStatusChangeListener> listeners = new ArrayList<>();

    public Device(ApplianceInfo applianceInfo) {
        this.applianceInfo = applianceInfo;
    }

    public ApplianceInfo getApplianceInfo() {
        return applianceInfo;
    }

    public void setApplianceInfo(ApplianceInfo applianceInfo) {
        this.applianceInfo = applianceInfo;
    }

    public String getDeviceId() {
        return applianceInfo == null ? null : applianceInfo.getApplianceId();
    }

    public String getName() {
        return applianceInfo == null ? null : applianceInfo.getName();
    }

    public String getType() {
        return applianceInfo == null ? null : applianceInfo.getType();
    }

    public boolean isOnline() {
        return applianceInfo != null && applianceInfo.isOnline();
    }

    public boolean isOwner() {
        return applianceInfo != null && applianceInfo.isDeviceOwner();
    }

    /**
     * A dehumidifier of the cube (DM) kind.
     */
    public boolean isDM() {
        // When applianceInfo is null, getType is null, so the first test fails and the subtype is
        // never read.
        return "0xA1".equalsIgnoreCase(getType()) && "1".equals(applianceInfo.getSubType());
    }

    public String getDeviceCustomIconUrl() {
        return applianceInfo == null ? null : applianceInfo.getIconUrl();
    }

    private boolean isLua() {
        return "0x44".equalsIgnoreCase(getType());
    }

    private boolean isThermostat() {
        // Decides by the type cached per device id in DeviceTypeCacheHelper, not by applianceInfo;
        // a device with no record is not a thermostat.
        return DeviceTypeCacheHelper.TYPE_THERMOSTAT.equals(DeviceTypeCacheHelper.getRecord(getDeviceId()));
    }

    public DeviceBean getStatus() {
        return status;
    }

    /**
     * With notify false the status is stored silently. With notify true every listener is told,
     * even if the same object or null is stored again.
     */
    public void setStatus(DeviceBean status, boolean notify) {
        this.status = status;
        if (notify) {
            // Iterates a copy, so a listener may add or remove listeners inside onStatusChange
            // without a ConcurrentModificationException.
            for (OnStatusChangeListener listener : new ArrayList<>(listeners)) {
                listener.onStatusChange(status);
            }
        }
    }

    public Object getB5() {
        return b5;
    }

    public void setB5(Object b5) {
        this.b5 = b5;
        // Announces the unchanged status again so listeners redraw with the new capabilities; they
        // get no b5 argument and must read getB5.
        setStatus(status, true);
    }

    public B1Status getB1() {
        return b1;
    }

    /**
     * Asks an air conditioner for its range control.
     */
    public void queryStatusDataB1() {
        send(new byte[]{B1Status.TYPE});
    }

    public void setCmdB5Send(boolean cmdB5Send) {
        this.cmdB5Send = cmdB5Send;
    }

    public void addStatusChangeListener(OnStatusChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStatusChangeListener(OnStatusChangeListener listener) {
        listeners.remove(listener);
    }

    public void queryStatus() {
        // Only type 0x44 goes through Lua, where the cached thermostat record picks the helper.
        // Every other type gets the one-byte frame {0x41}.
        if (!isLua()) {
            send(new byte[]{QUERY_STATUS});
        } else if (isThermostat()) {
            NATCLuaParseHelper.queryStatus(this);
        } else {
            ZoneLuaParseHelper.queryStatus(this);
        }
    }

    /**
     * Asks for the capabilities once, until {@link #setCmdB5Send(boolean)} clears the flag.
     */
    public void queryB5Data() {
        if (cmdB5Send) {
            return;
        }
        // The flag is set before sending, so a call made while a reply is pending returns early.
        // If no reply ever comes, the flag stays true until setCmdB5Send(false).
        cmdB5Send = true;
        if (isLua()) {
            ZoneLuaParseHelper.queryB5(this);
        } else {
            send(new byte[]{CmdB5.TYPE});
        }
    }

    public boolean isPowerOn() {
        // Checks the known status types in order; null or any other type reads as off.
        if (status instanceof NATCModel) {
            return ((NATCModel) status).getPower();
        } else if (status instanceof ZoneControllerModel) {
            return ((ZoneControllerModel) status).getPower();
        } else if (status instanceof DeviceStatus) {
            return ((DeviceStatus) status).powerStatus == 1;
        } else if (status instanceof DeHumidification) {
            return ((DeHumidification) status).powerMode == 1;
        }
        return status instanceof WHStatusModel && ((WHStatusModel) status).getPower();
    }

    /**
     * Turns the appliance on or off through its own command path.
     */
    public void setPower(boolean on) {
        if (status instanceof NATCModel) {
            ((NATCModel) status).setPower(on);
            ((NATCModel) status).controlPower(true);
        } else if (status instanceof ZoneControllerModel) {
            ZoneLuaParseHelper.controlPower(this, on);
        } else if (status != null) {
            // Rebuilds a command bean from the current status's bytes and changes only its power
            // field.
            DeviceBean command = status.getDeviceBean(status.toBytes());
            if (command instanceof DeviceStatus) {
                ((DeviceStatus) command).powerStatus = on ? 1 : 0;
            } else if (command instanceof DeHumidification) {
                ((DeHumidification) command).powerMode = on ? 1 : 0;
            } else if (command instanceof WHStatusModel) {
                ((WHStatusModel) command).setPower(on);
            }
            // The frame is the whole status with its first byte replaced by 0x40, so every other
            // setting is sent as it was last reported.
            byte[] frame = command.toBytes();
            frame[0] = SET_STATUS;
            send(frame);
        }
    }

    private void send(byte[] frame) {
        // No callback is passed, so this method never learns whether the send succeeded.
        TransportManager.getInstance().sendData(getDeviceId(), frame, null);
    }

    /**
     * Takes a status or capability frame that the appliance sent.
     *
     * @return false when the frame is none of this appliance's
     */
    public boolean onFrame(byte[] frame) {
        // Uppercasing lets the comparisons match "0XA1" and "0XCD" whatever case the list used. A
        // missing type becomes "" and takes the default branch.
        String type = getType() == null ? "" : getType().toUpperCase();
        DeviceBean parsed;
        // B1 replies are recognised by their first byte before any type check; they fill b1 only
        // and notify no one.
        if (frame.length > 0 && frame[0] == B1Status.TYPE) {
            b1 = (B1Status) new B1Status().getDeviceBean(frame);
            return b1 != null;
        }
        if (frame.length > 0 && frame[0] == CmdB5.TYPE) {
            // Dehumidifiers (0XA1) parse capabilities as DeHumiFunctions and every other type as
            // CmdB5. A null parse leaves b5 and the listeners untouched and returns false.
            parsed = ("0XA1".equals(type) ? new DeHumiFunctions() : new CmdB5()).getDeviceBean(frame);
            if (parsed != null) {
                setB5(parsed);
            }
            return parsed != null;
        }
        // Every other frame, including an empty one, is parsed as status by device type, with
        // DeviceStatus as the catch-all.
        switch (type) {
            case "0XA1":
                parsed = new DeHumidification().getDeviceBean(frame);
                break;
            case "0XCD":
                parsed = new WHStatusModel().getDeviceBean(frame);
                break;
            default:
                parsed = new DeviceStatus().getDeviceBean(frame);
                break;
        }
        if (parsed != null) {
            setStatus(parsed, true);
        }
        return parsed != null;
    }

    @Override
    public String toString() {
        return "Device{id=" + getDeviceId() + ", name=" + getName() + ", type=" + getType() + ", online=" + isOnline()
                + ", status=" + status + "}";
    }
}
