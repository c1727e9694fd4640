/*
 * Reply to addBeacon echoing location id and uuid; isCreated arrives as an int, not a boolean.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class BeaconAddResult {

    @SerializedName("is_created")
    public int isCreated;

    @SerializedName("location_id")
    public String locationId;

    @SerializedName("uuid")
    public String uuid;

}
