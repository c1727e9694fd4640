/*
 * One shift as loadShifts returns it to a volunteer: group fields, the beacons listed for it,
 * start, end and check-in times, coupon details, status and match Info. Every timestamp stays as
 * the raw string sent.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shift {

    @SerializedName("shift_id")
    public String shiftId;

    @SerializedName("sps_group")
    public String spsGroup;

    @SerializedName("sps_team_leader")
    public String spsTeamLeader;

    @SerializedName("sps_index")
    public String spsIndex;

    @SerializedName("sps_letter")
    public String spsLetter;

    @SerializedName("ibeacons")
    public List<Beacon> beacons;

    @SerializedName("start_datetime")
    public String startDateTime;

    @SerializedName("end_datetime")
    public String endDateTime;

    @SerializedName("check_in_datetime")
    public String checkInDateTime;

    /**
     * A missing coupons_count leaves this at 0, the int default; note the singular couponCount
     * here against couponsCount in the other replies.
     */
    @SerializedName("coupons_count")
    public int couponCount;

    @SerializedName("take_coupon_datetime")
    public String couponDateTime;

    @SerializedName("shift_status")
    public String shiftStatus;

    @SerializedName("info")
    public Info info;


}
