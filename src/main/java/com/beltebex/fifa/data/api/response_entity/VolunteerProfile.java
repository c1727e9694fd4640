/*
 * Gson fills a volunteer profile's id and name from the server's fields.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class VolunteerProfile {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
}
