/*
 * Shared string keys, such as "shiftId", so code that puts and reads extras uses one spelling.
 */
package com.beltebex.fifa.utils;

public class IntentKeys {
    public static final String BEACONS = "beacons";
    public static final String EVENT_ID = "eventId";
    public static final String DATE = "date";
    public static final String SHIFT_ID = "shiftId";
    public static final String TYPE = "type";
    public static final String SHIFT = "shift";
}
