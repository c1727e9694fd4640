/*
 * Match context shared by CheckInResult, Shift and ManagerShift: venue, location, the two
 * countries and the match start time as a string.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class Info {

    @SerializedName("venue")
    public String venue;

    @SerializedName("location")
    public String location;

    @SerializedName("first_country")
    public String firstCountry;

    @SerializedName("second_country")
    public String secondCountry;

    @SerializedName("match_start_time")
    public String matchStartTime;
}
