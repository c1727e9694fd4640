/*
 * Serves venue beacon data straight from the remote API for the given token. The API's Single is
 * returned without a scheduler, so threading is left to the caller, which in the presenter
 * subscribes on the IO scheduler.
 */
package com.beltebex.fifa.presentation.beacon_setting.venue;

import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.BeaconsData;
import com.beltebex.fifa.data.db.DbDataSource;
import com.beltebex.fifa.utils.LogManager;

import io.reactivex.Single;

public class VenueRepoImpl implements IVenueRepo {

    private static final String TAG = VenueRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private DbDataSource mDataSource;

    public VenueRepoImpl(DbDataSource dbDataSource,
                             ApiDataSource apiDataSource) {
        LogManager.printLog(TAG, "new instance", true);

        mDataSource = dbDataSource;
        mApiDataSource = apiDataSource;
    }

    @Override
    public Single<RequestResult<BeaconsData>> getVenues(String token) {

        return mApiDataSource.getApi().getBeacons(token)
                .doOnSuccess(result -> {
                });
    }

}
