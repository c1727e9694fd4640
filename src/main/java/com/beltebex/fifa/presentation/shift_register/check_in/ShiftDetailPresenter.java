/*
 * Presenter for the shift detail screen: it loads one shift through ICheckInRepo, then checks the
 * user in with a beacon that is both listed on that shift and among the ids detected nearby. Both
 * requests run on the IO scheduler and report on the main-thread scheduler. Their results go
 * through handleShiftResult and handleResult, which reach the view only while it is active and
 * otherwise park the result in mLastShift or mLastResult for resume to replay. Beacon matching in
 * checkIn and getRandomBeaconId both read mShift, which only a successful shift load sets, so
 * loadShiftDetail has to succeed first. destroy cancels the registered subscriptions and drops the
 * view.
 */
package com.beltebex.fifa.presentation.shift_register.check_in;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.request_entity.CheckIn;
import com.beltebex.fifa.data.api.response_entity.Beacon;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.Shift;
import com.beltebex.fifa.presentation.base.BasePresenter;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class ShiftDetailPresenter extends BasePresenter {

    private static final String TAG = ShiftDetailPresenter.class.getSimpleName();

    private ICheckInRepo mCheckInRepo;
    private ViewContract mViewContract;

    /**
     * Null until handleShiftSuccess stores a loaded shift; handleSuccess later writes the check-in
     * time into this same object, so getShift reflects a finished check-in.
     */
    private Shift mShift;

    /**
     * Joined as "MAJOR_MINOR" by getRandomBeaconId only when the shift has no beacons.
     */
    private static final String MAJOR = "1239";
    private static final String MINOR = "6933";

    /**
     * Allows one check-in request at a time: it is set before subscribing and cleared in both
     * callbacks, so calls made while a request is in flight are dropped, not queued.
     */
    private boolean mIsQueryRunning;

    /**
     * Results that arrived while the view was paused. Only the latest of each kind is kept,
     * because a second result overwrites the first.
     */
    private RequestResult<CheckInResult> mLastResult;
    private RequestResult<Shift> mLastShift;

    public ShiftDetailPresenter(RxSchedulers schedulers, ICheckInRepo checkInRepo, ViewContract viewContract) {
        super(schedulers);
        LogManager.printLog(TAG, "new instance", true);
        mCheckInRepo = checkInRepo;
        mViewContract = viewContract;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        handleResult(mLastResult);
        handleShiftResult(mLastShift);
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
     * Failures are wrapped in a RequestResult that carries the code from getCodeFromException, so
     * success and error both go through handleShiftResult. The disposable is passed to addTask so
     * destroy can cancel it.
     */
    public void loadShiftDetail(String token, String shiftId) {
        Disposable disposable = mCheckInRepo.getShift(token, shiftId)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<Shift>>() {
                    @Override
                    public void onSuccess(RequestResult<Shift> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleShiftResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<Shift> error = new RequestResult<>();
                        error.error = getCodeFromException(e);
                        handleShiftResult(error);
                        e.printStackTrace();
                    }
                });
        addTask(disposable);
    }

    /**
     * The call does nothing while a check-in is running. A null or empty id list shows the beacon
     * alert without touching mShift or the network.
     */
    public void checkIn(String token, String shiftId, List<String> ibeaconIds) {
        if (!mIsQueryRunning) {
            if (ibeaconIds == null || ibeaconIds.isEmpty()) {
                mViewContract.showBeaconAlert();
            } else {
                // first beacon of the shift that was also detected nearby
                String ibeacon = null;
                // The shift's beacon order decides which beacon is used, not the detection order.
                // With shift beacons [A, B] and detected ids [B, A], A is sent. A shift without a
                // beacon list matches nothing.
                for (Beacon one : mShift.beacons != null ? mShift.beacons : new ArrayList<Beacon>()) {
                    boolean found = false;
                    for (String id : ibeaconIds) {
                        // Compares the shift beacon's majorMinor string exactly against each
                        // detected id.
                        if (one.majorMinor.equals(id)) {
                            found = true;
                            ibeacon = one.majorMinor;
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }

                // No shared beacon: the alert is shown and mIsQueryRunning stays false, so the
                // user can try again.
                if (ibeacon == null) {
                    mViewContract.showBeaconAlert();
                } else {
                    // Set before the request is built, so a second call made before either
                    // callback runs is ignored.
                    mIsQueryRunning = true;
                    CheckIn checkIn = new CheckIn(token, shiftId, ibeacon);
                    Disposable disposable = mCheckInRepo.checkIn(checkIn)
                            .subscribeOn(getScheduler().getIOScheduler())
                            .observeOn(getScheduler().getMainThreadScheduler())
                            .subscribeWith(new DisposableSingleObserver<RequestResult<CheckInResult>>() {
                                @Override
                                public void onSuccess(RequestResult<CheckInResult> result) {
                                    LogManager.printLog(TAG, "onSuccess", true);
                                    handleResult(result);
                                    // Cleared after handleResult even when the result was only
                                    // parked, so a new check-in can start while the view is
                                    // paused.
                                    mIsQueryRunning = false;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    LogManager.printLog(TAG, "onError", true);
                                    RequestResult<CheckInResult> error = new RequestResult<>();
                                    error.error = getCodeFromException(e);
                                    handleResult(error);
                                    mIsQueryRunning = false;
                                    e.printStackTrace();
                                }
                            });
                    addTask(disposable);
                }
            }
        }
    }

    public Shift getShift() {
        return mShift;
    }

    /**
     * Always returns the first listed beacon: with beacons [A, B] it returns A's majorMinor. With
     * a null or empty list it returns "1239_6933".
     */
    public String getRandomBeaconId() {
        if (mShift.beacons != null && !mShift.beacons.isEmpty()) {
            return mShift.beacons.get(0).majorMinor;
        }
        return MAJOR + "_" + MINOR;
    }

    // --------------------------------------------------------------------------------------------
    // Result handling
    // --------------------------------------------------------------------------------------------

    private void handleResult(RequestResult<CheckInResult> result) {
        // Null comes only from resume when nothing is parked, and it only hides the loader.
        if (result == null) {
            if (mIsViewActive) {
                mViewContract.showCheckInLoading(false);
            }
        } else if (!mIsViewActive) {
            // Held until resume delivers it.
            mLastResult = result;
        } else {
            // Cleared before dispatch so a later resume does not show the same result twice.
            mLastResult = null;
            if (result.isSuccess()) {
                handleSuccess(result.result);
            } else {
                handleError(createErrorFromCode(result.error));
            }
        }
    }

    private void handleSuccess(CheckInResult result) {
        // Copies the server's check-in time onto the loaded shift before the view is told about
        // the success.
        mShift.checkInDateTime = result.checkInDateTime;
        mViewContract.showCheckInSuccess(result);
    }

    private void handleError(ErrorResponse error) {
        mViewContract.showCheckInError(error);
    }

    private void handleShiftResult(RequestResult<Shift> result) {
        if (result == null) {
            if (mIsViewActive) {
                mViewContract.showShiftLoading(false);
            }
        } else if (!mIsViewActive) {
            mLastShift = result;
        } else {
            mLastShift = null;
            if (result.isSuccess()) {
                handleShiftSuccess(result.result);
            } else {
                handleShiftError(createErrorFromCode(result.error));
            }
        }
    }

    private void handleShiftSuccess(Shift shift) {
        mShift = shift;
        // The second argument is always 0 here.
        mViewContract.showShiftDetail(shift, 0);
    }

    private void handleShiftError(ErrorResponse error) {
        mViewContract.showShiftError(error);
    }

    // --------------------------------------------------------------------------------------------
    // View contract
    // --------------------------------------------------------------------------------------------

    public interface ViewContract {
        void showShiftDetail(Shift shift, int remainedMinutes);
        void showShiftError(ErrorResponse error);
        void showShiftLoading(boolean loading);
        void showCheckInSuccess(CheckInResult result);
        void showCheckInError(ErrorResponse error);
        void showCheckInLoading(boolean loading);
        void showBeaconAlert();
    }
}
