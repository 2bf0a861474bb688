package com.branoro.iot.msmart.listener;

/**
 * 响应数据监听器
 **/
public interface DataListener {
    /**
     * 监听数据状态
     * @param deviceId      设备id号
     * @param status        状态值
     */
    void onStatus(int deviceId, byte[] status);

    /**
     * 监听返回数据的内容
     * @param deviceId      设备id号
     * @param data          返回数据
     */
    void onData(int deviceId, byte[] data);

    /**
     * 数据解析失败
     * @param deviceId      设备id号
     * @param data          数据
     */
    void onError(int deviceId, byte[] data);
}
