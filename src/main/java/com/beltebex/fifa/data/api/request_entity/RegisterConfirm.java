/*
 * Body for getToken; its private fields are set only by the constructor and leave only through
 * Gson as id and confirm.
 */
package com.beltebex.fifa.data.api.request_entity;

import com.google.gson.annotations.SerializedName;

public class RegisterConfirm {

    @SerializedName("id")
    private String id;

    @SerializedName("confirm")
    private String confirmationCode;

    public RegisterConfirm(String id, String confirmationCode) {
        this.id = id;
        this.confirmationCode = confirmationCode;
    }
}
