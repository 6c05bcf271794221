/*
 * Drives a PIN pad with four indicators over an inflated view. The constructor finds the ten digit
 * buttons, the indicators, the more and delete buttons and the info text, sets their fonts and
 * wires the listeners. Digit presses go to a PinKeyClickListener that shares the indicator list
 * with this controller, and delete removes the last digit from enteredPin and blanks its
 * indicator. The info text and the more button's behaviour depend on whether a PIN is already set
 * and whether this is a PIN change. A forgotten PIN and too many attempts both end in a logout
 * that first closes the host's PIN dialog.
 */
package com.telvobex.mobility.v2.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvobex.mobility.PinSecureable;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.util.ArrayList;

import unnamed.LogoutUiRunnable;
import unnamed.PinKeyClickListener;

public class PinViewController implements ContextAware {

    /**
     * Indicator views in display order. When the entered PIN shrinks to length i, indicator i of
     * the list built from these is blanked.
     */
    public static int[] indicatorIds = new int[] {
            R.id.indicatorOne,
            R.id.indicatorTwo,
            R.id.indicatorThree,
            R.id.indicatorFour
    };

    /**
     * Digit button ids, filled by the static block in order zero to nine, so a button's index
     * equals its digit.
     */
    public static ArrayList<Integer> buttonIds = new ArrayList<>();

    public View rootView;
    public boolean enabled = true;
    /**
     * Digits typed so far. Delete shortens it, and its new length picks the indicator to clear.
     */
    public StringBuilder enteredPin = new StringBuilder();
    public StringBuilder pinBuffer = new StringBuilder();
    public StringBuilder pinBufferAlt = new StringBuilder();

    public Button deleteButton;
    public TextView infoText;
    /**
     * Context of the root view. It decides whether the host PIN dialog can be dismissed and
     * whether forgot-PIN actions can log out.
     */
    public Context context;
    public Button moreButton;

    public Vibrator vibrator;
    public AudioManager audioManager;

    public ProgressDialog progressDialog;

    /**
     * Told through onPinCorrect when the PIN is correct.
     */
    public OnPinEnteredCallback pinCallback;
    public boolean changePin;
    /**
     * Created with the controller, so it binds to the looper of the thread that builds the
     * controller.
     */
    public Handler handler = new Handler();

    /**
     * MORE logs out with no status. MAX_PIN_ATTEMPTS logs out with a block/wipe status and an
     * error message.
     */
    public enum PinAction {
        MORE,
        MAX_PIN_ATTEMPTS
    }

    static {
        buttonIds.add(R.id.buttonZero);
        buttonIds.add(R.id.buttonOne);
        buttonIds.add(R.id.buttonTwo);
        buttonIds.add(R.id.buttonThree);
        buttonIds.add(R.id.buttonFour);
        buttonIds.add(R.id.buttonFive);
        buttonIds.add(R.id.buttonSix);
        buttonIds.add(R.id.buttonSeven);
        buttonIds.add(R.id.buttonEight);
        buttonIds.add(R.id.buttonNine);
    }

