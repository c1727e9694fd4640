/*
 * Empty EventBus signal, posted after a new FCM token is stored.
 */
package com.beltebex.fifa.device.fcm;

public class FcmTokenRefreshEvent {
}
