/*
 * Login activity that collects user name, password and server address, then drives the login flow.
 * login either resolves a domain name through DomainLookupCallback or handshakes the address
 * directly via HandshakeRunnable. After the handshake, performLogin sends the auth data. The
 * screen's own onSuccess and onFailure then open the PIN unlock, the vault, the multi-factor
 * screen or an error dialog. Its public fields are state shared with those helper callbacks. The
 * static address list, index and count carry retries across IpRetryCallback calls.
 */
package com.telvobex.mobility.view;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.exception.PasswordChangeRequiredException;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;
import com.telvobex.mobility.v2.client.model.MultiFactorAuthSettings;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.TelvobexAuthData;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.utility.exception.MultiFactorAuthException;
import com.telvobex.mobility.v2.view.MultiFactorAuthActivity;
import com.telvobex.mobility.v2.view.PinViewController;
import com.telvobex.mobility.v2.view.SingleScreen;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZStatus;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.material.ThirdPartyImportActivity;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;

import java.util.Locale;

public class LoginScreen extends SingleScreen implements AsyncCallback, View.OnClickListener {

    /**
     * HandshakeRunnable disables it while a request runs; the cancel, failure and success paths
     * make it clickable again.
     */
    public Button loginButton; 
    /**
     * A single slot for the current progress dialog. Each new dialog overwrites it, so the earlier
     * one must be dismissed first, as HandshakeRunnable and performLogin do.
     */
    public ProgressDialog progressDialog;
    public Context context;
    public LinearLayout loginLayout;
    public EditText usernameField, passwordField, urlField;
    /**
     * The intent that launched the screen for sharing or a notification. When set, it is reused to
     * open the vault or the multi-factor screen, so its extras travel along.
     */
    public Intent shareIntent;
    public TextView telvobexAvailableText;
    public String username,password,serverUrl;
    public LinearLayout localeListView;
    /**
     * Locale used for the UI and sent in the auth data; the continue listeners of the locale
     * dialogs reset it to the product default.
     */
    public Locale selectedLocale;
    public AlertDialog alertDialog;
    /**
     * domainName is the name the user typed when the address came from a lookup, otherwise null.
     * url is the address actually handshaken. Both go into the auth data.
     */
    public String domainName,url;
    /**
     * Static so that retries in IpRetryCallback see the addresses from the last lookup; login
     * resets the index and count before each lookup.
     */
    public static String[] ipAddresses;
    public static int ipIndex=0;
    public static int ipCount=0;

    /**
     * Checks user name, then password, then url, and toasts only the first missing one; empty text
     * counts as missing. Returns false if any field is missing.
     */
    public final boolean validateInputs() {
    	boolean errorless = true;
    	if (usernameField.getText() == null || usernameField.getText().toString().equalsIgnoreCase("")) {
    		VZUtilities.showToast(context, getString(R.string.error_invalid_credentials));
    		errorless = false;
    	} else if (passwordField.getText() == null || passwordField.getText().toString().equalsIgnoreCase("")) {
    		VZUtilities.showToast(context, getString(R.string.error_invalid_credentials));
    		errorless = false;
    	} else if (urlField.getText() == null || urlField.getText().toString().equalsIgnoreCase("")) {
    		VZUtilities.showToast(context, getString(R.string.error_invalid_server_url));
    		errorless = false;
    	}
    	return errorless;
    }
    
    @NonNull
    public final TelvobexAuthData buildAuthData() {
        TelvobexAuthData authData = new TelvobexAuthData();
        authData.setUserName(usernameField.getText().toString());
        authData.setPwd(passwordField.getText().toString());
        authData.setDeviceInfo(VZUtilities.getDeviceInfo(this));
        authData.setDomainName(domainName);
        authData.setUrl(url);
        authData.setLocale(selectedLocale);
        return authData;
    }

    @Override
    public void onResume() {
    
        super.onResume();
       
        // A user who has already logged in goes straight to the PIN unlock instead of the form.
        if (VZAppContext.getInstance().getClient().userDidLogin()) {
            unlockWithPin();
        }
        
        Log.d(VZConfig.APP_TAG, "Loading in current LoginScreen : " + getString(R.string.alert_loading));
    }