    public PinViewController(View rootView, OnPinEnteredCallback pinCallback, boolean changePin) {
        this.rootView = rootView;
        this.pinCallback = pinCallback;
        this.context = rootView.getContext();
        this.changePin = changePin;

        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        final ArrayList<Button> buttons = new ArrayList<>();
        final ArrayList<TextView> indicators = new ArrayList<>();

        // One listener serves all digit keys. It gets this controller and the indicators list,
        // which is filled further down.
        final PinKeyClickListener keyClickListener = new PinKeyClickListener(this, indicators);

        int bCount = buttonIds.size();

        // Pairs list positions with the digit button ids.
        ArrayList<Pair<Integer, Integer>> pairedIds = VZUtilities
                .wrap(VZUtilities.getRange(0, bCount), buttonIds);

        for (Pair<Integer, Integer> pair : pairedIds) {
            // buttons.get(pair.first) relies on pair.first matching the position the button was
            // just added at, so the pairs must come in order from 0.
            Button b = (Button) this.rootView.findViewById(pair.second);
            b.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
            buttons.add(b);
            buttons.get(pair.first).setOnClickListener(keyClickListener);
        }

        for (int i : indicatorIds) {
            TextView t = (TextView) this.rootView.findViewById(i);
            indicators.add(t);
        }

        moreButton = (Button) this.rootView.findViewById(R.id.buttonMore);
        deleteButton = (Button) this.rootView.findViewById(R.id.buttonDelete);
        infoText = (TextView) this.rootView.findViewById(R.id.pinScreenInfoText);

        moreButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
        deleteButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
        infoText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));

        // Decides which prompt and which more-button action are used below.
        boolean pinSet = VZAppContext.getInstance().getClient().userDidEnterSecret();

        if (pinSet) {
            // With a PIN set, more opens a forgot-PIN confirmation in both modes; only the prompt
            // differs.
            if (changePin) {
                infoText.setText(context.getString(R.string.enter_current_pin));
            } else {
                infoText.setText(context.getString(R.string.enter_pin));
            }
            moreButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        VZControlHelper.showOkCancelDialog(context, context.getString(R.string.forgot_pin),
                                context.getString(R.string.cancel),
                                context.getString(R.string.forgot_pin),
                                context.getString(R.string.forgot_pin_info),
                                new DialogInterface.OnClickListener()
                        {
                            // forgot pin
                            @Override
                            public void onClick(final DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                onForgotPinAction(PinViewController.this, PinAction.MORE);
                            }
                        },
                                new DialogInterface.OnClickListener()
                        {
                            // cancel
                            @Override
                            public void onClick(final DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        }
                                );
                    }
                });
        } else {
            // not set; ask user to set a pin
            if (changePin) {
                // Change mode without a stored secret still offers the forgot-PIN confirmation.
                infoText.setText(context.getString(R.string.enter_new_pin));
                moreButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(final View v)
                        {
                            VZControlHelper.showOkCancelDialog(context, context.getString(R.string.forgot_pin),
                                    context.getString(R.string.cancel),
                                    context.getString(R.string.forgot_pin),
                                    context.getString(R.string.forgot_pin_info),
                                    new DialogInterface.OnClickListener()
                                    {
                                        // forgot pin
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            onForgotPinAction(PinViewController.this, PinAction.MORE);
                                        }
                                    },
                                    new DialogInterface.OnClickListener()
                                    {
                                        // cancel
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    }
                                    );
                        }
                    });
            } else {
                // First-time setup: more only explains PINs and never logs out.
                infoText.setText(context.getString(R.string.set_pin));
                moreButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(final View v)
                        {
                            VZControlHelper.showOkDialog(context, context.getString(R.string.using_pin),
                                    context.getString(R.string.pin_info),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                        }
                                    }
                                    );
                        }
                    });
            }
        }

        deleteButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // An empty PIN is left alone. For example, "123" becomes "12" and indicator 2,
                    // the third one, is blanked.
                    if (enteredPin.length() > 0) {
                        enteredPin.deleteCharAt(enteredPin.length()-1);
                        clearIndicator(indicators, enteredPin.length());
                    }
                }
            });
    }

    /**
     * Blanks every indicator in the list.
     */
    public static void clearPINIndicators(ArrayList<TextView> indicators)
    {
        ArrayList<Integer> ids = VZUtilities.getRange(0, indicators.size());
        for (Integer i : ids) {
            indicators.get(i).setText("");
        }
    }

    public final void setIndicatorText(ArrayList<TextView> indicators, int index, String text)
    {
        indicators.get(index).setText(text);
    }

    @Override
    public Context getContext()
    {
        return context;
    }

    @Override
    public void setContext(Context context)
    {
        this.context = context;
    }


    public final void clearIndicator(ArrayList<TextView> indicators, int index)
    {
        setIndicatorText(indicators, index, "");
    }

    /**
     * Closes the host PIN dialog first, then reports success to the callback.
     */
    public static void onPinCorrect(final PinViewController controller)
    {
        controller.dismissHostPinDialog();
        controller.pinCallback.userDidEnterCorrectPin();

    }

    /**
     * Only a context that implements PinSecureable has a PIN dialog to close; any other context is
     * left alone.
     */
    public final void dismissHostPinDialog()
    {
        if (context instanceof PinSecureable) {
            ((PinSecureable) context).dismissPinDialog();
        }
    }

    /**
     * Closes the PIN dialog, shows a non-cancellable logout progress dialog and logs out. Success
     * and failure take the same path: the dialog is dismissed and the same logout runnable runs on
     * the UI thread with the given status, so the UI does not depend on whether the logout call
     * succeeded.
     */
    public final void logout(final Activity activity, final VZStatus status)
    {
        if (context instanceof PinSecureable) {
            ((PinSecureable) context).dismissPinDialog();
        }

        final ProgressDialog dialog = VZControlHelper.showNonCancelableProgressDialog(activity,
                activity.getString(R.string.alert_message_logout));
        VZUtilities.anyWhereLogout(
                                activity,
                                null,
                                new AsyncCallback()
        {
            @Override
            public void onSuccess(final Object result)
            {
                VZControlHelper.dismissDailogIfRunning(dialog);
                activity.runOnUiThread(
                        new LogoutUiRunnable(this, activity, status));
            }

            @Override
            public void onFailure(final Exception e)
            {
                VZControlHelper.dismissDailogIfRunning(dialog);
                activity.runOnUiThread(
                        new LogoutUiRunnable(this, activity, status));
            }
        });
    }

    public static void onForgotPinAction(PinViewController controller, PinAction actionType)
    {
        // Without an Activity context nothing happens, since logout needs an activity.
        if (controller.context instanceof Activity) {
            Activity activity = (Activity) controller.context;
            switch (actionType) {
                case MORE:
                    controller.logout(activity, null);
                    break;
                case MAX_PIN_ATTEMPTS:
                    // Too many attempts logs out with a device block/wipe status carrying the
                    // max-attempts message.
                    controller.logout(activity, new VZStatus(
                                    WipeOutNotificationType.DEVICE_BLOCK_WIPE,
                                    activity.getString(R.string.error_exceeded_max_pin_attempts)));
                    break;
            }
        }
    }

    /**
     * Implemented by the screen hosting the pad; of its two methods, only userDidEnterCorrectPin
     * is called from this code.
     */
    public interface OnPinEnteredCallback {
        void userDidEnterCorrectPin();
        void userDidEnterIncorrectPin();
    }
}
