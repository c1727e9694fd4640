/*
 * Shows the second registration step: the user's id, name and code, with an alert view either
 * covering the code or hidden, depending on the host activity's beacon state. In onCreate it
 * builds a RegisterConfirmPresenter wired to a RegisterTokenRepoImpl, and it forwards resume,
 * pause and destroy to it. A register push with code 1 requests the token at once if the alert is
 * hidden. Otherwise the push is held in mServicePushEvent until updateBeaconState(1) reveals the
 * code view. On success the token is saved through the settings data source, and the host activity
 * is told to move on; that host must implement OnFragmentInteractionListener.
 */
package com.beltebex.fifa.presentation.register.register_step2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.fifa.R;
import com.beltebex.fifa.data.api.ApiDataSource;
import com.beltebex.fifa.data.api.response_entity.UserToken;
import com.beltebex.fifa.data.settings.SettingsDataSource;
import com.beltebex.fifa.device.fcm.RegisterPushEvent;
import com.beltebex.fifa.presentation.base.BaseFragment;
import com.beltebex.fifa.presentation.base.ErrorResponse;
import com.beltebex.fifa.presentation.register.RegisterActivity;
import com.beltebex.fifa.utils.LogManager;
import com.beltebex.fifa.utils.RxSchedulers;

public class RegisterConfirmFragment extends BaseFragment implements RegisterConfirmPresenter.ViewContract {
    public static final String TAG = RegisterConfirmFragment.class.getSimpleName();
    /**
     * Bundle keys for the three factory arguments; newInstance writes them and onCreate reads them
     * back, so the keys must match in both places.
     */
    private static final String ARG_ID = "param1";
    private static final String ARG_NAME = "param2";
    private static final String ARG_CODE = "param3";

    private String mId;
    private String mName;
    private String mCode;

    private View mAlertView;
    private TextView mIdView;
    private TextView mNameView;
    private TextView mCodeView;
    private TextView mCodeLabelView;
    private ImageView mLogo;

    private RegisterConfirmPresenter mPresenter;
    /**
     * Register push that arrived while the alert view was visible; showCodeView sends it and then
     * clears it, and a push handled directly also clears it.
     */
    private RegisterPushEvent mServicePushEvent;

    private OnFragmentInteractionListener mListener;

    public RegisterConfirmFragment() {
    }

