/*
 * Drives the first step's registration request and delivers its outcome to a view contract. login
 * shows loading, runs the repository call on the IO scheduler and observes the reply on the main
 * thread. A reply goes through handleResult, which keeps it in mLastResult while the view is
 * paused and replays it from resume. Errors reaching onError skip that hold and go to handleError
 * directly. destroy cancels pending tasks and drops the view, after which the handlers stop
 * calling it.
 */
package com.beltebex.fifa.presentation.register.register_step1;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.request_entity.RegisterUser;
import com.beltebex.fifa.data.api.response_entity.RegisterResult;
import com.beltebex.fifa.presentation.base.BasePresenter;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class RegisterPresenter extends BasePresenter {

    /**
     * Log tag
     */
    private static final String TAG = RegisterPresenter.class.getSimpleName();

    /**
     * View contract
     */
    private ViewContract mViewContract;

    /**
     * Last register result
     */
    private RequestResult<RegisterResult> mLastResult;


    /**
     * Constructor with parameters
     *
     * @param rxSchedulers Rx schedulers
     */
    public RegisterPresenter(RxSchedulers rxSchedulers, IRegisterRepo registerRepo, ViewContract view) {
        super(rxSchedulers);

        mViewContract = view;
        mRepo = registerRepo;
    }

    //******//
    // APIs //
    //******//

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // The view is marked active first, so handleResult delivers a held result instead of
        // storing it again. With nothing held, mLastResult is null and the call does nothing.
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

        // Both handlers check mViewContract for null, so a result arriving after this point is not
        // shown.
        mViewContract = null;
    }


    //******************************************************************************************
    // REST API Call
    //******************************************************************************************

    private IRegisterRepo mRepo;

    /**
     * Call register API
     */
    public void login(String id, String deviceToken, String fcmToken) {
        mViewContract.showLoading(true);
        // "android" is sent as the fourth RegisterUser field, alongside the id and both tokens.
        Disposable disposable = mRepo.register( new RegisterUser(id, deviceToken, fcmToken, "android")
        ).subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<RegisterResult>>() {
                    @Override
                    public void onSuccess(RequestResult<RegisterResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        RegisterPresenter.this.handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RegisterPresenter.this.handleError(createErrorFromException(e));
                    }
                });
        // The subscription is kept with the presenter's tasks, which destroy cancels through
        // cancelTasks.
        addTask(disposable);
    }

    //******************************************************************************************
    // CALL BACK from REST API
    //******************************************************************************************

    private void handleResult(RequestResult<RegisterResult> result) {
        if(result != null){
            // Example: a reply arriving after pause is stored here. The next resume sets the view
            // active and calls this method with it, which shows it once and clears it to null so a
            // later resume does not repeat it.
            if (!mIsViewActive) {
                mLastResult = result;
            } else {
                if(result.isSuccess()){
                    handleSuccess(result.result);
                } else{
                    // A reply marked unsuccessful becomes an ErrorResponse built from its error
                    // code, separate from the exceptions handled in onError.
                    handleError(createErrorFromCode(result.error));
                }
                mLastResult = null;
            }
        }
    }

    private void handleSuccess(RegisterResult result) {
        // Loading is turned off before the outcome is shown, in both the success and error paths.
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showSuccess(result);
        }
    }

    private void handleError(ErrorResponse error) {
        if (mViewContract != null) {
            mViewContract.showLoading(false);
            mViewContract.showError(error);
        }
    }

    //****************//
    // Inner classes //
    //****************//

    public interface ViewContract {

        void showLoading(boolean isLoading);

        void showSuccess(RegisterResult result);

        void showError(ErrorResponse error);

    }
}
