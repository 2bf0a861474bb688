package com.branoro.air.ui.event;

/**
 * Posted when the phone loses its network.
 */
public class NetUnavailableEvent {
}
