/*
 * Loads the user's profile after registration and reports it to the view as either a manager or a
 * volunteer. loadUserProfile picks the manager or volunteer request from the token's isManager
 * flag. Both requests run on the IO scheduler, come back on the main thread and are rewrapped into
 * a RequestResult<Object>, so one handleResult path serves both. A result that arrives while the
 * view is paused is kept in mLastResult and delivered on resume, and destroy cancels tasks and
 * drops the view. handleSuccess uses instanceof to tell the two profile types apart.
 */
package com.beltebex.fifa.presentation.register.register_step3;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.ManagerProfile;
import com.beltebex.fifa.data.api.response_entity.UserToken;
import com.beltebex.fifa.data.api.response_entity.VolunteerProfile;
import com.beltebex.fifa.presentation.base.BasePresenter;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class RegisterSuccessPresenter extends BasePresenter {
    private static final String TAG = RegisterSuccessPresenter.class.getSimpleName();

    private IProfileRepo mRepo;
    private ViewContract mViewContract;
    /**
     * Typed as Object so a parked manager result and a parked volunteer result share one slot;
     * only the latest is kept.
     */
    private RequestResult<Object> mLastResult;

    public RegisterSuccessPresenter(RxSchedulers schedulers, IProfileRepo repo, ViewContract viewContract) {
        super(schedulers);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = viewContract;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        handleResult(mLastResult);
    }

    @Override
    public void pause() {
        LogManager.printLog(TAG, "pause", true);
        mIsViewActive = false;
    }

    @Override
    public void destroy() {
        LogManager.printLog(TAG, "destroy", true);
        mIsViewActive = false;
        cancelTasks();
        mViewContract = null;
    }

    /**
     * userToken must not be null, and the presenter must not be destroyed, because the load
     * methods call the view without a null check. The same token string is passed to whichever
     * request is chosen.
     */
    public void loadUserProfile(UserToken userToken) {
        if (userToken.isManager) {
            loadManagerProfile(userToken.token);
        } else {
            loadVolunteerProfile(userToken.token);
        }
    }

    private void loadManagerProfile(String token) {
        mViewContract.showLoading(true);
        Disposable task = mRepo.getManagerProfile(token).
                subscribeOn(getScheduler().getIOScheduler()).
                observeOn(getScheduler().getMainThreadScheduler()).
                subscribeWith(new DisposableSingleObserver<RequestResult<ManagerProfile>>() {
                    @Override
                    public void onSuccess(RequestResult<ManagerProfile> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        // Copies result and error into an Object-typed wrapper so the manager path
                        // can share handleResult and mLastResult with the volunteer path.
                        RequestResult<Object> response = new RequestResult<>();
                        response.result = result.result;
                        response.error = result.error;
                        handleResult(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // A failed request becomes an error result whose code comes from the
                        // exception.
                        RequestResult<Object> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                    }
                });
        addTask(task);
    }

    private void loadVolunteerProfile(String token) {
        mViewContract.showLoading(true);
        Disposable task = mRepo.getVolunteerProfile(token).
                subscribeOn(getScheduler().getIOScheduler()).
                observeOn(getScheduler().getMainThreadScheduler()).
                subscribeWith(new DisposableSingleObserver<RequestResult<VolunteerProfile>>() {
                    @Override
                    public void onSuccess(RequestResult<VolunteerProfile> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        // Same rewrapping as the manager path; handleSuccess recovers the
                        // VolunteerProfile type later with instanceof.
                        RequestResult<Object> response = new RequestResult<>();
                        response.result = result.result;
                        response.error = result.error;
                        handleResult(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<Object> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                    }
                });
        addTask(task);
    }

    private void handleResult(RequestResult<Object> result) {
        if (result == null) return;
        // While the view is inactive, this result replaces any earlier parked one and waits for
        // resume.
        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }
        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }
        // Cleared after delivery so a later resume does not replay it.
        mLastResult = null;
    }

    private void handleSuccess(Object result) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            // Only the two load methods fill this wrapper, so any result that is not a
            // VolunteerProfile is treated as a ManagerProfile.
            if (result instanceof VolunteerProfile) {
                mViewContract.showSuccessVolunteer((VolunteerProfile)result);
            } else {
                mViewContract.showSuccessManager((ManagerProfile)result);
            }
        }
    }

    private void handleError(ErrorResponse errorResponse) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showError(errorResponse);
        }
    }

    public interface ViewContract {
        void showLoading(boolean isLoading);
        void showError(ErrorResponse errorResponse);
        void showSuccessManager(ManagerProfile result);
        void showSuccessVolunteer(VolunteerProfile result);
    }
}
