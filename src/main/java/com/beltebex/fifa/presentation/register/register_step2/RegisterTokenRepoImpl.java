/*
 * Implements the token request by wrapping the id and confirmation code in a RegisterConfirm body
 * and passing it to the API from ApiDataSource. The returned Single is handed back unchanged, so
 * threading and error handling stay with the caller. The token is not stored here; the fragment's
 * showSuccess does that.
 */
package com.beltebex.fifa.presentation.register.register_step2;

import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.request_entity.RegisterConfirm;
import com.beltebex.fifa.data.api.response_entity.UserToken;
import com.beltebex.fifa.data.settings.SettingsDataSource;
import com.beltebex.fifa.utils.LogManager;

import io.reactivex.Single;

public class RegisterTokenRepoImpl implements IRegisterTokenRepo {
    private static final String TAG = RegisterTokenRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private SettingsDataSource mSettingsDataSource;

    public RegisterTokenRepoImpl(ApiDataSource apiDataSource, SettingsDataSource settingsDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
        mSettingsDataSource = settingsDataSource;
    }

    @Override
    public Single<RequestResult<UserToken>> getToken(String id, String confirmationCode) {
        return mApiDataSource.getApi().getToken(new RegisterConfirm(id, confirmationCode));
    }
}
