/*
 * Contract for check-in data: send a check-in and get its RequestResult, or look up one shift by
 * token and shift id, each as an RxJava Single.
 */
package com.beltebex.fifa.presentation.shift_register.check_in;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.request_entity.CheckIn;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.Shift;

import io.reactivex.Single;

public interface ICheckInRepo {
    Single<RequestResult<CheckInResult>> checkIn(CheckIn checkIn);

    Single<RequestResult<Shift>> getShift(String token, String shiftId);
}
