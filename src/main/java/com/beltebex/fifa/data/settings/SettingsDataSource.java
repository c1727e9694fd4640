/*
 * Stores the signed-in user's tokens and profiles in the device_settings SharedPreferences file.
 * MyFirebaseInstanceIDService writes the device and FCM tokens into that same file, which is why
 * this class only reads them. Objects are saved as Gson JSON strings and read back by the matching
 * getter, which returns null when the key is absent or empty. Writes use apply, so in-memory
 * values change at once and reach disk later. clear overwrites the auth token, the saved UserToken
 * and the volunteer profile.
 */
package com.beltebex.fifa.data.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.beltebex.fifa.data.api.response_entity.ManagerData;
import com.beltebex.fifa.data.api.response_entity.ManagerProfile;
import com.beltebex.fifa.data.api.response_entity.UserToken;
import com.beltebex.fifa.data.api.response_entity.VolunteerProfile;

public class SettingsDataSource {

    private SharedPreferences mSharedPreferences;

    public SettingsDataSource(Context context) {
        mSharedPreferences = context.getSharedPreferences("device_settings", Context.MODE_PRIVATE);
    }

    /**
     * Returns null until the FCM token refresh service has stored a value.
     */
    public String getDeviceToken() {
        return mSharedPreferences.getString("device_token", null);
    }

    public String getFcmToken() {
        return mSharedPreferences.getString("fcm_token", null);
    }

    /**
     * Keeps only the token string of the result, apart from the full object that saveToken stores
     * under user_token.
     */
    public void storeAuthToken(UserToken result) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("auth_token", result.token);
        editor.apply();
    }

    public String getAuthToken() {
        return mSharedPreferences.getString("auth_token", null);
    }

    public String getUserId() {
        return mSharedPreferences.getString("user_id", null);
    }

    /**
     * Serialises the whole UserToken, which getUserToken parses back.
     */
    public void saveToken(UserToken userToken) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("user_token", gson.toJson(userToken, UserToken.class));
        editor.apply();
    }

    public UserToken getUserToken() {
        UserToken token = null;

        String result = mSharedPreferences.getString("user_token", null);
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            token = gson.fromJson(result, UserToken.class);
        }

        return token;
    }

    public void saveVolunteerProfile(VolunteerProfile result) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (result != null) {
            Gson gson = new Gson();
            editor.putString("user_profile", gson.toJson(result, VolunteerProfile.class));
        } else {
            // Passing null to putString removes the key, so getVolunteerProfile then returns null.
            editor.putString("user_profile", null);
        }

        editor.apply();
    }

    public VolunteerProfile getVolunteerProfile() {
        VolunteerProfile profile = null;

        String result = mSharedPreferences.getString("user_profile", null);
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            profile = gson.fromJson(result, VolunteerProfile.class);
        }

        return profile;
    }

    public void saveManagerProfile(ManagerProfile result) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (result != null) {
            Gson gson = new Gson();
            editor.putString("manager_profile", gson.toJson(result, ManagerProfile.class));
        } else {
            editor.putString("manager_profile", null);
        }

        editor.apply();
    }

    public ManagerProfile getManagerProfile() {
        ManagerProfile profile = null;

        String result = mSharedPreferences.getString("manager_profile", null);
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            profile = gson.fromJson(result, ManagerProfile.class);
        }

        return profile;
    }

    /**
     * Each id gets its own entry: id "7" is stored under "manager_data_7".
     */
    public void saveManagerData(String id, ManagerData result) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (result != null) {
            Gson gson = new Gson();
            editor.putString("manager_data_" + id, gson.toJson(result, ManagerData.class));
        } else {
            editor.putString("manager_data_" + id, null);
        }

        editor.apply();
    }

    public ManagerData getManagerData(String id) {
        ManagerData data = null;

        String result = mSharedPreferences.getString("manager_data_" + id, null);
        if (!TextUtils.isEmpty(result)) {
            Gson gson = new Gson();
            data = gson.fromJson(result, ManagerData.class);
        }

        return data;
    }

    public void clear() {
        // A fresh UserToken is stored, so auth_token takes whatever token value a new instance
        // holds.
        UserToken userToken = new UserToken();
        storeAuthToken(userToken);
        saveToken(null);
        saveVolunteerProfile(null);
    }
}
