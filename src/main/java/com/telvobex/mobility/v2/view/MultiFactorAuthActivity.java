/*
 * Hosts the multi-factor authentication step. onCreate reads MultiFactorAuthSettings from the
 * launching intent and shows an OTP or RADIUS fragment in the content frame, passing the auth data
 * and details to it as arguments. The fragments report their result through the shared
 * multiFactorAuthCallback. On success the user passes a PIN check, the client's afterLogin runs,
 * and loadVaultActivity opens the vault screen. Errors go through handleGenericException, which
 * shows them via ShowErrorRunnable on the UI thread. A share or notification intent that launched
 * the activity is kept in shareIntent and later forwarded to the vault or import screen.
 */
package com.telvobex.mobility.v2.view;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.MultFactorAuthDetails;
import com.telvobex.mobility.v2.client.model.MultiFactorAuthSettings;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.TelvobexAuthData;
import com.telvobex.mobility.v2.view.material.ThirdPartyImportActivity;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;

public class MultiFactorAuthActivity extends AbstractActivity {
    
    /**
     * The container that showFragment replaces; onCreate sets it before any fragment is shown.
     */
    public FrameLayout contentLayout;
    /**
     * Handed to the fragments through getMultiFactorAuthAsyncCallback, whose request callbacks
     * call it directly. Success therefore hops to the UI thread before showing the PIN view, and
     * errors go through handleGenericException.
     */
    public AsyncCallback multiFactorAuthCallback = new AsyncCallback() {
        @Override
        public void onFailure(Exception exception) {
            handleGenericException(exception);
        }

        @Override
        public void onSuccess(Object object) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    decorateWithPin(new PinViewController.OnPinEnteredCallback() {
                        @Override
                        public void userDidEnterCorrectPin() {
                            // afterLogin starts only when the client reports a completed login;
                            // otherwise a correct PIN leads to no further step here.
                            if (VZAppContext.getInstance().getClient().userDidLogin()) {
                                VZAppContext.getInstance().getClient().afterLogin(new AsyncCallback() {
                                    @Override
                                    public void onFailure(Exception exception) {
                                        handleGenericException(exception);
                                    }

                                    @Override
                                    public void onSuccess(Object object) {
                                        // Only a ResponseString result moves on to the vault; any
                                        // other success value leaves the user on this screen.
                                        if (object instanceof ResponseString) {
                                            navigateToVault(MultiFactorAuthActivity.this);
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void userDidEnterIncorrectPin() {
                            // Nothing to do here.
                        }
                    }, false);
                }
            });
        }
    };
    /**
     * Set by ShowErrorRunnable and dismissed in onDestroy, as is progressDialog.
     */
    public AlertDialog alertDialog;
    public ProgressDialog progressDialog;
    /**
     * The launching intent, kept only for a share or notification action. When it stays null,
     * loadVaultActivity builds a fresh vault intent instead.
     */
    public Intent shareIntent;

    /**
     * Can be called from a background callback because the error display is posted to the UI
     * thread.
     */
    public void handleGenericException(Exception exception) {
        runOnUiThread(new ShowErrorRunnable(this, exception));
    }

    /**
     * Moves the fragment's layout up while the soft keyboard is open so its buttons stay in view.
     * The listener runs on every global layout pass and needs a view with id buttonCancel inside
     * container.
     */
    public void addTreeObserver(final ViewGroup container, final MultiFactorAuthSettings.MultiFactorAuthType authType) {
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isKeyboardShown;
                Button cancelButton = (Button) container.findViewById(R.id.buttonCancel);
                Rect rect = new Rect();
                cancelButton.getWindowVisibleDisplayFrame(rect);
                DisplayMetrics displayMetrics = container.getRootView().getResources().getDisplayMetrics();
                // A height difference above 128dp means the soft keyboard is shown
                int heightDiff = container.getRootView().getBottom() - rect.bottom;
                // With density 2.0 the threshold is 256px: a heightDiff of 700 counts as keyboard
                // shown, and a heightDiff of 100 does not.
                isKeyboardShown = heightDiff > 128 * displayMetrics.density;
                Log.d(VZConfig.APP_TAG, "isKeyboardShown: " + isKeyboardShown + ", heightDiff: " + heightDiff
                        + ", density: " + displayMetrics.density + ", root view height: " + container.getHeight() + ", rect: " + rect);
                if (isKeyboardShown) {
                    int cancelHeight = cancelButton.getHeight();
                    // The lift is the cancel button's height plus a fixed pixel margin: 110 for
                    // OTP in landscape, 80 for OTP in portrait, and 50 for other types. For a 96px
                    // button, OTP in portrait moves up 176px.
                    int translationFactor;
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (authType == MultiFactorAuthSettings.MultiFactorAuthType.OTP) {
                            translationFactor = cancelHeight + 110;
                        } else {
                            translationFactor = cancelHeight + 50;
                        }
                    } else {
                        if (authType == MultiFactorAuthSettings.MultiFactorAuthType.OTP) {
                            translationFactor = cancelHeight + 80;
                        } else {
                            translationFactor = cancelHeight + 50;
                        }
                    }
                    ObjectAnimator.ofFloat(container, "translationY", -translationFactor).setDuration(400).start();
                } else {
                    // When the keyboard closes, the container animates back to its resting
                    // position over the same 400 ms.
                    ObjectAnimator.ofFloat(container, "translationY", 0).setDuration(400).start();
                }
            }
        });
    }

    /**
     * Does nothing unless the client has a credential manager. A kept share intent is reused and
     * redirected: ACTION_SEND goes to ThirdPartyImportActivity and anything else goes to
     * TelvobexBaseActivity. Without a kept intent, a new TelvobexBaseActivity intent with
     * FLAG_ACTIVITY_CLEAR_TOP is used.
     */
    public final void loadVaultActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MultiFactorAuthActivity activity = MultiFactorAuthActivity.this;
                if (VZAppContext.getInstance().getClient().getCredMgr() != null) {
                    Class<?> targetClass = TelvobexBaseActivity.class;

                    Intent shareIntent = getShareIntent();
                    if(shareIntent != null) {
                        if (Intent.ACTION_SEND.equals(shareIntent.getAction())) {
                            targetClass = ThirdPartyImportActivity.class;
                        }
                        shareIntent.setComponent(new ComponentName(activity, targetClass));
                    } else {
                        shareIntent = new Intent(activity, TelvobexBaseActivity.class);
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    startActivity(shareIntent);
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity, so Back does not return to the MFA screen.
                    finishAffinity();
                }
            }
        });
    }

    public AsyncCallback getMultiFactorAuthAsyncCallback() {
        return multiFactorAuthCallback;
    }

    /**
     * Static entry that the anonymous PIN callback uses to reach loadVaultActivity on the given
     * activity.
     */
    public static void navigateToVault(MultiFactorAuthActivity activity) {
        activity.loadVaultActivity();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mfa);
        contentLayout = (FrameLayout) findViewById(R.id.content);
        Intent intent = getIntent();
        if (intent != null) {

            // Only share and notification launches are kept for forwarding; other actions leave
            // shareIntent null.
            if(Intent.ACTION_SEND.equals(intent.getAction()) || "telvobex.intent.action.LAUNCH_NOTIFICATION".equals(intent.getAction())) {
                setShareIntent(intent);
            }

            MultiFactorAuthSettings multiFactorAuthSettings = intent.getParcelableExtra(MultiFactorAuthSettings.class.getSimpleName());
            if (multiFactorAuthSettings != null) {
                Fragment fragment = null;
                Bundle args = new Bundle();
                // The fragments look up both parcelables by their type's simple class name, so
                // these keys must match what each fragment's onCreate reads.
                args.putParcelable(TelvobexAuthData.class.getSimpleName(), intent.getParcelableExtra(TelvobexAuthData.class.getSimpleName()));
                args.putParcelable(MultFactorAuthDetails.class.getSimpleName(), multiFactorAuthSettings.getMultFactorAuthDetails());
                MultiFactorAuthSettings.MultiFactorAuthType authType = multiFactorAuthSettings.getMultiFactorAuthType();
                // Any other auth type leaves fragment null, which showFragment ignores, so no form
                // is shown.
                if (authType == MultiFactorAuthSettings.MultiFactorAuthType.OTP) {
                    fragment = new MultiFactorAuthOTPFragment();
                } else if (authType == MultiFactorAuthSettings.MultiFactorAuthType.RADIUS) {
                    fragment = new MultiFactorAuthRadiusFragment();
                }
                showFragment(fragment, args);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Closes any dialogs that ShowErrorRunnable stored on this activity before it goes away.
        VZControlHelper.dismissAlertIfRunning(alertDialog);
        VZControlHelper.dismissDailogIfRunning(progressDialog);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public Intent getShareIntent() {
        return shareIntent;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    /**
     * Arguments are attached before commit so the fragment finds them in its onCreate. A null
     * fragment makes this call a no-op.
     */
    public final void showFragment(final Fragment fragment, final Bundle args) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (args != null) {
                fragment.setArguments(args);
            }
            fragmentTransaction.replace(contentLayout.getId(), fragment).commit();
        }
    }
}
