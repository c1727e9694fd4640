/*
 * Registration body sent by register. Its private fields can only be set through the constructor,
 * and Gson writes them out under the keys id, imei, device_token and device_type.
 */
package com.beltebex.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class RegisterUser {

    @SerializedName("id")
    private String id;

    @SerializedName("imei")
    private String deviceId;

    @SerializedName("device_token")
    private String fcmToken;

    @SerializedName("device_type")
    private String deviceType;

    public RegisterUser(String id, String deviceId, String fcmToken, String deviceType) {
        this.id = id;
        this.deviceId = deviceId;
        this.fcmToken = fcmToken;
        this.deviceType = deviceType;
    }
}
