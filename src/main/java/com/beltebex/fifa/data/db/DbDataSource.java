/*
 * Caches shift lists and check-in results as JSON strings in a private SharedPreferences file.
 * Each cache method serialises with Gson and queues the write with apply. Each getter reads the
 * same key back and deserialises it, so a getter only sees what the matching cache call stored
 * under the identical token or shift id.
 */
package com.beltebex.fifa.data.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.ManagerShift;
import com.beltebex.fifa.data.api.response_entity.Shift;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DbDataSource {

    /**
     * Separate from the device_settings file, so these keys cannot collide with the settings keys.
     */
    private static final String NAME = "temp_settings";
    private SharedPreferences mSharedPreferences;

    public DbDataSource(Context context) {
        mSharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void cacheShifts(String token, List<Shift> result, String syncTime) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Gson gson = new Gson();

        String jsonString = gson.toJson(result);
        // The key is prefixed per user token: token "abc" is stored under "shifts_abc", so each
        // token keeps its own list and a later call replaces the earlier one.
        editor.putString("shifts_" + token, jsonString);
        editor.apply();
    }

    public List<Shift> getShifts(String token) {
        String key = "shifts_" + token;
        String jsonString = mSharedPreferences.getString(key, null);
        List<Shift> list;

        if (jsonString != null && !jsonString.isEmpty()) {
            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the List<Shift> element type at runtime; with
            // a raw List, erasure would leave Gson building generic maps instead of Shift objects.
            Type type = new TypeToken<List<Shift>>(){}.getType();
            list = gson.fromJson(jsonString, type);
        } else {
            // A missing entry or an empty string yields a fresh empty list.
            list = new ArrayList<>();
        }

        return list;
    }

    public void cacheManagerShifts(List<ManagerShift> shifts, String token) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Gson gson = new Gson();

        String jsonString = gson.toJson(shifts);
        editor.putString("manager_shifts_" + token, jsonString);
        editor.apply();
    }

    public List<ManagerShift> getManagerShifts(String token) {
        String key = "manager_shifts_" + token;
        String jsonString = mSharedPreferences.getString(key, null);
        List<ManagerShift> list;

        if (jsonString != null && !jsonString.isEmpty()) {
            Gson gson = new Gson();

            Type type = new TypeToken<List<ManagerShift>>(){}.getType();
            list = gson.fromJson(jsonString, type);
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * Keyed by shift id rather than user token; returns null when nothing has been cached for that
     * shift.
     */
    public CheckInResult getCheckInResult(String shiftId) {
        CheckInResult result = null;

        String key = "check_in_" + shiftId;
        String jsonString = mSharedPreferences.getString(key, null);

        if (jsonString != null && !jsonString.isEmpty()) {
            Gson gson = new Gson();

            result = gson.fromJson(jsonString, CheckInResult.class);
        }

        return result;
    }

    public void cacheCheckInResult(String shiftId, CheckInResult checkInResult) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Gson gson = new Gson();

        // A later call for the same shift id overwrites the earlier result.
        String jsonString = gson.toJson(checkInResult, CheckInResult.class);
        editor.putString("check_in_" + shiftId, jsonString);
        editor.apply();
    }
}
