/*
 * Reply to checkIn describing the shift checked into: its group fields, start, end and check-in
 * times, status, coupon count, and an Info block with match details. All timestamps stay as the
 * raw strings sent.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class CheckInResult {

    /**
     * The JSON key id maps to checkInId, while shift_id maps separately to shiftId.
     */
    @SerializedName("id")
    public String checkInId;

    @SerializedName("shift_id")
    public String shiftId;

    @SerializedName("sps_group")
    public String spsGroup;

    @SerializedName("sps_team_leader")
    public String teamLeader;

    @SerializedName("sps_index")
    public String spsIndex;

    @SerializedName("sps_letter")
    public String spsLetter;

    @SerializedName("start_datetime")
    public String startDateTime;

    @SerializedName("end_datetime")
    public String endDateTime;

    @SerializedName("check_in_datetime")
    public String checkInDateTime;

    @SerializedName("shift_status")
    public String shiftStatus;

    @SerializedName("coupons_count")
    public int couponsCount;

    @SerializedName("info")
    public Info info;
}
