/*
 * Display model of one volunteer shift, looked up elsewhere by its date string; getTime stacks the
 * start and end times for a calendar cell.
 */
package com.beltebex.fifa.presentation.main.shift.model;

import com.beltebex.fifa.data.api.response_entity.Beacon;
import com.beltebex.fifa.data.api.response_entity.Info;

import java.util.List;

public class UIShift {

    public String id;
    public String date;
    public String startTime;
    public String endTime;
    public String title;
    public Info info;
    public List<Beacon> beacons;

    /**
     * For start "09:00" and end "17:00" this gives "09:00", a newline, then "17:00"; a null field
     * prints as "null".
     */
    public String getTime() {
        return String.format("%s\n%s", startTime, endTime);
    }
}
