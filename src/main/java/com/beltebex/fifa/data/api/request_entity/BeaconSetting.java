/*
 * Request body for adding or deleting a beacon: token, location id and beacon uuid.
 */
package com.beltebex.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class BeaconSetting {

    @SerializedName("token")
    public String token;

    @SerializedName("location_id")
    public String locationId;

    @SerializedName("uuid")
    public String uuid;
}
