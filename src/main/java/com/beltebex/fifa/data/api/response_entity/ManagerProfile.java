/*
 * Reply to getManagerProfile with the manager's id, login and name.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

public class ManagerProfile {

    @SerializedName("id")
    public String id;

    @SerializedName("login")
    public String login;

    @SerializedName("name")
    public String name;

}
