/*
 * Declares the two profile lookups, for a manager and for a volunteer. Each takes the auth token
 * and returns a single asynchronous request result.
 */
package com.beltebex.fifa.presentation.register.register_step3;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.ManagerProfile;
import com.beltebex.fifa.data.api.response_entity.VolunteerProfile;

import io.reactivex.Single;

public interface IProfileRepo {
    Single<RequestResult<ManagerProfile>> getManagerProfile(String token);
    Single<RequestResult<VolunteerProfile>> getVolunteerProfile(String token);
}
