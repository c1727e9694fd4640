/*
 * Converts venue and location response objects into the presentation models UIVenue and
 * UILocation. Callers start at toUIVenueModel or the public toUIModel; each venue's locations are
 * converted in turn. Each location's beacon wrapper objects are flattened into plain uuid strings.
 */
package com.beltebex.fifa.presentation.beacon_setting.venue.model;

import com.beltebex.fifa.data.api.response_entity.BeaconsData;

import java.util.ArrayList;
import java.util.List;

public class Mapper {

    /**
     * Copies the venue's id, code and name. Builds a fresh list of UILocation objects from the
     * venue's locations through toUILocationModel.
     */
    public static UIVenue toUIModel(BeaconsData.Venue venue) {
        UIVenue uiVenue = new UIVenue();
        uiVenue.id = venue.id;
        uiVenue.code = venue.code;
        uiVenue.name = venue.name;
        uiVenue.locations = toUILocationModel(venue.locations);
        return uiVenue;
    }

    /**
     * Keeps input order and returns a new list. An empty input gives an empty list, and a null
     * input throws NullPointerException in the for-each loop.
     */
    public static List<UIVenue> toUIVenueModel(List<BeaconsData.Venue> modelList) {
        List<UIVenue> list = new ArrayList<>();
        for (BeaconsData.Venue model : modelList) {
            list.add(toUIModel(model));
        }
        return list;
    }

    /**
     * Keeps only the uuid field of each beacon entry, in the same order. A null ibeacons list
     * throws in the loop.
     */
    private static UILocation toUIModel(BeaconsData.Location location) {
        UILocation uiLocation = new UILocation();
        uiLocation.id = location.id;
        uiLocation.code = location.code;
        uiLocation.name = location.name;
        uiLocation.ibeacons = new ArrayList<>();
        for (BeaconsData.UUID uuid : location.ibeacons) {
            uiLocation.ibeacons.add(uuid.uuid);
        }
        return uiLocation;
    }

    /**
     * Overload resolution by argument type routes each element to the private toUIModel for
     * locations. A venue with a null locations list fails here.
     */
    private static List<UILocation> toUILocationModel(List<BeaconsData.Location> locations) {
        List<UILocation> list = new ArrayList<>();
        for (BeaconsData.Location location : locations) {
            list.add(toUIModel(location));
        }
        return list;
    }
}
