/*
 * Runs the one-time-password step of multi-factor authentication inside MultiFactorAuthActivity.
 * onCreate reads the channel, expiry and resend limit from the arguments. onCreateView builds the
 * form, starts a countdown that ends in an expiry dialog, and asks the activity to shift the
 * layout when the keyboard opens. A click resends the code, sends the typed code with the auth
 * data to the client's multiFactorAuth, or closes the activity. Each request shows a cancellable
 * progress dialog, and its callback dismisses that dialog on the UI thread before showing local
 * feedback or handing the result to the activity's shared callback.
 */
package com.telvobex.mobility.v2.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;
import com.telvobex.mobility.v2.client.model.MultFactorAuthDetails;
import com.telvobex.mobility.v2.client.model.MultiFactorAuthSettings;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.TelvobexAuthData;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.util.Locale;

public class MultiFactorAuthOTPFragment extends Fragment implements View.OnClickListener {
    public TextView headerView;
    public TextView footerView;
    public EditText otpField;
    public TextView resendOtpView;
    public Button verifyButton;
    public Button cancelButton;

    /**
     * These four fields come from the MultFactorAuthDetails argument in onCreate. An
     * otpExpirySeconds of zero or less hides the countdown footer.
     */
    public MultFactorAuthDetails.OTPChannelType otpChannelType;
    public long otpExpirySeconds;
    public int resendOtpMaxAttempts;
    /**
     * Starts at resendOtpMaxAttempts and drops by one on each successful resend; at zero the
     * resend link is disabled.
     */
    public int resendOtpAttemptsLeft;

