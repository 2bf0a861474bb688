package com.branoro.air.ui.zone.northamerica.event;

/**
 * Posted when the thermostat's presets changed, so the quick-change label is drawn again.
 */
public class UpdateQuickChangeStatusEvent {
}
