/*
 * Presenter for the coupon screen: loadCheckInDetail fetches the check-in record for a shift and
 * keeps it in mCheckInResult, then getCoupon requests coupons using that record's checkInId. Both
 * requests run on the IO scheduler and report on the main-thread scheduler. As in the other
 * presenters, results go to the view only while it is active and are otherwise parked in
 * mLastResult or mLastCheckInResult until resume replays them. getCoupon reads mCheckInResult, so
 * a check-in load has to succeed first. mIsQueryRunning allows one coupon request at a time.
 */
package com.beltebex.fifa.presentation.shift_register.coupons;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.CheckInResult;
import com.beltebex.fifa.data.api.response_entity.CouponResult;
import com.beltebex.fifa.presentation.base.BasePresenter;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class CouponPresenter extends BasePresenter {

    private static final String TAG = CouponPresenter.class.getSimpleName();

    private ICouponRepo mCouponRepo;
    private ViewContract mViewContract;

    private CouponResult mCouponResult;

    /**
     * Results that arrived while the view was paused, replayed and cleared by resume; a newer
     * result of the same kind replaces an older one.
     */
    private RequestResult<CouponResult> mLastResult;
    private RequestResult<CheckInResult> mLastCheckInResult;
    /**
     * Set only by handleCheckInLoadSuccess; it supplies the checkInId for getCoupon and the value
     * returned by getCheckIn.
     */
    private CheckInResult mCheckInResult;

    private ICouponRepo mICouponRepo;

    public CouponPresenter(RxSchedulers schedulers, ICouponRepo couponRepo, ViewContract viewContract) {
        super(schedulers);
        LogManager.printLog(TAG, "new instance", true);
        mCouponRepo = couponRepo;
        mViewContract = viewContract;
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Replays coupons first, then the check-in detail; with nothing parked, each handler only
        // hides its loader on the now-active view.
        handleResult(mLastResult);
        handleCheckInLoadResult(mLastCheckInResult);
    }

    @Override
    public void pause() {
        LogManager.printLog(TAG, "pause", true);
        mIsViewActive = false;
    }

    @Override
    public void destroy() {
        LogManager.printLog(TAG, "destroy", true);
        // Clearing mIsViewActive before the view is dropped makes late callbacks park their
        // results instead of calling the null view.
        mIsViewActive = false;
        cancelTasks();
        mViewContract = null;
    }

    /**
     * Set before the coupon request subscribes and cleared in both of its callbacks, so repeated
     * getCoupon calls during a request are ignored.
     */
    private boolean mIsQueryRunning;

    /**
     * Errors are wrapped in a RequestResult with the code from getCodeFromException, so both
     * outcomes go through handleCheckInLoadResult. addTask registers the subscription so destroy
     * can cancel it.
     */
    public void loadCheckInDetail(String token, String shiftId) {
        Disposable disposable = mCouponRepo.getCheckInResult(token, shiftId)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<CheckInResult>>() {
                    @Override
                    public void onSuccess(RequestResult<CheckInResult> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleCheckInLoadResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        RequestResult<CheckInResult> error = new RequestResult<>();
                        error.error = getCodeFromException(e);
                        handleCheckInLoadResult(error);
                        e.printStackTrace();
                    }
                });
        addTask(disposable);
    }

    public void getCoupon(String userToken) {
        if (!mIsQueryRunning) {
            mIsQueryRunning = true;
            // Reads checkInId from the stored check-in, which is null until loadCheckInDetail has
            // succeeded.
            Disposable disposable = mCouponRepo.getCoupons(mCheckInResult.checkInId, userToken)
                    .subscribeOn(getScheduler().getIOScheduler())
                    .observeOn(getScheduler().getMainThreadScheduler())
                    .subscribeWith(new DisposableSingleObserver<RequestResult<CouponResult>>() {
                        @Override
                        public void onSuccess(RequestResult<CouponResult> result) {
                            LogManager.printLog(TAG, "onSuccess", true);
                            handleResult(result);
                            // Cleared after handleResult whether the result was shown or parked,
                            // so a new request can start.
                            mIsQueryRunning = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogManager.printLog(TAG, "onError", true);
                            RequestResult<CouponResult> error = new RequestResult<>();
                            error.error = getCodeFromException(e);
                            handleResult(error);
                            mIsQueryRunning = false;
                            e.printStackTrace();
                        }
                    });
            addTask(disposable);
        }
    }

    public CheckInResult getCheckIn() {
        return mCheckInResult;
    }

    // --------------------------------------------------------------------------------------------
    // Result handling
    // --------------------------------------------------------------------------------------------

    private void handleResult(RequestResult<CouponResult> result) {
        // A null result comes from resume when nothing is parked and only hides the coupon loader.
        if (result == null) {
            if (mIsViewActive) {
                mViewContract.showCouponLoading(false);
            }
        } else if (!mIsViewActive) {
            // Held until resume delivers it.
            mLastResult = result;
        } else {
            // Cleared before dispatch so a later resume does not deliver the same coupons again.
            mLastResult = null;
            if (result.isSuccess()) {
                handleSuccess(result.result);
            } else {
                handleError(createErrorFromCode(result.error));
            }
        }
    }

    private void handleSuccess(CouponResult result) {
        mViewContract.showCouponSuccess(result);
    }

    private void handleError(ErrorResponse error) {
        mViewContract.showCouponError(error);
    }

    private void handleCheckInLoadResult(RequestResult<CheckInResult> result) {
        if (result == null) {
            if (mIsViewActive) {
                mViewContract.showCheckInResultLoading(false);
            }
        } else if (!mIsViewActive) {
            mLastCheckInResult = result;
        } else {
            // Same buffering as handleResult, but for the check-in detail.
            mLastCheckInResult = null;
            if (result.isSuccess()) {
                handleCheckInLoadSuccess(result.result);
            } else {
                handleCheckInLoadError(createErrorFromCode(result.error));
            }
        }
    }

    private void handleCheckInLoadSuccess(CheckInResult result) {
        // Stored before the view is told, so getCheckIn and getCoupon see the new record as soon
        // as the screen reacts.
        mCheckInResult = result;
        mViewContract.showCheckInDetail(mCheckInResult);
    }

    private void handleCheckInLoadError(ErrorResponse error) {

    }

    // --------------------------------------------------------------------------------------------
    // View contract
    // --------------------------------------------------------------------------------------------

    public interface ViewContract {
        void showCheckInDetail(CheckInResult checkIn);
        void showCheckInResultError(ErrorResponse error);
        void showCheckInResultLoading(boolean loading);
        void showCouponSuccess(CouponResult coupon);
        void showCouponError(ErrorResponse error);
        void showCouponLoading(boolean loading);
    }
}