    public TelvobexAuthData authData;
    public CountDownTimer countDownTimer;
    /**
     * Holds the progress dialog that the latest request opened, so that request's callback can
     * dismiss it.
     */
    public ProgressDialog progressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mfa_otp, container, false);
        LinearLayout otpLayout = (LinearLayout) view.findViewById(R.id.otpLayout);
        headerView = (TextView) view.findViewById(R.id.headerOTP);
        footerView = (TextView) view.findViewById(R.id.footerOTP);
        otpField = (EditText) view.findViewById(R.id.enterOTPField);
        resendOtpView = (TextView) view.findViewById(R.id.textViewResendOTP);
        verifyButton = (Button) view.findViewById(R.id.buttonVerify);
        cancelButton = (Button) view.findViewById(R.id.buttonCancel);

        //Making "Resend OTP" as underlined
        String text = getString(R.string.resend_otp);
        SpannableString ss = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline spans the whole string, from index 0 to its length.
        ss.setSpan(underlineSpan, 0, text.length(), 0);
        resendOtpView.setText(ss);

        //Setting appropriate fonts.
        headerView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        footerView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        resendOtpView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        verifyButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        cancelButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        //Setting header text
        switch (otpChannelType.ordinal()) {
            case 0:
                headerView.setText(R.string.header_otp_via_sms);
                break;
            case 1:
                headerView.setText(R.string.header_otp_via_email);
                break;
            case 2:
                headerView.setText(R.string.header_otp_via_both);
                break;
            default:
                headerView.setText(null);
        }

        resendOtpView.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (otpExpirySeconds > 0) {
            // Fills the footer with the full validity period before the first tick arrives.
            String otpValidity = String.format(Locale.getDefault(),getString(R.string.otp_validity), VZUtilities.getCountDownTime((int) otpExpirySeconds));
            footerView.setText(otpValidity);
            // Ticks once a second over the whole expiry period; 300 seconds becomes 300000 ms.
            countDownTimer = new CountDownTimer(otpExpirySeconds * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 9500 ms left shows as 9 seconds.
                    int seconds = (int) (millisUntilFinished/1000);
                    String otpValidity = String.format(Locale.getDefault(),getString(R.string.otp_validity), VZUtilities.getCountDownTime(seconds));
                    // In the last ten seconds the footer alternates colours: even seconds show red
                    // and odd seconds show dark grey, for example 10 red, 9 grey, 8 red.
                    if (seconds <= 10 && seconds % 2 == 0) {
                        footerView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    } else {
                        footerView.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_grey));
                    }
                    footerView.setText(otpValidity);
                }

                @Override
                public void onFinish() {
                    // Sets the footer to zero and then shows the expiry dialog; pressing OK
                    // finishes the hosting activity, so the user must start over.
                    String otpValidity = String.format(Locale.getDefault(),getString(R.string.otp_validity), VZUtilities.getCountDownTime(0));
                    footerView.setText(otpValidity);
                    VZControlHelper.showOkDialog(getActivity(), getString(R.string.alert), getString(R.string.error_expired_otp),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            });
                }
            }.start();
        } else {
            footerView.setVisibility(View.GONE);
        }

        ((MultiFactorAuthActivity)getActivity()).addTreeObserver(otpLayout, MultiFactorAuthSettings.MultiFactorAuthType.OTP);
        return view;
    }

    @Override
    public void onClick(View v) {
        // On a resend, each callback returns early if the fragment is no longer attached to an
        // activity. Otherwise it dismisses the progress dialog on the UI thread.
        if (v.getId() == resendOtpView.getId()) {
            AsyncCallback resendOTPCallback = new AsyncCallback() {
                @Override
                public void onFailure(Exception ex) {
                    final MultiFactorAuthActivity activity = (MultiFactorAuthActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VZControlHelper.dismissDailogIfRunning(progressDialog);
                        }
                    });
                    // Showing the error is left to the activity, which posts it to the UI thread
                    // itself.
                    activity.handleGenericException(ex);
                }

                @Override
                public void onSuccess(Object arg) {
                    final MultiFactorAuthActivity activity = (MultiFactorAuthActivity) getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            VZControlHelper.dismissDailogIfRunning(progressDialog);
                            VZUtilities.showToast(activity, R.string.alert_otp_resend);
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                // Cancelling and then starting runs the countdown again from the
                                // full expiry for the newly sent code.
                                countDownTimer.start();
                            }
                            // Decremented on the UI thread after each successful resend. With a
                            // maximum of 3, the third success disables the link.
                            resendOtpAttemptsLeft--;
                            Log.d(VZConfig.APP_TAG, "Resend OTP Attempts left: " + resendOtpAttemptsLeft);
                            if (resendOtpAttemptsLeft <= 0) {
                                resendOtpView.setEnabled(false);
                            }
                        }
                    });
                }
            };
            // The task is started before the dialog opens; cancelling the dialog cancels that
            // task.
            final VZAbstractCancellableTask resendOTPTask = VZAppContext.getInstance().getClient().resendOTP(resendOTPCallback);
            progressDialog = VZControlHelper.showProgressDialog(getContext(), getString(R.string.alert_loading),
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            resendOTPTask.cancel();
                        }
                    });
        } else if (v.getId() == verifyButton.getId()) {
            // Input that is empty or only whitespace is rejected with a toast, and no request is
            // sent.
            if (VZStringUtils.isNullOrEmpty(otpField.getText().toString().trim())) {
                VZUtilities.showToast(getActivity(), R.string.error_invalid_otp);
            } else {
                // The trimmed code is stored in authData as its password, and authData is then
                // passed to multiFactorAuth.
                authData.setPwd(otpField.getText().toString().trim());
                AsyncCallback callback = new AsyncCallback() {

                    @Override
                    public void onFailure(Exception ex) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VZControlHelper.dismissDailogIfRunning(progressDialog);
                            }
                        });
                        // A block or wipe result is published as a time-based wipe notification
                        // with the exceeded-attempts message, instead of going to the activity's
                        // error handling. If no observable is registered for that event, nothing
                        // is shown.
                        if (VZUtilities.isDeviceBlockWipeTriggered(ex)) {
                            Log.i(VZConfig.APP_TAG, "User/Device is either blocked/wiped.");
                            VZObservable vzObservable = VZAppContext.getInstance().getClient().getEventHub().getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);
                            if (vzObservable != null) {
                                vzObservable.setChanged();
                                String msg = getContext().getString(R.string.error_excceeded_otp_verification_attempts);
                                vzObservable.notifyObservers(new VZStatus(WipeOutNotificationType.TIME_BASED, msg));
                            }
                        } else {
                            ((MultiFactorAuthActivity) getActivity()).getMultiFactorAuthAsyncCallback().onFailure(ex);
                        }
                    }

                    // After the dialog is dismissed, the result is forwarded to the activity's
                    // shared callback, which shows the PIN view and continues to the vault.
                    @Override
                    public void onSuccess(final Object arg) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VZControlHelper.dismissDailogIfRunning(progressDialog);
                            }
                        });
                        ((MultiFactorAuthActivity) getActivity()).getMultiFactorAuthAsyncCallback().onSuccess(arg);
                    }
                };
                final VZAbstractCancellableTask mfaTask = VZAppContext.getInstance().getClient().multiFactorAuth(authData, callback);
                // Same pattern as the resend request: cancelling the dialog cancels the
                // multiFactorAuth task.
                progressDialog = VZControlHelper.showProgressDialog(getContext(), getString(R.string.alert_loading),
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mfaTask.cancel();
                            }
                        });
            }
        } else if (v.getId() == cancelButton.getId()) {
            // Cancel finishes the activity without sending any request.
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from MultiFactorAuthActivity.showFragment, keyed by the simple class
        // names of the parcelable types.
        Bundle args = getArguments();
        if (args != null) {
            MultFactorAuthDetails multFactorAuthDetails = args.getParcelable(MultFactorAuthDetails.class.getSimpleName());
            authData = args.getParcelable(TelvobexAuthData.class.getSimpleName());
            if (multFactorAuthDetails != null) {
                resendOtpMaxAttempts = multFactorAuthDetails.getResendOTPAttempt();
                otpExpirySeconds = multFactorAuthDetails.getOTPExpiry();
                otpChannelType = multFactorAuthDetails.getOTPChannelType();
                // The resend budget starts full for each new fragment instance.
                resendOtpAttemptsLeft = resendOtpMaxAttempts;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer only exists when the OTP has an expiry
        if (countDownTimer != null) {
            // Cancelling stops further ticks and the expiry dialog from reaching views that have
            // been torn down.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
