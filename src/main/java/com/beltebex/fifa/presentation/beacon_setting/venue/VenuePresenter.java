/*
 * Drives the venue list screen. load fetches through the repo on the IO scheduler and delivers on
 * the main thread. Each outcome passes through handleResult, which holds it while the view is
 * paused and replays it on resume. A success replaces the full list and shows it unfiltered.
 * filter then narrows it by a case-insensitive name prefix, and onItemSelect maps a shown position
 * back to its venue.
 */
package com.beltebex.fifa.presentation.beacon_setting.venue;

import com.beltebex.fifa.data.api.RequestResult;
import com.beltebex.fifa.data.api.response_entity.BeaconsData;
import com.beltebex.fifa.presentation.base.BasePresenter;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.presentation.beacon_setting.venue.model.Mapper;
import com.beltebex.fifa.presentation.beacon_setting.venue.model.UIVenue;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class VenuePresenter extends BasePresenter {

    public interface ViewContract {

        void showResult(List<UIVenue> items);

        void showError(ErrorResponse errorResponse);

        void showLoading(boolean show);

        void openVenueDetail(UIVenue item);
    }

    private static final String TAG = VenuePresenter.class.getSimpleName();

    private IVenueRepo mRepo;
    private ViewContract mViewContract;
    private List<UIVenue> mItems;
    private List<UIVenue> mFilteredItems;

    /**
     * Holds at most one pending result, and a newer one overwrites an undelivered older one.
     */
    private RequestResult<BeaconsData> mLastResult;

    public VenuePresenter(RxSchedulers rxSchedulers,
                             IVenueRepo repo,
                             ViewContract viewContract) {
        super(rxSchedulers);

        LogManager.printLog(TAG, "new instance", true);

        mRepo = repo;
        mViewContract = viewContract;
        mItems = new ArrayList<>();
        mFilteredItems = new ArrayList<>();
    }

    @Override
    public void resume() {
        LogManager.printLog(TAG, "resume", true);

        mIsViewActive = true;

        // This replays a result that arrived while paused. When nothing was parked it is null and
        // nothing happens.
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

        // Subscriptions are cancelled before the view is dropped so no callback reaches it
        // afterwards. The handlers also check for a null view.
        cancelTasks();

        mViewContract = null;
    }

    public void load(String token) {
        // The spinner shown here is hidden on both paths, by handleSuccess and by handleError. The
        // view must still be set, so load is only valid before destroy.
        mViewContract.showLoading(true);
        Disposable task = mRepo.getVenues(token)
                .subscribeOn(getScheduler().getIOScheduler())
                .observeOn(getScheduler().getMainThreadScheduler())
                .subscribeWith(new DisposableSingleObserver<RequestResult<BeaconsData>>() {

                    @Override
                    public void onSuccess(RequestResult<BeaconsData> result)
                    {
                        LogManager.printLog(TAG, "onSuccess", true);
                        handleResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogManager.printLog(TAG, "onError", true);
                        e.printStackTrace();
                        // Wrapping the failure as a RequestResult sends exceptions through the
                        // same path as server-reported errors.
                        RequestResult<BeaconsData> result = new RequestResult<>();
                        result.error = getCodeFromException(e);
                        handleResult(result);
                    }
                });
        addTask(task);
    }

    public void filter(String query) {
        if (query == null || query.isEmpty()) {
            // A null or empty query shows every item. A query of only spaces is not empty, but it
            // trims to "", which every title starts with, so it also shows everything.
            mFilteredItems.clear();
            mFilteredItems.addAll(mItems);
            mViewContract.showResult(mFilteredItems);
            return;
        }

        mFilteredItems.clear();
        // Only the query is trimmed. For example, " Ar " becomes "ar", which matches "Arena" but
        // not "Big Arena" or " arena".
        query = query.toLowerCase().trim();
        for (UIVenue item : mItems) {
            String title = item.name.toLowerCase();

            if (title.startsWith(query)) {
                mFilteredItems.add(item);
            }
        }

        mViewContract.showResult(mFilteredItems);
    }

    public void onItemSelect(int index) {
        // The index points into the filtered list, the one last shown.
        if (index < 0 || index >= mFilteredItems.size()) {
            return;
        }

        UIVenue item = mFilteredItems.get(index);
        mViewContract.openVenueDetail(item);
    }

    private void handleResult(RequestResult<BeaconsData> result) {
        if (result == null) {
            return;
        }

        // Keep the result until the view is active again
        if (!mIsViewActive) {
            // The view is paused, so the result is kept for resume() instead of being shown now.
            mLastResult = result;
            return;
        }

        if (result.isSuccess()) {
            handleSuccess(result.result);
        } else {
            handleError(createErrorFromCode(result.error));
        }

        // Clearing after delivery keeps the next resume from showing the same result twice.
        mLastResult = null;
    }

    private void handleSuccess(BeaconsData result) {
        if (mViewContract == null) {
            return;
        }

        // This replaces the full list, and the filtered list starts as all of it.
        mItems.clear();
        mItems.addAll(Mapper.toUIVenueModel(result.venues));

        mViewContract.showLoading(false);
        // Passing null drops any earlier query, so a fresh load always shows the full list.
        filter(null);
    }

    private void handleError(ErrorResponse error) {
        if (mViewContract == null) {
            return;
        }

        mViewContract.showLoading(false);
        mViewContract.showError(error);
    }
}
