/*
 * Fetches the manager or volunteer profile from the API for a given token. As a side effect, a
 * successful profile is saved through the settings data source before the caller receives it. The
 * save runs inside doOnSuccess, so it happens on the thread the caller subscribes on, and only
 * when the response reports success. Error results and failed requests pass through without saving
 * anything.
 */
package com.beltebex.fifa.presentation.register.register_step3;

import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.ManagerProfile;
import com.beltebex.fifa.data.api.response_entity.VolunteerProfile;
import com.beltebex.fifa.data.settings.SettingsDataSource;
import com.beltebex.fifa.utils.LogManager;

import io.reactivex.Single;

public class ProfileRepoImpl implements IProfileRepo {
    private static final String TAG = ProfileRepoImpl.class.getSimpleName();

    private ApiDataSource mApiDataSource;
    private SettingsDataSource mSettingsDataSource;

    public ProfileRepoImpl(ApiDataSource apiDataSource, SettingsDataSource settingsDataSource) {
        LogManager.printLog(TAG, "new instance", true);
        mApiDataSource = apiDataSource;
        mSettingsDataSource = settingsDataSource;
    }

    @Override
    public Single<RequestResult<ManagerProfile>> getManagerProfile(String token) {
        return mApiDataSource.getApi().getManagerProfile(token).doOnSuccess(managerProfileRequestResult -> {
            // A response that arrives can still carry an error, so isSuccess is checked before
            // saving.
            if (managerProfileRequestResult.isSuccess()) {
                mSettingsDataSource.saveManagerProfile(managerProfileRequestResult.result);
            }
        });
    }

    @Override
    public Single<RequestResult<VolunteerProfile>> getVolunteerProfile(String token) {
        return mApiDataSource.getApi().getVolunteerProfile(token).doOnSuccess(volunteerProfileRequestResult -> {
            // Same rule as for the manager profile: only a successful result is saved.
            if (volunteerProfileRequestResult.isSuccess()) {
                mSettingsDataSource.saveVolunteerProfile(volunteerProfileRequestResult.result);
            }
        });
    }
}
