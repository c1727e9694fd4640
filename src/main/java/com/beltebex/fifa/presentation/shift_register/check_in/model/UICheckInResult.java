/*
 * Plain data holder for a check-in as the UI shows it: shift id, coupon count, SPS group, index
 * and letter, status and date-time strings, plus a nested Info for match and venue details.
 */
package com.beltebex.fifa.presentation.shift_register.check_in.model;

public class UICheckInResult {

    public String shiftId;
    public int couponsCount;
    public String spsGroup;
    public int spsIndex;
    public String spsLetter;
    public String shiftStatus;
    public String startDateTime;
    public String endDateTime;
    public String checkInDateTime;

    public static final class Info {
        public String location;
        public String firstCountry;
        public String secondCountry;
        public String venue;
        public String matchStartTime;
    }
}
