/*
 * Callback that Device.setStatus calls with each stored status when notify is true.
 */
package com.branoro.air.ui.version4.beans;

import com.branoro.bean.base.DeviceBean;

public interface OnStatusChangeListener {

    void onStatusChange(DeviceBean status);
}
