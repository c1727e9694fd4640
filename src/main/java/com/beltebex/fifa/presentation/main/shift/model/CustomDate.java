/*
 * Plain holder for one calendar day cell: its date, string key, day and month numbers, and flags.
 */
package com.beltebex.fifa.presentation.main.shift.model;

import java.util.Date;

public class CustomDate {
    public Date date;
    public String dateString;
    public int day;
    public int month;
    public boolean isActive;
    public boolean isDayOff;
}
