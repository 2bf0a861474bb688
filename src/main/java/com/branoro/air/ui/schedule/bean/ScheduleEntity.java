/*
 * Pairs each appliance type that has schedules with an int; each value equals the type's position,
 * which indexing values() relies on.
 */
package com.branoro.air.ui.schedule.bean;

public class ScheduleEntity {

    /**
     * The kinds of appliance that have schedules.
     */
    public enum ApplianceType {
        AIR_CONDITIONER(0), DEHUMIDIFIER(1);

        private final int value;

        ApplianceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
