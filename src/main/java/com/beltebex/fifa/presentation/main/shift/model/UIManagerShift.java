/*
 * Plain data holder for one manager-side shift: its info, id, volunteer count and start date.
 */
package com.beltebex.fifa.presentation.main.shift.model;

import com.beltebex.fifa.data.api.response_entity.Info;

public class UIManagerShift {
    public Info info;
    public String shiftId;
    public int volunteersCount;
    public String startDate;
}
