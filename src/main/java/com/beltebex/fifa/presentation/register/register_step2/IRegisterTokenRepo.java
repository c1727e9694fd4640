/*
 * Declares the request that exchanges a user id and a confirmation code for a user token,
 * delivered as a single asynchronous result.
 */
package com.beltebex.fifa.presentation.register.register_step2;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.UserToken;

import io.reactivex.Single;

public interface IRegisterTokenRepo {
    Single<RequestResult<UserToken>> getToken(String id, String confirmationCode);
}
