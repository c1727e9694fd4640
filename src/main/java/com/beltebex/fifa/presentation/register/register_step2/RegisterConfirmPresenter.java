/*
 * Runs the token request for the confirmation step and routes its outcome to the view. getToken
 * subscribes on the IO scheduler, observes on the main thread and registers the disposable with
 * the base presenter. Success and failure both end in handleResult. While the view is paused, the
 * latest result is parked in mLastResult and delivered on resume. destroy cancels pending tasks
 * and drops the view, and results after that reach no one.
 */
package com.beltebex.fifa.presentation.register.register_step2;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.UserToken;
import com.beltebex.fifa.presentation.base.BasePresenter;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class RegisterConfirmPresenter extends BasePresenter {
    private static final String TAG = RegisterConfirmPresenter.class.getSimpleName();

    private ViewContract mViewContract;
    private IRegisterTokenRepo mRepo;
    /**
     * Result that arrived while the view was inactive. A newer one replaces it, and it is cleared
     * once delivered.
     */
    private RequestResult<UserToken> mLastResult;

    public RegisterConfirmPresenter(RxSchedulers schedulers, IRegisterTokenRepo repo, ViewContract viewContract) {
        super(schedulers);
        LogManager.printLog(TAG, "new instance", true);
        mViewContract = viewContract;
        mRepo = repo;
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

    public void getToken(String id, String confirmationCode) {
        // The view is used here without a null check, so this must not be called after destroy.
        mViewContract.showLoading(true);
        Disposable task = mRepo.getToken(id, confirmationCode).
                subscribeOn(getScheduler().getIOScheduler()).
                observeOn(getScheduler().getMainThreadScheduler()).
                subscribeWith(new DisposableSingleObserver<RequestResult<UserToken>>() {
                    @Override
                    public void onSuccess(RequestResult<UserToken> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // A failed request becomes an error result whose code comes from the
                        // exception, so both paths go through handleResult.
                        RequestResult<UserToken> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                    }
                });
        addTask(task);
    }

    private void handleResult(RequestResult<UserToken> result) {
        // Null means nothing is pending, which is the usual case when resume runs.
        if (result == null) return;
        if (!mIsViewActive) {
            mLastResult = result;
            return;
        }
        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }
        // Cleared after delivery so the next resume does not show the same result again.
        mLastResult = null;
    }

    private void handleSuccess(UserToken result) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showSuccess(result);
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
        void showSuccess(UserToken result);
    }
}
