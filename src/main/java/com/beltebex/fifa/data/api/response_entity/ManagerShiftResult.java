/*
 * Reply to getManagerShifts holding the list under the shifts key.
 */
package com.beltebex.fifa.data.api.response_entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ManagerShiftResult {

    @SerializedName("shifts")
    public List<ManagerShift> shifts;
}
