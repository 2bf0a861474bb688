/*
 * Callback carrying the int value of the option a user picked in an option grid.
 */
package com.branoro.air.ui.zone.component;

public interface OptionSelectedChangeListener {

    void onSelectedChange(int value);
}
