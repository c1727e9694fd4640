/*
 * Gson-mapped beacon record that also flattens to and from an Android Parcel as two strings, so
 * whole lists of it can be sent between screens.
 */
package com.beltebex.fifa.data.api.response_entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A shift location's beacon: id is its uuid, majorMinor is "major_minor". Parcelable, so intents
 * carry lists of it.
 */
public class Beacon implements Parcelable {
    @SerializedName("uuid")
    public String id;
    @SerializedName("major_minor")
    public String majorMinor;

    /**
     * Tests build instances through this no-argument constructor and then set the public fields
     * directly.
     */
    public Beacon() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, id first and then majorMinor;
     * swapping either side would mix the two values up.
     */
    private Beacon(Parcel in) {
        id = in.readString();
        majorMinor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(majorMinor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds Beacon objects and arrays through this static CREATOR field, which
     * Parcelable classes must expose under this exact name.
     */
    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel in) {
            return new Beacon(in);
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}
