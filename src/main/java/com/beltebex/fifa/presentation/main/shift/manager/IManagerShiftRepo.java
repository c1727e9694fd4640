/*
 * Declares two sources of manager shifts: a cloud request wrapped in RequestResult, and a cached
 * list, both as RxJava Singles.
 */
package com.beltebex.fifa.presentation.main.shift.manager;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.ManagerShift;

import io.reactivex.Single;

import java.util.List;

public interface IManagerShiftRepo {

    Single<RequestResult<List<ManagerShift>>> getShiftsFromCloud(String token, String userId);

    Single<List<ManagerShift>> getShiftFromCache(String token);

}
