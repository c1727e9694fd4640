/*
 * Supplies manager shifts from the API and from the local database. getShiftsFromCloud copies the
 * response's sync time and error into a RequestResult. On success it also rewrites each shift's
 * start date with DateUtils.convertToLocalDateTime, stores the list in the database under the
 * token and sets it as the result. A failed response carries its error and no list.
 * getShiftFromCache returns the list stored for a token.
 */
package com.beltebex.fifa.presentation.main.shift.manager;

import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.ManagerShift;
import com.beltebex.fifa.data.db.DbDataSource;
import com.beltebex.fifa.utils.DateUtils;
import com.beltebex.fifa.utils.LogManager;

import io.reactivex.Single;

import java.util.List;

public class ManagerShiftRepoImpl implements IManagerShiftRepo {

    private static final String TAG = ManagerShiftRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private DbDataSource mDbDataSource;

    public ManagerShiftRepoImpl(ApiDataSource apiDataSource, DbDataSource dbDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        this.mDbDataSource = dbDataSource;
        this.mApiDataSource = apiDataSource;
    }

    @Override
    public Single<RequestResult<List<ManagerShift>>> getShiftsFromCloud(String token, String userId) {
        return mApiDataSource.getApi()
                .getManagerShifts(token)
                .flatMap(result -> {
                    final RequestResult<List<ManagerShift>> requestResult = new RequestResult<>();
                    requestResult.syncTime = result.syncTime;
                    requestResult.error = result.error;
                    if (result.isSuccess()) {
                        for (ManagerShift item : result.result.shifts) {
                            // Changes the response objects in place, so both the database and the
                            // returned list hold the converted dates.
                            item.startDate = DateUtils.convertToLocalDateTime(item.startDate);
                        }
                        // The list is stored before the result is emitted downstream.
                        mDbDataSource.cacheManagerShifts(result.result.shifts, token);
                        requestResult.result = result.result.shifts;
                    }
                    return Single.just(requestResult);
                });
    }


    @Override
    public Single<List<ManagerShift>> getShiftFromCache(String token) {
        // The database read runs when the Single is subscribed to, not when this method is called,
        // and on the subscribing thread unless a scheduler is applied.
        return Single.create(e -> {
            final List<ManagerShift> shifts = mDbDataSource.getManagerShifts(token);
            e.onSuccess(shifts);
        });
    }
}
