/*
 * Shift data source: a cloud fetch by token and user id wrapped in a RequestResult, and a cached
 * list fetched by token.
 */
package com.beltebex.fifa.presentation.main.shift.volunteer;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.Shift;

import io.reactivex.Single;

import java.util.List;

public interface IShiftRepo {

    Single<RequestResult<List<Shift>>> getShiftsFromCloud(String token, String userId);

    Single<List<Shift>> getShiftFromCache(String token);
}
