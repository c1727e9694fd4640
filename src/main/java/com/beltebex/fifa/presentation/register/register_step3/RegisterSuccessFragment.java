/*
 * Completes registration by asking RegisterSuccessPresenter to load the profile for the stored
 * user token as soon as the view exists. The presenter's repo is given both the API and settings
 * sources. It answers with a manager or a volunteer profile, whose name fills the name view, or
 * with an error shown in a dialog. The continue button only notifies the host bound in onAttach,
 * so it responds whether or not the profile has loaded.
 */
package com.beltebex.fifa.presentation.register.register_step3;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.response_entity.ManagerProfile;
import com.beltebex.fifa.data.api.response_entity.VolunteerProfile;
import com.beltebex.fifa.presentation.base.BaseFragment;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.utils.LogManager;

/**
 * Last registration step: loads and saves the profile of the stored user token, shows its name,
 * and continues to the main screen.
 */
public class RegisterSuccessFragment extends BaseFragment implements RegisterSuccessPresenter.ViewContract {
    public static final String TAG = RegisterSuccessFragment.class.getSimpleName();

    private TextView mNameView;

    private RegisterSuccessPresenter mPresenter;

    private OnFragmentInteractionListener mListener;

    public static RegisterSuccessFragment newInstance() {
        return new RegisterSuccessFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the first step's repo, this one is also handed the settings source, alongside the
        // API.
        IProfileRepo repo = new ProfileRepoImpl(getApp().getApiDataSource(), getApp().getSettingsDataSource());
        mPresenter = new RegisterSuccessPresenter(getApp().getRxSchedulers(), repo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_success, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // mNameView must be assigned before loadUserProfile below, because the success callbacks
        // write to it.
        mNameView = view.findViewById(R.id.name);
        // Continue does not wait for the load: it notifies the host even during loading or after
        // an error.
        view.findViewById(R.id.continueBtn).setOnClickListener(v -> {
            if (mListener != null) mListener.onRegisterSuccessFragmentInteraction();
        });
        // The token is read from settings at this moment and passed on unchecked, even when it is
        // null.
        mPresenter.loadUserProfile(getApp().getSettingsDataSource().getUserToken());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // Clearing the host makes a continue tap after detach do nothing.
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

    /* -- RegisterSuccessPresenter.ViewContract -- */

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
    public void showError(ErrorResponse errorResponse) {
        LogManager.printLog(TAG, "showError -> " + errorResponse.code, true);
        showErrorDialog(errorResponse, null);
    }

    @Override
    public void showSuccessManager(ManagerProfile result) {
        // Both success paths show only the name; the profile id is not displayed on this screen.
        mNameView.setText(result.name);
    }

    @Override
    public void showSuccessVolunteer(VolunteerProfile result) {
        mNameView.setText(result.name);
    }

    /**
     * The host activity must implement this interface to move on from the last registration step.
     */
    public interface OnFragmentInteractionListener {
        void onRegisterSuccessFragmentInteraction();
    }
}
