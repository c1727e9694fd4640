/*
 * Reply to getManagerData listing secure objects, functional areas, and venues with their
 * locations.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ManagerData {

    @SerializedName("secure_objects")
    public List<Permission> permissions;

    @SerializedName("functional_area")
    public List<FunctionalArea> functionalAreas;

    @SerializedName("venues")
    public List<Venue> venues;

    /**
     * The nested types are private, so code outside this class cannot name them or read their
     * fields, even though the lists holding them are public; Gson still fills them by reflection.
     */
    private static final class FunctionalArea {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
    }

    private static final class Permission {
        @SerializedName("name")
        public String name;
    }

    /**
     * Separate from BeaconsData.Venue, and without its location_code.
     */
    private static final class Venue {
        @SerializedName("id")
        public String id;
        @SerializedName("location_name")
        public String name;
        @SerializedName("locations")
        public List<Location> locations;
    }

    private static final class Location {
        @SerializedName("id")
        public String id;
        @SerializedName("location_name")
        public String name;
    }
}
