/*
 * String names of permissions. Most come in pairs, where a plain name such as "jobs" has an
 * "_edit" counterpart such as "jobs_edit".
 */
package com.beltebex.fifa.utils;

public class Permissions {
    /**
     * Venues and functional areas have no matching _edit name in this list.
     */
    public static final String VENUES = "venues";
    public static final String VOLUNTEERS = "volunteers";
    public static final String LOCATIONS = "locations";
    /**
     * The constant name is singular but the value is plural, "functional_areas"; code comparing
     * strings must use the value.
     */
    public static final String FUNCTIONAL_AREA = "functional_areas";
    public static final String JOBS = "jobs";
    public static final String SHIFTS = "shifts";
    public static final String POSITIONS = "positions";
    public static final String SHIFT_VOLUNTEERS = "shift_volunteers";
    public static final String VOLUNTEERS_EDIT = "volunteers_edit";
    public static final String LOCATIONS_EDIT = "locations_edit";
    public static final String JOBS_EDIT = "jobs_edit";
    public static final String SHIFTS_EDIT = "shifts_edit";
    public static final String POSITIONS_EDIT = "positions_edit";
    public static final String SHIFT_VOLUNTEERS_EDIT = "shift_volunteers_edit";
    public static final String LOGS = "logs";
    public static final String USERS = "users";
    public static final String MANAGER_REGISTRATIONS_PHONE = "manager_registrations_phone";
    public static final String REGISTRATIONS_PHONE = "registrations_phone";
    
}
