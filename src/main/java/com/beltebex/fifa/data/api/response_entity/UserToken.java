/*
 * Reply to getToken; isManager comes from is_manager, and the other fields come from keys matching
 * their names.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class UserToken {
    public String id;
    public String token;

    @SerializedName("is_manager")
    public boolean isManager;
}
