/*
 * Reply to getManagerShift listing each volunteer record on that shift.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ManagerShiftDetailResult {

    @SerializedName("volunteers")
    public List<VolunteerData> volunteers;

}
