/*
 * Compile-time switches, city ids and the backend base URL. As static final constants they are
 * inlined into callers, so changing one needs a rebuild.
 */
package com.beltebex.fifa.device;

public class AppConfig {

    public static final boolean USE_MOCK_BEACONS = false;
    public static final boolean USE_BEACON_SIMULATOR = false;

    public static final int MOSCOW = 1;
    public static final int MOSCOW_INTERACTIVE = 2;
    public static final int SAINT_PETERSBURG = 3;
    public static final int SAINT_PETERSBURG_INTERACTIVE = 4;

    public static final String API_END_POINT = "https://backend.example";
}
