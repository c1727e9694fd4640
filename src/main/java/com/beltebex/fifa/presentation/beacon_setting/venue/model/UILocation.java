/*
 * Holds one location's id, code, name and beacon uuid strings.
 */
package com.beltebex.fifa.presentation.beacon_setting.venue.model;

import java.util.List;

public class UILocation {

    public String id;
    public String code;
    public String name;
    public List<String> ibeacons;

}
