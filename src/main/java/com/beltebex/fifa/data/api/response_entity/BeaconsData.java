/*
 * Three-level tree parsed from the getBeacons reply: each Venue holds Locations, and each Location
 * holds the beacon uuids registered there. Venue and Location read the same location_name and
 * location_code keys.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeaconsData {

    @SerializedName("venues")
    public List<Venue> venues;

    public static final class Venue {
        @SerializedName("id")
        public String id;
        @SerializedName("location_name")
        public String name;
        @SerializedName("location_code")
        public String code;
        @SerializedName("locations")
        public List<Location> locations;
    }

    public static final class Location {
        @SerializedName("id")
        public String id;
        @SerializedName("location_name")
        public String name;
        @SerializedName("location_code")
        public String code;
        @SerializedName("ibeacons")
        public List<UUID> ibeacons;
    }

    /**
     * Shares only its simple name with java.util.UUID; it wraps a plain uuid string, so a file
     * using both types must qualify one of them.
     */
    public static final class UUID {
        @SerializedName("uuid")
        public String uuid;
    }

}
