/*
 * Shift record returned by changeShiftStatus: ids, start, end and check-in times, status and
 * coupon count, with timestamps kept as strings.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class ShiftStatusChangeResult {

    @SerializedName("id")
    public String id;

    @SerializedName("shift_id")
    public String shiftId;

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

}
