/*
 * Receives a geofence notice as a title and a body text.
 */
package com.branoro.api.interfaces;

/**
 * The notice that a geofence trigger gives.
 */
public interface LbsResponse {

    void onNoticeResponse(String title, String messageBody);
}
