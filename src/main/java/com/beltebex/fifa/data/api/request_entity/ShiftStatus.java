/*
 * Body for changeShiftStatus, carrying the shift id, a type string and the token.
 */
package com.beltebex.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class ShiftStatus {

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public String type;

    @SerializedName("token")
    public String token;
}
