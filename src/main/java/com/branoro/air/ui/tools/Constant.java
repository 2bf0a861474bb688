/*
 * Holds the app's fixed id for the cloud service.
 */
package com.branoro.air.ui.tools;

public class Constant {
    /**
     * This app's id at the cloud service.
     */
    public static final String APPID = "1017";
}
