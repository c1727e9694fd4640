/*
 * Plain holder for a shift push's type, shift id and update time.
 */
package com.beltebex.fifa.device.fcm;

public class ShiftPushEvent {
    public String type;
    public String shiftId;
    public String updateTime;
}
