/*
 * Declares the one registration call RegisterPresenter depends on, returning a Single of the API's
 * wrapped result.
 */
package com.beltebex.fifa.presentation.register.register_step1;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.request_entity.RegisterUser;
import com.beltebex.fifa.data.api.response_entity.RegisterResult;

import io.reactivex.Single;

public interface IRegisterRepo {
    Single<RequestResult<RegisterResult>> register(RegisterUser registerUser);
}
