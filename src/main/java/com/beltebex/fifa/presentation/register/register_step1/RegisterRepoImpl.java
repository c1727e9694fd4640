/*
 * Supplies the registration call for the first step by passing the RegisterUser straight to the
 * API obtained from the ApiDataSource given at construction. The Single is returned as built, with
 * no scheduling added here, so RegisterPresenter chooses its threads.
 */
package com.beltebex.fifa.presentation.register.register_step1;

import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.request_entity.RegisterUser;
import com.beltebex.fifa.data.api.response_entity.RegisterResult;
import com.beltebex.fifa.utils.LogManager;

import io.reactivex.Single;

public class RegisterRepoImpl implements IRegisterRepo {

    /**
     * log tag
     */
    private static final String TAG = RegisterRepoImpl.class.getSimpleName();

    /**
     * API data source
     */
    private ApiDataSource mApiDataSource;

    public RegisterRepoImpl(ApiDataSource apiDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
    }

    @Override
    public Single<RequestResult<RegisterResult>> register(RegisterUser registerUser) {
        return mApiDataSource.getApi().register(registerUser);
    }
}
