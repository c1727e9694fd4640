/*
 * One shift in a manager's list: its id, volunteer count, start date string and an Info block.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class ManagerShift {

    @SerializedName("shift_id")
    public String shiftId;

    @SerializedName("volunteer_count")
    public int volunteersCount;

    @SerializedName("start_date")
    public String startDate;

    @SerializedName("info")
    public Info info;

}
