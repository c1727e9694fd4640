/*
 * Loads a user's shifts from the repo on the IO scheduler, turns them into UIShift values keyed by
 * date, and reports them to a ViewContract on the main thread. Results are gated by the view's
 * active flag. A result that arrives while paused is held in mLastCachedResult and handled by
 * resume, so the view is only updated while active. Network errors are turned into results that
 * carry an error code, so they follow the same path. destroy cancels the running load and drops
 * the view.
 */
package com.beltebex.fifa.presentation.main.shift.volunteer;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.Shift;
import com.beltebex.fifa.presentation.base.BasePresenter;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.presentation.main.shift.model.CustomDate;
import com.beltebex.fifa.presentation.main.shift.model.UIEvent;
import com.beltebex.fifa.presentation.main.shift.model.UIShift;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShiftPresenter extends BasePresenter {

    private static final String TAG = ShiftPresenter.class.getSimpleName();

    private ViewContract mViewContract;
    private IShiftRepo mRepo;

    /**
     * Latest result that arrived while the view was inactive; a newer one replaces it, and it is
     * cleared once handled.
     */
    private RequestResult<List<Shift>> mLastCachedResult;

    /**
     * Raw shifts from the last successful load; the UI maps are rebuilt from this list.
     */
    private List<Shift> mShifts;
    private Map<String, UIShift> mShiftMap;

    public ShiftPresenter(RxSchedulers scheduler, IShiftRepo repo, ViewContract viewContract) {
        super(scheduler);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = viewContract;
        mShifts = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // Delivers a held result, or does nothing when none is held, since handleResult ignores
        // null.
        handleResult(mLastCachedResult);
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
        // Disposes the subscription added by loadShifts before the view reference is dropped.
        cancelTasks();
        mViewContract = null;
    }

    public void loadShifts(String token, String userId) {
        mViewContract.showLoading(true);
        // Subscribes on IO and observes on the main thread, so both handlers below run on the main
        // thread.
        Disposable disposable = mRepo.getShiftsFromCloud(token, userId)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<List<Shift>>>() {
                    @Override
                    public void onSuccess(RequestResult<List<Shift>> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // Becomes a result with the exception's code, so an error that arrives
                        // while paused is held for resume like any result.
                        RequestResult<List<Shift>> error = new RequestResult<>();
                        error.error = getCodeFromException(e);
                        handleResult(error);
                        e.printStackTrace();
                    }
                });
        // Registered so that destroy can cancel it.
        addTask(disposable);
    }

    public void onItemClick(CustomDate date) {
        if(date != null) {
            String key = date.dateString;
            // getShifts builds a fresh map on each call; a day without a shift opens nothing.
            UIShift shift = getShifts().get(key);
            if(shift != null) {
                mViewContract.openShiftDetails(shift);
            }
        }
    }

    public Map<String, UIEvent> getEvents() {
        return createEventMap();
    }

    public Map<String, UIShift> getShifts() {
        return createShiftMap();
    }

    private void handleResult(RequestResult<List<Shift>> result) {
        if(result == null) return;
        // While the view is inactive the result is only stored.
        if(!mIsViewActive) {
            mLastCachedResult = result;
        } else {
            if(result.isSuccess()) {
                handleSuccess(result.result);
            } else {
                handleError(createErrorFromCode(result.error));
            }
            // Cleared so that the next resume does not show the same result again.
            mLastCachedResult = null;
        }
    }

    private void handleSuccess(List<Shift> shifts) {
        if(mIsViewActive) {
            // Replaces rather than appends, so a repeated load leaves no duplicates.
            mShifts.clear();
            mShifts.addAll(shifts);
            mViewContract.showLoading(false);
            mViewContract.showResult(createShiftMap(), createEventMap());
        }
    }

    private void handleError(ErrorResponse response) {
        if(mIsViewActive) {
            mViewContract.showLoading(false);
            mViewContract.showError(response);
        }
    }

    // events are not loaded; always empty
    private Map<String, UIEvent> createEventMap() {
        return new HashMap<>();
    }

    /**
     * Keys are UIShift.date, so of two shifts on the same day only the later one in the list stays
     * in the map.
     */
    private Map<String, UIShift> createShiftMap() {
        if (mShiftMap != null) {
            return mShiftMap;
        } else {
            Map<String, UIShift> shiftMap = new HashMap<>();
            for (Shift shift : mShifts) {
                UIShift uiShift = toUIModel(shift);
                shiftMap.put(uiShift.date, uiShift);
            }
            return shiftMap;
        }
    }

    private UIShift toUIModel(Shift shift) {
        UIShift uiShift = new UIShift();
        uiShift.id = shift.shiftId;
        // Text before the first space is the date, and text between that space and the last colon
        // is the time: "D 18:00:00" gives date "D" and start "18:00". A value without a space
        // throws StringIndexOutOfBoundsException.
        uiShift.date = shift.startDateTime.substring(0, shift.startDateTime.indexOf(' '));
        uiShift.startTime = shift.startDateTime.substring(shift.startDateTime.indexOf(' ') + 1,
                                                shift.startDateTime.lastIndexOf(':'));
        uiShift.endTime = shift.endDateTime.substring(shift.endDateTime.indexOf(' ') + 1,
                shift.endDateTime.lastIndexOf(':'));
        uiShift.title = "";
        uiShift.info = shift.info;
        uiShift.beacons = shift.beacons;
        return uiShift;
    }

    public interface ViewContract {
        void showLoading(boolean isLoading);
        void showError(ErrorResponse error);
        void showResult(Map<String, UIShift> shiftMap, Map<String, UIEvent> eventMap);
        void openShiftDetails(UIShift shift);
    }
}
