/*
 * Holds a cloud reply's code, message and result as strings behind getters only. There is no
 * setter or constructor here, so each field stays null until something outside this class fills
 * it.
 */
package com.branoro.ac.oversea.beans;

/**
 * A cloud reply read as a whole: its code, its message and, when it is a text, its result.
 */
public class ResultModel {
    private String errCode;
    private String errMsg;
    private String result;

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getResult() {
        return result;
    }
}
