/*
 * Holds one shared, mutable request id that any code can read or overwrite.
 */
package com.branoro.api.command.air.util;

public class AirRequestIDHelper {
    /**
     * The id of the last command that an AC screen sent.
     */
    public static long REQUEST_ID;
}
