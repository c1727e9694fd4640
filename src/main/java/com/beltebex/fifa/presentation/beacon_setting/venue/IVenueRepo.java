/*
 * Loads venue beacon data for an auth token as a single asynchronous RequestResult.
 */
package com.beltebex.fifa.presentation.beacon_setting.venue;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.BeaconsData;

import io.reactivex.Single;

public interface IVenueRepo {
    Single<RequestResult<BeaconsData>> getVenues(String token);
}
