/*
 * Reply to deleteBeacon; the JSON key is_destroyed maps to the int isDeleted, and the location id
 * and uuid are echoed back.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class BeaconDeleteResult {

    @SerializedName("is_destroyed")
    public int isDeleted;

    @SerializedName("location_id")
    public String locationId;

    @SerializedName("uuid")
    public String uuid;

}
