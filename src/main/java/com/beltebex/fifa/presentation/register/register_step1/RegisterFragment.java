/*
 * Runs the first registration step. A RegisterPresenter is built over an API-backed repo. On the
 * button tap, the typed ID goes to the presenter's login together with the stored device and FCM
 * tokens. The presenter answers through the ViewContract: it toggles a progress dialog, reports an
 * error in a dialog, or delivers the RegisterResult, which is forwarded to the host bound in
 * onAttach. Resume, pause and destroy are passed on to the presenter.
 */
package com.beltebex.fifa.presentation.register.register_step1;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.RegisterResult;
import com.beltebex.fifa.data.settings.SettingsDataSource;
import com.beltebex.fifa.presentation.base.BaseFragment;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

/**
 * First registration step: the volunteer ID is sent with the stored device and FCM tokens, and the
 * server's id, name and code go to the host for the confirmation step.
 */
public class RegisterFragment extends BaseFragment implements RegisterPresenter.ViewContract {
    public static final String TAG = RegisterFragment.class.getSimpleName();

    private EditText mIdView;

    private RegisterPresenter mPresenter;

    private OnFragmentInteractionListener mListener;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxSchedulers schedulers = getApp().getRxSchedulers();
        // The repo needs only the API source, because the tokens are read from settings at tap
        // time.
        IRegisterRepo repo = new RegisterRepoImpl(getApp().getApiDataSource());
        mPresenter = new RegisterPresenter(schedulers, repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mIdView = view.findViewById(R.id.volunteerId);
        view.findViewById(R.id.registerBtn).setOnClickListener(v -> {
            // Settings are read on each tap rather than once, so the tokens sent are whatever is
            // stored at that moment, for example after an FCM refresh.
            SettingsDataSource settings = getApp().getSettingsDataSource();
            // The ID is trimmed, so " V42 " goes out as "V42". An empty field is still passed on,
            // because this fragment makes no check of its own.
            mPresenter.login(mIdView.getText().toString().trim(), settings.getDeviceToken(),
                    settings.getFcmToken());
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the listener fails at attach time with a RuntimeException instead of
        // dropping results silently.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the host cleared, a result that arrives after detach is dropped by the null check
        // in showSuccess.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) mPresenter.destroy();
    }

    /* -- RegisterPresenter.ViewContract -- */

    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
        if (isLoading) {
            showProgressDialog("", true);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showSuccess(RegisterResult result) {
        LogManager.printLog(TAG, "showSuccess", true);
        // The result is forwarded unchanged, and the host decides which screen comes next.
        if (mListener != null) mListener.onRegisterPhoneFragmentInteraction(result);
    }

    @Override
    public void showError(ErrorResponse error) {
        LogManager.printLog(TAG, "showError -> " + error.code, true);
        showErrorDialog(error, null);
    }

    /**
     * The host activity must implement this interface to receive the registration result.
     */
    public interface OnFragmentInteractionListener {
        void onRegisterPhoneFragmentInteraction(RegisterResult result);
    }
}
