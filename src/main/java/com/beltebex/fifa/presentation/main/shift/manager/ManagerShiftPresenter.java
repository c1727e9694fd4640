/*
 * Fetches the manager's shifts through the repository on the I/O scheduler and handles the answer
 * on the main-thread scheduler. Successes and failures both pass through handleResult. When the
 * view is active, handleResult forwards them; when it is inactive, it keeps the latest one for
 * resume to replay. A success replaces mShifts and nulls the shift map, so createShiftMap rebuilds
 * it on the next read. loadShifts and the delivery paths call the view contract, which destroy
 * clears after cancelTasks.
 */
package com.beltebex.fifa.presentation.main.shift.manager;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.ManagerShift;
import com.beltebex.fifa.presentation.base.BasePresenter;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.presentation.main.shift.model.CustomDate;
import com.beltebex.fifa.presentation.main.shift.model.UIEvent;
import com.beltebex.fifa.presentation.main.shift.model.UIManagerShift;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the manager's shifts and holds a result that arrives while the view is paused. Shifts are
 * exposed keyed by the day they start.
 */
public class ManagerShiftPresenter extends BasePresenter {

    public interface ViewContract {
        void showLoading(boolean show);

        void showError(ErrorResponse error);

        void showResult(Map<String, UIManagerShift> shiftMap, Map<String, UIEvent> eventMap);

        void openShiftDetails(UIManagerShift shift);
    }

    private static final String TAG = ManagerShiftPresenter.class.getSimpleName();

    private IManagerShiftRepo mRepo;
    private ViewContract mViewContract;
    /**
     * Only the newest undelivered result is kept; a later one replaces it.
     */
    private RequestResult<List<ManagerShift>> mLastCachedResult;
    // Last received shifts list from cloud
    private List<ManagerShift> mShifts;
    /**
     * Null means the map is stale and is rebuilt on the next read. It starts as an empty map, so
     * getShifts returns no shifts until a load succeeds.
     */
    private Map<String, UIManagerShift> mShiftMap;

    public ManagerShiftPresenter(RxSchedulers rxSchedulers, IManagerShiftRepo repo, ViewContract viewContract) {
        super(rxSchedulers);
        LogManager.printLog(TAG, "new instance", true);
        mRepo = repo;
        mViewContract = viewContract;
        mShiftMap = new HashMap<>();
        mShifts = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);
        mIsViewActive = true;
        // The flag is set first so the replayed result is delivered instead of being cached again;
        // with nothing cached, handleResult does nothing.
        handleResult(mLastCachedResult);
    }

    @Override
    public void pause() {
        LogManager.printLog(TAG, "pause", true);
        // Results that arrive from now on are cached until resume.
        mIsViewActive = false;
    }

    @Override
    public void destroy() {
        LogManager.printLog(TAG, "destroy", true);
        mIsViewActive = false;
        // Tasks that loadShifts registered through addTask are cancelled before the view reference
        // is dropped.
        cancelTasks();
        mViewContract = null;
    }

    public void loadShifts(String authToken, String userId) {
        // Progress is shown before subscribing; handleSuccess or handleError hides it, which may
        // only happen after resume if the view was paused.
        mViewContract.showLoading(true);

        Disposable disposable = mRepo.getShiftsFromCloud(authToken, userId)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<List<ManagerShift>>>() {
                    @Override
                    public void onSuccess(RequestResult<List<ManagerShift>> result) {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        // Becomes a result with the exception's code, so one arriving while the
                        // view is inactive is held for resume like any result.
                        RequestResult<List<ManagerShift>> error = new RequestResult<>();
                        error.error = getCodeFromException(e);
                        handleResult(error);
                        e.printStackTrace();
                    }
                });
        // Registering the subscription lets destroy cancel it.
        addTask(disposable);
    }

    public void onItemClick(CustomDate date) {
        if (date != null) {
            String dateString = date.dateString;
            // Goes through getShifts so that the map is built if a success left it null.
            UIManagerShift shift = getShifts().get(dateString);
            if (shift != null) {
                mViewContract.openShiftDetails(shift);
            }
        }
    }

    public Map<String, UIEvent> getEvents() {
        // No event data is produced; each call returns a fresh empty map.
        return createEventMap();
    }

    public Map<String, UIManagerShift> getShifts() {
        return createShiftMap();
    }

    private Map<String, UIEvent> createEventMap() {
        return new HashMap<>();
    }

    /**
     * Built lazily from mShifts. If two shifts start on the same day, the later one overwrites the
     * earlier.
     */
    private Map<String, UIManagerShift> createShiftMap() {
        // Once built, the same map instance is returned on later reads until the next success
        // nulls it.
        if (mShiftMap != null) {
            return mShiftMap;
        } else {
            final Map<String, UIManagerShift> map = new HashMap<>();
            // Each startDate must contain a space; with none, indexOf gives -1 and substring
            // throws StringIndexOutOfBoundsException, which aborts the build.
            for (ManagerShift shift : mShifts) {
                final UIManagerShift uiShift = toUIModel(shift);
                // Keyed by the date part, as the calendar looks days up by yyyy-MM-dd.
                map.put(uiShift.startDate.substring(0, uiShift.startDate.indexOf(' ')), uiShift);
            }
            mShiftMap = map;
            return mShiftMap;
        }
    }

    /**
     * Copies only the id, start date, volunteer count and info.
     */
    private UIManagerShift toUIModel(ManagerShift shift) {
        final UIManagerShift uiShift = new UIManagerShift();
        uiShift.shiftId = shift.shiftId;
        uiShift.startDate = shift.startDate;
        uiShift.volunteersCount = shift.volunteersCount;
        uiShift.info = shift.info;
        return uiShift;
    }

    /**
     * A null result, such as resume with nothing cached, is ignored. If the view is active, the
     * result is dispatched as a success or an error and the cache is cleared. If it is not, the
     * result is stored for resume.
     */
    private void handleResult(RequestResult<List<ManagerShift>> result) {
        if (result != null) {
            if (!mIsViewActive) {
                mLastCachedResult = result;
            } else {
                if (result.isSuccess()) {
                    handleSuccess(result.result);
                } else {
                    handleError(createErrorFromCode(result.error));
                }
                mLastCachedResult = null;
            }
        }
    }

    private void handleSuccess(List<ManagerShift> result) {
        if (mIsViewActive) {
            // Replaces the previous list instead of merging with it.
            mShifts.clear();
            mShifts.addAll(result);
            // Drop the cached map so it is rebuilt from the new shifts
            mShiftMap = null;
            mViewContract.showLoading(false);
            // Loading is hidden before showResult, which receives the map just rebuilt from the
            // new list.
            mViewContract.showResult(createShiftMap(), createEventMap());
        }
    }

    private void handleError(ErrorResponse error) {
        if (mIsViewActive) {
            mViewContract.showLoading(false);
            mViewContract.showError(error);
        }
    }
}
