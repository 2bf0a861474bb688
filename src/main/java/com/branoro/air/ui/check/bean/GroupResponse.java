/*
 * A holder of one check result, made Serializable so it can be put into an Intent or a Bundle.
 */
package com.branoro.air.ui.check.bean;

import java.io.Serializable;

/**
 * The result of checking one group of parameters, or of several added up; checkResult is a JSON
 * object of each parameter's result, "0" for normal.
 */
public class GroupResponse implements Serializable {
    /**
     * Nothing ties these counts to the number of entries in checkResult.
     */
    private int normalCount;
    private int faultCount;
    /**
     * A JSON object string; the results of several groups can be joined with
     * CheckUtil.mergeJsonString.
     */
    private String checkResult;

    public int getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
    }

    public int getFaultCount() {
        return faultCount;
    }

    public void setFaultCount(int faultCount) {
        this.faultCount = faultCount;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }
}
