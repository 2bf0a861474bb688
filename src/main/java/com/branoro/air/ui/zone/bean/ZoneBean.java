/*
 * Mutable holder of a zone's index and room name, read by the zone row and the name update.
 */
package com.branoro.air.ui.zone.bean;

/**
 * One zone of a zone controller.
 */
public class ZoneBean {
    public int index;
    public String roomName;
}
