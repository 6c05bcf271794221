/*
 * Runs the RADIUS step of multi-factor login. The user types a token, which is sent with the
 * RADIUS username through the client's multiFactorAuth task while a cancellable progress dialog is
 * shown. onCreate reads the auth data and details from the arguments, onCreateView wires the
 * buttons and registers the layout with the host activity, and onClick drives the request. Results
 * go back to the host MultiFactorAuthActivity's callback, except a block or wipe failure, which is
 * broadcast on the event hub instead.
 */
package com.telvobex.mobility.v2.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

/**
 * A class to show RADIUS based MFA.
 * 
 */
public class MultiFactorAuthRadiusFragment extends Fragment implements View.OnClickListener {

    // Data variables available to user.
    public MultFactorAuthDetails authDetails;
    /**
     * Progress dialog for the pending request. Both callbacks dismiss it, and cancelling it
     * cancels the task.
     */
    public ProgressDialog progressDialog;
    /**
     * Auth data received through the arguments. onClick writes the username and token into it
     * before sending it.
     */
    public TelvobexAuthData authData;

    // UI element for showing in fragment
    public TextView headerText;
    public EditText tokenField;
    public Button verifyButton;
    public Button cancelButton;

    /**
     * Handle click events for RADIUS MFA fragment.
     */
    @Override
    public void onClick(View view) {
        // Verify button is clicked.
        if (view.getId() == verifyButton.getId()) {
            // The username comes from the MFA details, not from user input; only the token is
            // typed.
            String userName = authDetails.getRadiusUsername();
            // The token is trimmed, so a token of only spaces counts as empty and gets the error
            // toast.
            String pwd = tokenField.getText().toString().trim();
            // check if code is valid. If it is empty then show error message.
            if (!VZStringUtils.isNullOrEmpty(pwd)) {
                authData.setUserName(userName);
                authData.setPwd(pwd);
                // proceed to do mfa login and authentication
                AsyncCallback callback = new AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // If the fragment has left its activity, the result is dropped and nothing
                        // is dismissed.
                        MultiFactorAuthActivity activity = (MultiFactorAuthActivity) getActivity();
                        if (activity == null) {
                            return;
                        }
                        // Dismissal is posted to the UI thread because the callback may run on
                        // another thread. The runnable reads the progressDialog field at the
                        // moment it runs.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VZControlHelper.dismissDailogIfRunning(progressDialog);
                            }
                        });

                        // Hands the result to the activity, which handles what follows a
                        // successful login.
                        activity.getMultiFactorAuthAsyncCallback().onSuccess(result);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        MultiFactorAuthActivity activity = (MultiFactorAuthActivity) getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    VZControlHelper.dismissDailogIfRunning(progressDialog);
                                }
                            });
                        }
                        // Such failures bypass the activity's failure callback. The broadcast
                        // carries a time-based status and no message.
                        if (VZUtilities.isDeviceBlockWipeTriggered(e)) {
                            //
                            // Received authentication failure because user or device is either
                            // blocked
                            // or wiped.
                            //
                            Log.i(VZConfig.APP_TAG, "User/Device is either blocked/wiped.");
                            // notify the block/wipe observers
                            VZObservable observable = VZAppContext.getInstance().getClient().getEventHub()
                                    .getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);
                            // If no observable is registered for that event, the failure goes
                            // nowhere.
                            if (observable != null) {
                                observable.setChanged();
                                observable.notifyObservers(new VZStatus(WipeOutNotificationType.TIME_BASED,
                                        null));
                            }
                        } else if (activity != null) {
                            // Any other failure goes to the activity, but only while the fragment
                            // is still attached.
                            activity.getMultiFactorAuthAsyncCallback().onFailure(e);
                        }
                    }
                };

                // The task starts before the dialog is shown. Keeping a reference to it lets the
                // dialog's cancel listener stop it.
                final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient()
                        .multiFactorAuth(authData, callback);

                progressDialog = VZControlHelper.showProgressDialog(getContext(),
                        getString(R.string.alert_loading), new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling the dialog, for example with back, cancels the request task.
                        task.cancel();
                    }
                });

            } else {
                VZUtilities.showToast(getActivity(), R.string.error_invalid_radius_creadentials);
            }

        } else if (view.getId() == cancelButton.getId()) {
            // Cancel ends the whole host activity, not just this fragment.
            getActivity().finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both parcels are keyed by their class simple names. Without arguments they stay null, so
        // the fragment must be created with both before verify is used.
        Bundle bundle = getArguments();
        if (bundle != null) {
            authData = bundle.getParcelable(TelvobexAuthData.class.getSimpleName());
            authDetails = bundle.getParcelable(MultFactorAuthDetails.class.getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mfa_radius, container, false);

        // This layout is handed to the activity's tree observer for the RADIUS type.
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.radiusLayout);

        headerText = (TextView) view.findViewById(R.id.headerRadius);
        tokenField = (EditText) view.findViewById(R.id.enterRadiusTokenField);
        verifyButton = (Button) view.findViewById(R.id.buttonVerify);
        cancelButton = (Button) view.findViewById(R.id.buttonCancel);

        headerText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        verifyButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        cancelButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        headerText.setText(R.string.header_radius);

        verifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // The host must be a MultiFactorAuthActivity, or this cast fails.
        MultiFactorAuthActivity act = (MultiFactorAuthActivity) getActivity();
        act.addTreeObserver(parent, MultiFactorAuthSettings.MultiFactorAuthType.RADIUS);

        return view;
    }
}
