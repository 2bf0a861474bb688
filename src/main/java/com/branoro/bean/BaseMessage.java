/*
 * An immutable holder of a device command's failure text, as passed to
 * CommandB0Response.notifyErrorData.
 */
package com.branoro.bean;

/**
 * What went wrong with a device command.
 */
public class BaseMessage {
    private final String message;

    public BaseMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
