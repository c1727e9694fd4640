/*
 * One volunteer's names, id and a flag for whether they have the mobile app, nested in
 * VolunteerData.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class Volunteer {

    @SerializedName("name")
    public String name;

    @SerializedName("local_name")
    public String localName;

    @SerializedName("volunteer_id")
    public String volunteerId;

    @SerializedName("has_mobile_app")
    public boolean hasMobileApp;
}
