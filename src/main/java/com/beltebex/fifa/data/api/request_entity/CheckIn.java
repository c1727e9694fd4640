/*
 * Request body for a volunteer check-in, written by Gson as token, shift_id and ibeacon.
 */
package com.beltebex.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class CheckIn {

    @SerializedName("token")
    public String token;

    @SerializedName("shift_id")
    public String shiftId;

    @SerializedName("ibeacon")
    public String ibeacon;

    /**
     * The no-argument form leaves every field null, to be filled one by one before sending.
     */
    public CheckIn() {

    }

    public CheckIn(String token, String shiftId, String ibeacon) {
        this.token = token;
        this.shiftId = shiftId;
        this.ibeacon = ibeacon;
    }
}
