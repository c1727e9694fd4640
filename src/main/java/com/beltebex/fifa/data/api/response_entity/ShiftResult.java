/*
 * Reply to loadShifts; the field name shifts doubles as the JSON key.
 */
package com.beltebex.fifa.data.api.response_entity;

import java.util.List;

public class ShiftResult {

    public List<Shift> shifts;
}
