/*
 * Sets the contract for status models: toBytes writes a frame, and getDeviceBean, called on any
 * instance, returns a new parsed model or null. setCacheQueryRequestId does nothing unless a
 * subclass overrides it.
 */
package com.branoro.bean.base;

/**
 * The base of the parsed status models. A byte-protocol model writes its fields as a frame whose
 * first byte is the frame type, and reads them back from one.
 */
public abstract class DeviceBean {

    public abstract byte[] toBytes();

    /**
     * @return a new model read from the frame, or null when the frame is not one of this model's
     */
    public abstract DeviceBean getDeviceBean(byte[] bytes);

    /**
     * Told the id of the query whose reply this model was built from.
     */
    public void setCacheQueryRequestId(long requestId) {
    }
}
