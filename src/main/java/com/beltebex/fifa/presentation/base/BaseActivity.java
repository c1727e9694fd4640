/*
 * Base activity that gives subclasses the App instance, the stored auth token, a shared error
 * dialog and one reusable progress dialog. The error dialog picks its text from the error code,
 * and for the auth error it sends the user to registration. The progress dialog is created lazily
 * and is dismissed in onDestroy.
 */
package com.beltebex.fifa.presentation.base;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.beltebex.fifa.R;
import com.beltebex.fifa.device.App;
import com.beltebex.fifa.presentation.register.RegisterActivity;
import com.beltebex.fifa.utils.ErrorCodes;
import com.beltebex.fifa.utils.ErrorUtils;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog mProgressDialog;

    protected App getApp(){
        return (App)getApplication();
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

        // Dismissing here keeps the progress dialog's window from outliving the activity.
        dismissProgressDialog();
    }

    protected String getAuthToken() {
        // This returns null only when there is no App. Otherwise it reads the token from the
        // settings data source.
        return getApp() == null ? null : getApp().getSettingsDataSource().getAuthToken();
    }

    protected void showErrorDialog(ErrorResponse errorResponse, DialogInterface.OnClickListener listener) {
        String message = getString(R.string.error_data_load);
        int errorCode = 0;
        // A null response or a code of 0 keeps the generic load-error text, and finalErrorCode
        // then stays 0, so the auth branch cannot run.
        if (errorResponse != null && errorResponse.code != 0) {
            errorCode = errorResponse.code;
            message = ErrorUtils.getErrorDescription(errorResponse.code, this);

        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setMessage(message);
        // Because the dialog is not cancelable, it can only be closed with its button, so the auth
        // redirect and the listener always get their chance to run.
        alertDialogBuilder.setCancelable(false);

        final int finalErrorCode = errorCode;
        alertDialogBuilder.setNegativeButton(R.string.close, (dialog, which) -> {
            // Code 402 opens RegisterActivity and finishes this activity. Every other code leaves
            // this activity open.
            if (finalErrorCode == ErrorCodes.AUTH_ERROR){
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
            // The caller's own follow-up runs after that.
            if (listener != null) listener.onClick(dialog, which);
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    protected void showProgressDialog(String title, boolean show) {
        // One dialog instance is reused for the activity's lifetime, and later calls only change
        // its message and visibility.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
        }

        // A null or empty title falls back to the default "request sending" message. The message
        // is also set when hiding.
        if (TextUtils.isEmpty(title)) {
            mProgressDialog.setMessage(getString(R.string.progress_request_sending));
        } else {
            mProgressDialog.setMessage(title);
        }
        if (show) {
            // The isShowing check stops repeated show calls from stacking up while the dialog is
            // already visible.
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            mProgressDialog.dismiss();
        }
    }

    /**
     * This does nothing when the dialog was never created or is already hidden, so it can be
     * called at any point.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
