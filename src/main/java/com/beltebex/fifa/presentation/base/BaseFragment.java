/*
 * Base fragment with the same helpers as the base activity: App access, the auth token, a
 * code-driven error dialog and a lazily created progress dialog. Each helper works through the
 * host activity, so it needs the fragment to be attached. On the auth error, the error dialog
 * finishes the host activity rather than the fragment.
 */
package com.beltebex.fifa.presentation.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.beltebex.fifa.R;
import com.beltebex.fifa.device.App;
import com.beltebex.fifa.presentation.register.RegisterActivity;
import com.beltebex.fifa.utils.ErrorCodes;
import com.beltebex.fifa.utils.ErrorUtils;

public class BaseFragment extends Fragment  {

    private ProgressDialog mProgressDialog;

    protected App getApp(){
        // The host activity must exist here, so this is only valid while the fragment is attached.
        // A detached fragment gets a null activity.
        return (App)getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    protected String getAuthToken() {
        return getApp() == null ? null : getApp().getSettingsDataSource().getAuthToken();
    }

    protected void showErrorDialog(ErrorResponse errorResponse, DialogInterface.OnClickListener listener) {
        String message = getString(R.string.error_data_load);
        int errorCode = 0;
        // When the code is 0 or missing, the generic load-error text is shown, and the auth
        // redirect is skipped because finalErrorCode stays 0.
        if (errorResponse != null && errorResponse.code != 0) {
            errorCode = errorResponse.code;
            message = ErrorUtils.getErrorDescription(errorResponse.code, getActivity());

        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setMessage(message);
        // Since the dialog cannot be cancelled, pressing Close is the only way out, which makes
        // sure the redirect and the listener both run.
        alertDialogBuilder.setCancelable(false);

        final int finalErrorCode = errorCode;
        alertDialogBuilder.setNegativeButton(R.string.close, (dialog, which) -> {
            // Code 402 opens RegisterActivity and finishes the host activity. Other codes leave
            // it open.
            if (finalErrorCode == ErrorCodes.AUTH_ERROR){
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
            // The caller's own follow-up runs after that.
            if (listener != null) listener.onClick(dialog, which);
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    protected void showProgressDialog(String title, boolean show) {
        // Created once and reused, with its owner being the activity attached at first use.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
        }

        // A null or empty title shows the default sending message. The message is updated even on
        // a hide call.
        if (TextUtils.isEmpty(title)) {
            mProgressDialog.setMessage(getString(R.string.progress_request_sending));
        } else {
            mProgressDialog.setMessage(title);
        }
        if (show) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
                mProgressDialog.dismiss();
        }
    }

    protected void dismissProgressDialog() {
        // This does nothing when the dialog does not exist or is not showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
