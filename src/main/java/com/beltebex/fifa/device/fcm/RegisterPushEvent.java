/*
 * Sticky EventBus payload built from a register push message's data fields.
 */
package com.beltebex.fifa.device.fcm;

public class RegisterPushEvent {
    public int code;
    public String confirmationCode;
    public String type;
}