    /**
     * Puts the values in the argument Bundle rather than in fields, so they are still there when
     * the framework re-creates the fragment through the empty constructor.
     */
    public static RegisterConfirmFragment newInstance(String id, String name, String code) {
        RegisterConfirmFragment fragment = new RegisterConfirmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_NAME, name);
        args.putString(ARG_CODE, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields stay null, and the token request would be sent with a
        // null id.
        if (getArguments() != null) {
            mId = getArguments().getString(ARG_ID);
            mName = getArguments().getString(ARG_NAME);
            mCode = getArguments().getString(ARG_CODE);
        }
        RxSchedulers schedulers = getApp().getRxSchedulers();
        ApiDataSource apiDataSource = getApp().getApiDataSource();
        SettingsDataSource settingsDataSource = getApp().getSettingsDataSource();
        // The presenter is built once per fragment instance, not per view, so it survives view
        // re-creation and is released only in onDestroy.
        IRegisterTokenRepo tokenRepo = new RegisterTokenRepoImpl(apiDataSource, settingsDataSource);
        mPresenter = new RegisterConfirmPresenter(schedulers, tokenRepo, this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register_confirm, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        mIdView = view.findViewById(R.id.personalId);
        mNameView = view.findViewById(R.id.name);
        mCodeView = view.findViewById(R.id.code);
        mCodeLabelView = view.findViewById(R.id.codeLabel);
        mLogo = view.findViewById(R.id.logo);
        mAlertView = view.findViewById(R.id.ibeacon);
        mIdView.setText(mId);
        mNameView.setText(mName);
        mCodeView.setText(mCode);
        // The cast requires the host to be RegisterActivity. A state of 0 keeps the alert shown;
        // any other value reveals the code straight away.
        int state = ((RegisterActivity)getActivity()).isActiveBeaconState();
        if (state == 0) {
            showIBeaconView();
        } else {
            showCodeView();
        }
        // Setting a listener makes the alert view clickable, so it consumes taps instead of
        // letting them reach the views beneath it.
        mAlertView.setOnClickListener(view1 -> {
            // do nothing
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any context that does not implement the listener fails immediately instead
        // of failing later in showSuccess.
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
        // Cleared so that a result delivered after detach does not call into the old activity;
        // showSuccess checks for null.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming lets the presenter deliver a result that arrived while the fragment was paused.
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
        // Cancels any pending token request and drops the presenter's reference to this view.
        if (mPresenter != null) mPresenter.destroy();
    }

    /* -- RegisterConfirmPresenter.ViewContract -- */

    @Override
    public void showLoading(boolean isLoading) {
        LogManager.printLog(TAG, "showLoading -> " + isLoading, true);
    }

    @Override
    public void showError(ErrorResponse errorResponse) {
        LogManager.printLog(TAG, "showError -> " + errorResponse.code, true);
        showErrorDialog(errorResponse, null);
    }

    @Override
    public void showSuccess(UserToken result) {
        LogManager.printLog(TAG, "showSuccess", true);
        LogManager.printLog(TAG, "isManager -> " + result.isManager, true);
        // Both settings calls run before the listener is notified, so the token is already saved
        // when the host reacts.
        getApp().getSettingsDataSource().storeAuthToken(result);
        getApp().getSettingsDataSource().saveToken(result);
        if (mListener != null) mListener.onRegisterConfirmFragmentInteraction();
    }

    public void onGetServicePush(RegisterPushEvent event) {
        LogManager.printLog(TAG, "onGetServicePush", true);
        // Only a register push with code 1 is acted on. If the alert is still visible, the push is
        // held for showCodeView. Otherwise the token is requested now and any earlier held push is
        // dropped, so a later delayed send does nothing.
        if (event.code == 1 && event.type.equals("register")) {
            if (mAlertView.getVisibility() == View.VISIBLE) {
                mServicePushEvent = event;
            } else {
                mPresenter.getToken(mId, event.confirmationCode);
                mServicePushEvent = null;
            }
        }
    }

    public void updateBeaconState(int state) {
        // Only the change from alert to code view is handled: state 1 while the alert is visible.
        // Any other state, or an alert that is already hidden, changes nothing.
        if (mAlertView.getVisibility() == View.VISIBLE && state == 1) {
            showCodeView();
        }
    }

    /* -- Private methods -- */

    private void showIBeaconView() {
        mAlertView.setVisibility(View.VISIBLE);
        // The logo becomes INVISIBLE so it keeps its space in the layout, while the code and its
        // label become GONE.
        mLogo.setVisibility(View.INVISIBLE);
        mCodeView.setVisibility(View.GONE);
        mCodeLabelView.setVisibility(View.GONE);
    }

    /**
     * A push held while the alert was showing is sent 300 ms after the code view appears, then
     * cleared. Without one, only the visibility changes. Nothing is sent if a later push was sent
     * directly in between, or the step was left.
     */
    private void showCodeView() {
        mAlertView.setVisibility(View.GONE);
        mLogo.setVisibility(View.VISIBLE);
        mCodeView.setVisibility(View.VISIBLE);
        mCodeLabelView.setVisibility(View.VISIBLE);
        if (mServicePushEvent != null) {
            mCodeView.postDelayed(() -> {
                if (mServicePushEvent == null || !isAdded()) return;
                mPresenter.getToken(mId, mServicePushEvent.confirmationCode);
                mServicePushEvent = null;
            }, 300);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     *
     */
    public interface OnFragmentInteractionListener {
        void onRegisterConfirmFragmentInteraction();
    }
}
