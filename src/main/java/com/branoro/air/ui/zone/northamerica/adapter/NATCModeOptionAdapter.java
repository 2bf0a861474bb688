package com.branoro.air.ui.zone.northamerica.adapter;

/**
 * The mode sheet's option grid, drawn as the fan options are.
 */
public class NATCModeOptionAdapter extends NATCFanOptionAdapter {
}
