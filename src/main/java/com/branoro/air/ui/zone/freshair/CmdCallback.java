/*
 * Base for command replies: subclasses handle data of dataClass in onData, while onError by
 * default logs the error and shows its message as a toast. A shared counter hands out rising
 * request ids.
 */
package com.branoro.air.ui.zone.freshair;

import com.branoro.air.ui.tools.ToastUtil;
import com.branoro.air.ui.version4.beans.Device;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import java.util.concurrent.atomic.AtomicLong;

/**
 * The reply to a command sent to a device.
 */
public abstract class CmdCallback<T> {
    /**
     * Seeded with the clock when the class loads and incremented atomically, so ids stay unique
     * across threads even within one millisecond.
     */
    private static final AtomicLong LAST_REQUEST_ID = new AtomicLong(System.currentTimeMillis());
    protected final Device device;
    protected final Class<T> dataClass;

    public CmdCallback(Device device, Class<T> dataClass) {
        this.device = device;
        this.dataClass = dataClass;
    }

    /**
     * @return a new request id, greater than every one before it
     */
    public static long getTimeStamp4Request() {
        return LAST_REQUEST_ID.incrementAndGet();
    }

    public abstract void onData(T data);

    public void onError(MSmartErrorMessage error) {
        // When device is null, the log line carries no id.
        L.e("CmdCallback", (device == null ? "" : device.getDeviceId()) + " " + error);
        ToastUtil.show(ContextUtil.getApplicationContext(), error.getErrorMessage());
    }
}
