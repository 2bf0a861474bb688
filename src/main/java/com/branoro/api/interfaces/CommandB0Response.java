/*
 * Reports a B0 reply, either as a parsed model or as a failure message with its model.
 */
package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * The reply to a B0 command.
 */
public interface CommandB0Response {

    void notifyErrorData(BaseMessage message, DeviceBean deviceBean);

    void notifyData(DeviceBean deviceBean);
}
