/*
 * Integer codes for a shift's check-in mode: past, future or today.
 */
package com.beltebex.fifa.presentation.shift_register.check_in;

public class CheckInModes {
    public static final int PAST = 1;
    public static final int FUTURE = 2;
    public static final int TODAY = 3;
}
