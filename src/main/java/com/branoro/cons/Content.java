package com.branoro.cons;

import com.branoro.api.model.ApplianceInfo;

/**
 * What the screens share.
 */
public class Content {
    /**
     * The current device's info; App keeps it with the current device.
     */
    public static ApplianceInfo currDevice;
}
