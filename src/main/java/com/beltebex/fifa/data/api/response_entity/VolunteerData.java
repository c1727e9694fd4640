/*
 * Pairs a Volunteer with a record id and the Shift it belongs to.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class VolunteerData {

    @SerializedName("volunteer")
    public Volunteer volunteer;

    @SerializedName("id")
    public String id;

    @SerializedName("shift")
    public Shift shift;
}
