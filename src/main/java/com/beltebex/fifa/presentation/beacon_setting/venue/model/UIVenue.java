/*
 * Holds one venue's id, code, name and its converted locations.
 */
package com.beltebex.fifa.presentation.beacon_setting.venue.model;

import java.util.List;

public class UIVenue {

    public String id;
    public String code;
    public String name;
    public List<UILocation> locations;
}
