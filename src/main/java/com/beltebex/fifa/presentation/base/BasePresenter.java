/*
 * Base for presenters. It holds the Rx schedulers, collects subscriptions in a
 * CompositeDisposable, and keeps a view-active flag that subclasses set in resume and pause. Error
 * helpers turn codes into ErrorResponse objects for the views' error dialogs. Subclasses register
 * each subscription with addTask and call cancelTasks when destroyed.
 */
package com.beltebex.fifa.presentation.base;

import com.beltebex.fifa.utils.ErrorCodes;
import com.beltebex.fifa.utils.RxSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BasePresenter {

    private CompositeDisposable mCompositeDisposable;
    private RxSchedulers mRxSchedulers;

    protected boolean mIsViewActive;

    public BasePresenter(RxSchedulers rxSchedulers) {
        mCompositeDisposable = new CompositeDisposable();
        mRxSchedulers = rxSchedulers;
        // Starting as active means a result that arrives before the first resume is delivered at
        // once rather than held.
        mIsViewActive = true;
    }

    protected RxSchedulers getScheduler() {
        return mRxSchedulers;
    }

    public abstract void resume();

    public abstract void pause();

    public abstract void destroy();

    protected ErrorResponse createErrorFromException(Throwable throwable) {
        ErrorResponse errorResponse = new ErrorResponse();

        // The code stays 0, which the base error dialogs show as the generic load-error message.
        return errorResponse;
    }

    protected ErrorResponse createErrorFromCode(int error) {
        return new ErrorResponse(error);
    }

    protected int getCodeFromException(Throwable throwable) {
        // Every throwable maps to the same code.
        return ErrorCodes.UNKNOWN_ERROR;
    }

    protected void addTask(Disposable disposable) {
        // Once cancelTasks has nulled the container, later disposables are not tracked and will
        // not be disposed by this presenter.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(disposable);
        }
    }

    protected void clearPendingTasks() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            // clear disposes the current tasks but leaves the container usable for new ones.
            mCompositeDisposable.clear();
        }
    }

    protected void cancelTasks() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            // dispose is terminal, and nulling the container afterwards makes this a one-time,
            // end-of-life step.
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
    }
}