    /**
     * Opens the vault only when a credential manager exists. A kept share intent is redirected to
     * the import screen for SEND actions and to the base activity otherwise. Without one, a fresh
     * intent clears the activities above the target. The login screen then finishes so it is not
     * returned to.
     */
    public void loadVaultActivity() {
        if (VZAppContext.getInstance().getClient().getCredMgr() != null) {
        	Class<TelvobexBaseActivity> baseActivityClass = TelvobexBaseActivity.class;
        	Intent vaultIntent = getShareIntent();
        	Class<?> vaultClassToLoad = baseActivityClass;
			if( vaultIntent != null)
			{
				String action = vaultIntent.getAction();
				if( "android.intent.action.SEND".equals(action) )
				{
					vaultClassToLoad = ThirdPartyImportActivity.class;
				}
				
				vaultIntent.setComponent(new ComponentName(this, vaultClassToLoad));	
			}
			else
			{
				vaultIntent = new Intent(this, vaultClassToLoad);
				vaultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			
        	startActivity(vaultIntent);
        	finish();
        }
    }

    public final void unlockWithPin() {
       
        VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
    	if(uiManager != null)
    	{
    		LocaleManager locManager = uiManager.getLocaleManager();
    		// After login, the user's saved locale wins over the one picked on this screen; before
    		// login, selectedLocale is applied.
    		Locale updatedLocale = VZAppContext.getInstance().getClient().getVZSettings().getUserSelectedLocale();
    		if(VZAppContext.getInstance().getClient().userDidLogin())
    		{
    			locManager.setLocale(updatedLocale, this);
    		}
    		else
    		{
    			 locManager.setLocale(selectedLocale,  this);
    		}
    	}
    		
        // The PIN view is shown only when a credential manager exists; otherwise the form stays as
        // it is.
        if (VZAppContext.getInstance().getClient().getCredMgr() != null) {
           
        	// clear all the fields before hiding the login layout
        	clearFields();
            
            // The form is hidden, not removed; onFailure makes it visible again.
            loginLayout.setVisibility(View.INVISIBLE);

            VZUtilities.setOnTrimMemoryCalled(false);

            PinViewController.OnPinEnteredCallback callback = new PinViewController.OnPinEnteredCallback() {
                @Override
                public void userDidEnterIncorrectPin() {

                }

                @Override
                public void userDidEnterCorrectPin() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Handle Application Loading
                            if (VZAppContext.getInstance().getClient().userDidLogin()) {
                                // Clears any earlier dialog before the loading dialog replaces it
                                // in the shared progressDialog field.
                                VZControlHelper.dismissDailogIfRunning(progressDialog);
                                showAppLoadingProgress();
                                VZAppContext.getInstance().getClient().afterLogin(LoginScreen.this);
                            }
                        }
                    });
                }
            };
            
            decorateWithPin(callback, false);

        }
    }
    
    /**
     * Empties the stored strings and the three fields and puts focus back on the user name. It
     * runs before the form is hidden or the login is handed off to multi-factor auth.
     */
    public final void clearFields() {
    	serverUrl= ""; 
        password = "";username = "";
        usernameField.setText(username);
        passwordField.setText(password);
        urlField.setText(serverUrl);
        usernameField.requestFocus();
    }

    public Intent getShareIntent() {
		return shareIntent;
	}

	public void setShareIntent(Intent shareIntent) {
		this.shareIntent = shareIntent;
	}

	/**
	 * Reapplies selectedLocale through the locale manager, when there is one, before the
	 * superclass handles the configuration change.
	 */
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Get the Locale Manager from the UI Manager.
    	
    	VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
    	if(uiManager != null)
    	{
    		LocaleManager localeManager = uiManager.getLocaleManager();
    		if(localeManager != null)
    			localeManager.setLocale(selectedLocale,  this);
    	}
    	
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        // Prefill the fields from the launching intent, or keep a share intent for later
        String defPwd = "",defUname = "",defDmn = "https://login.example"; 
        
        // Share and notification launches are kept for later and leave the server field empty.
        // Other launches may carry a wipe message and prefilled values under unm, pwd and dmn. The
        // locale picker below sends those same extras when it restarts the screen.
        Intent loginIntent = getIntent();
        if(loginIntent != null)
        {
        	
			if(Intent.ACTION_SEND.equals(loginIntent.getAction()) || "telvobex.intent.action.LAUNCH_NOTIFICATION".equals(loginIntent.getAction()))
			{
				setShareIntent(loginIntent);
				defDmn = "";
			}
			else
			{
				// The wipe status is shown in an OK dialog only when its message is non-empty.
				if (loginIntent.hasExtra("block_wipe_status")) {
                    String wipeStatusMessage = ((VZStatus)loginIntent.getSerializableExtra("block_wipe_status")).getMessage();
                    
                    if (wipeStatusMessage != null && !wipeStatusMessage.isEmpty()) {
                    	 VZControlHelper.showOkDialog(this, getString(R.string.cannot_continue), wipeStatusMessage, new DialogInterface.OnClickListener() {
 		                    @Override
 		                    public void onClick(DialogInterface dialog, int which) {
 		                    	dialog.dismiss();
 		                    }
 		                });
 		            }
                }
				
				if(loginIntent.hasExtra("unm"))
					defUname = loginIntent.getStringExtra("unm");
				
	            if(loginIntent.hasExtra("pwd"))
	            	defPwd = loginIntent.getStringExtra("pwd");
	            if(loginIntent.hasExtra("dmn"))
	            	defDmn = loginIntent.getStringExtra("dmn");
			}
        }
        
        loginLayout = ((LinearLayout) findViewById(R.id.login_layout));
        
        // Dialogs and toasts throughout the screen use this activity as their context.
        context = this;
        loginButton = (Button) findViewById(R.id.buttonLogin);
        
        usernameField = (EditText) findViewById(R.id.textUsername);
        usernameField.setText(defUname);

        passwordField = (EditText) findViewById(R.id.textPasswd);
        passwordField.setText(defPwd);

        urlField = (EditText) findViewById(R.id.textUrl);
        urlField.setText(defDmn);
      
        loginButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        usernameField.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        passwordField.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        urlField.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        loginButton.setOnClickListener(this);

        // Pressing Go on the keyboard in the url field validates and logs in, like the button;
        // returning false leaves the action unconsumed.
        urlField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, final int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        if (validateScreen(LoginScreen.this)) {
                        	login();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        
        telvobexAvailableText = (TextView) findViewById(R.id.textTelvobexAvailable);
        telvobexAvailableText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        
        localeListView = (LinearLayout) findViewById(R.id.localeListView);
        
        final VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
    	if(uiManager != null)
    	{
    		LocaleManager localeManager = uiManager.getLocaleManager();
    		if(localeManager != null)
    		{
    			// Falls back to the product default when no locale was chosen, and applies it at
    			// once so the form inflates in that language.
    			selectedLocale = localeManager.getSelectedLocale() != null ? localeManager.getSelectedLocale() : localeManager.getProductDefault();
    			localeManager.setLocale(selectedLocale, this);	
    			       		
    			
    			new LocalesListAdapter(
    					getApplicationContext(), 
    					localeListView, 
    					R.layout.locales_list_item, 
    					localeManager.getDeviceSupportedLocales(), 
    					new View.OnClickListener() {
    						
							@Override
							public void onClick(View clickedItem) {
								
								final VersionedUIManageble versionedUIManager = uiManager;  
								if(versionedUIManager != null)
						    	{
						    		final LocaleManager localeManager = versionedUIManager.getLocaleManager();  
						    		if(localeManager != null)
						    		{
						    			// Each row's tag holds its Locale; picking the locale that
						    			// is already selected does nothing.
						    			Locale itemLocale = (Locale)clickedItem.getTag();
						    			if( ! selectedLocale.equals(itemLocale) ) {
						    				selectedLocale = itemLocale;
						    				localeManager.setLocale(selectedLocale, LoginScreen.this);
						    				
						    				VZAppContext.getInstance().setVersionedUIManager(versionedUIManager);
						    				
						    				// Restarts this screen without animation so it shows
						    				// in the new locale. The trimmed field values go along
						    				// as unm, pwd and dmn, so onCreate refills them.
						    				Intent intent = new Intent(LoginScreen.this, LoginScreen.class);
						    				intent.putExtra("unm", usernameField.getText().toString().trim());
											intent.putExtra("pwd", passwordField.getText().toString().trim());
											intent.putExtra("dmn", urlField.getText().toString().trim());										
											intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
											startActivity(intent);
											finish();
											overridePendingTransition(0, 0);
						    			}
						    		}
						    	} 	
							}
    					}
    			);
    		}
    	}
        
        TextView footerText = (TextView) findViewById(R.id.loginFooterText);
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo pinfo = manager.getPackageInfo(this.getPackageName(), 0);
            // For example, versionName 2.1 and versionCode 45 give "v.2.1 (45)". A missing package
            // only prints the stack trace and leaves the footer unchanged.
            String versionFooterText = "v." + pinfo.versionName + " (" + pinfo.versionCode + ")";
            footerText.setText(versionFooterText);
            footerText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
        
        loginLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
 
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                loginLayout.getWindowVisibleDisplayFrame(r);
                
                DisplayMetrics metrics = loginLayout.getRootView().getResources().getDisplayMetrics();
                // The height hidden below the visible frame. Above 128 dp (128 × density pixels,
                // e.g. 384 px at density 3) it is taken to be the soft keyboard.
                int heightDiff = loginLayout.getRootView().getBottom() - r.bottom;
                boolean isKeyboardShown = heightDiff > 128 * metrics.density;
                Log.d(VZConfig.APP_TAG, "isKeyboardShown: " + isKeyboardShown + ", heightDiff: " + heightDiff + ", density: " + metrics.density +
                		", root view height: " + loginLayout.getHeight() + ", rect: " + r);
                if (isKeyboardShown) {
                	// Slides the form up by the button height, plus 10 px in landscape, over 400
                	// ms; it slides back to 0 when the keyboard hides.
                	int offset = loginButton.getHeight();
                	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                		offset += 10;
                	}
                	ObjectAnimator.ofFloat(loginLayout, "translationY", -offset).setDuration(400).start();
                	
                } else {
                	ObjectAnimator.ofFloat(loginLayout, "translationY", 0).setDuration(400).start();
                }
            }
        });
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Closes both dialogs when the activity is destroyed.
        VZControlHelper.cancelDailogIfRunning(progressDialog);
        VZControlHelper.dismissAlertIfRunning(alertDialog);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
       
    	super.onBackPressed();
    	overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.buttonLogin:
            if (validateInputs()) {
            	login();
            }

            break;
        
        default:
            break;
        }
    }
    
    /**
     * Normalises the typed address, then picks the lookup path or the direct-handshake path.
     */
    public void login() {
		String domain = urlField.getText().toString();
		domain = VZUtilities.normalisedUrl(domain);
		// A domain name is resolved first; the address list restarts at index 0, and the callback
		// keeps the normalised domain for the handshake.
		if (VZUtilities.isDomainName(domain)) {
			progressDialog = VZControlHelper.showProgressDialog(context,
					getString(R.string.alert_please_wait), null);
			Log.i(VZConfig.APP_TAG, "Domain Name entered!!");
			ipIndex = 0;
			ipCount = 0;
			VZAppContext.getInstance().getClient().getDomainURL(domain,new DomainLookupCallback(LoginScreen.this, domain));

		} else {
			Log.i(VZConfig.APP_TAG, "Ip address entered!!");
			// A direct address has no domain name. url is set here because handshake() is not used
			// on this path, and the screen itself receives the handshake result.
			domainName = null;
			url = domain;
			runOnUiThread(new HandshakeRunnable(this, domain, LoginScreen.this));

		}
    }

    public static boolean validateScreen(LoginScreen loginScreen) {
        return loginScreen.validateInputs();
    }
	
	/**
	 * Starts the login task at once with the auth data. Then, on the UI thread, it replaces any
	 * progress dialog with a logging-in dialog whose cancel stops this task and re-enables the
	 * button. loginCallback is either the screen itself or IpRetryCallback.
	 */
	public void performLogin(AsyncCallback loginCallback) {
        final TelvobexAuthData authData = buildAuthData();
        final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().login(authData, loginCallback);
        // Initialize the progress dialog, and cancelling will cancel the task
        try {
        	runOnUiThread(new Runnable() {
				public void run() {
					VZControlHelper.dismissDailogIfRunning(progressDialog);
	                progressDialog = VZControlHelper.showProgressDialog(context,
	                		getString(R.string.alert_logging_in),
	                		new DialogInterface.OnCancelListener() {
	                    @Override
	                    public void onCancel(DialogInterface dialog) {
	                    	try {
	                            task.cancel();
	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }
	                        loginButton.setClickable(true);
	                    }
	                });
				}
			});
        } catch (Exception e) {
            // In case of interrupted, or failed to progress on
            loginButton.setClickable(true);
        }
	}

    /**
     * May be called off the UI thread, so all work is posted to it. A User result unlocks with the
     * PIN and a ResponseString opens the vault; any other result only clears the dialog.
     */
    @Override
    public void onSuccess(final Object result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginButton.setClickable(true);
                VZControlHelper.dismissDailogIfRunning(progressDialog);
                if (result instanceof User) {
                    // Unlock the UI with PIN if logged in
                    unlockWithPin();
                } else if (result instanceof ResponseString) {
                    loadVaultActivity();
                }
            }
        });
        
    }

    /**
     * Posted to the UI thread; it first restores the form, the button and the dialog before
     * choosing how to report the error.
     */
    @Override
    public void onFailure(final Exception exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginLayout.setVisibility(View.VISIBLE);
                loginButton.setClickable(true);
                VZControlHelper.cancelDailogIfRunning(progressDialog);
                
                // Multi-factor auth: the share intent is reused when present. The MFA settings and
                // the current auth data are added under their class simple names, and the MFA
                // screen is opened.
                if (exception instanceof MultiFactorAuthException) {
                    MultiFactorAuthSettings mfaSettings = ((MultiFactorAuthException) exception).getMfaSettings();

                    Intent intent = getShareIntent();
                    if(intent != null)
                     intent.setComponent(new ComponentName(LoginScreen.this, MultiFactorAuthActivity.class));
                    else {
                    	intent = new Intent(LoginScreen.this, MultiFactorAuthActivity.class);
                    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    
                    intent.putExtra(MultiFactorAuthSettings.class.getSimpleName(), mfaSettings);
                    intent.putExtra(TelvobexAuthData.class.getSimpleName(), buildAuthData());
                    startActivity(intent);
                    // buildAuthData has already run above, so the extras keep the typed
                    // credentials even though the form is now cleared.
                    clearFields();
                } else {
                    // A required password change logs the user out, then shows the server's
                    // message whether logout succeeds or fails. Exceptions that match none of the
                    // three types leave only the restored form.
                    if (exception instanceof PasswordChangeRequiredException) {
                    	showAppLoadingProgress();
                        ResponseString responseString = (ResponseString)((PasswordChangeRequiredException) exception).getResponseObject();
                        VZAppContext.getInstance().getClient().logout(new AsyncCallback() {
                			
                			@Override
                			public void onSuccess(Object obj) {
                				runOnUiThread(new Runnable() {
            						public void run() {
            							VZControlHelper.dismissDailogIfRunning(progressDialog);
            							alertDialog = VZControlHelper.showOkDialog(context, getString(R.string.error), responseString.getDelegate(), null);
            	    				}
                				});
                			}
                			
                			@Override
                			public void onFailure(final Exception e) {
                				runOnUiThread(new Runnable() {
            						public void run() {
            							VZControlHelper.dismissDailogIfRunning(progressDialog);
            							alertDialog = VZControlHelper.showOkDialog(context, getString(R.string.error), responseString.getDelegate(), null);
            	    				}
                				});
                			}
                		});
                        
                    } else if ( exception instanceof VZException ) {
                    	VZException ex = (VZException) exception;
                    	String okText = getString(R.string.ok);
                    	String message = getString(R.string.error_authentication_failed);
                    	// Wrong credentials swap the button text for the reenter string. The
                    	// dialog otherwise uses the generic authentication message plus the detail
                    	// built by VZUtilities.getExceptionMessage.
                    	if( ex.getErrorCode() == VZCloudConfig.INCORRECT_CREDENTIALS_ERROR_CODE ) {
                            okText = getString(R.string.reenter);
                        }

                    	alertDialog = VZControlHelper.showOkDialog(context, okText, message, VZUtilities.getExceptionMessage(context, VZAppContext.getInstance().getClient().getNetworkManager(), ex), null);
                    }
                }
            }
        });
    }
    
	/**
	 * Posts a loading dialog with no cancel listener into progressDialog; callers dismiss any
	 * earlier dialog first.
	 */
	@Override
	public void showAppLoadingProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog = VZControlHelper
						.showProgressDialog(LoginScreen.this,
								getString(R.string.alert_loading_app), null);
			}
		});
	}

	/**
	 * Static twin of handshake that IpRetryCallback uses to try the next address. It records the
	 * address and domain for buildAuthData before posting HandshakeRunnable.
	 */
	public static void handshakeForScreen(LoginScreen screen, String url, String domainName, AsyncCallback callback) {
		screen.domainName = domainName;
		screen.url = url;
		screen.runOnUiThread(new HandshakeRunnable(screen, url, callback));
	}

	/**
	 * DomainLookupCallback uses this; after a failed lookup it passes a null domainName and the
	 * domain itself as the address.
	 */
	public final void handshake(String url, String domainName, AsyncCallback callback) {
		this.domainName = domainName;
		this.url = url;
		runOnUiThread(new HandshakeRunnable(this, url, callback));
	}
}
