package unnamed;

import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.PinViewController;

import java.util.ArrayList;

/**
 * Handles the digit keys of the PIN pad. The digit is the key's position in buttonIds. Once four
 * digits are in: with no PIN set yet, the first entry is kept and a second, matching entry commits
 * it (commitLogin, or resetSecret for a PIN change); with a PIN set, the entry is checked by the
 * credential manager, and wrong entries are counted in the user's na until MAX_ATTEMPTS logs
 * the user out.
 */
public class PinKeyClickListener implements View.OnClickListener
{
    public static final int PIN_LENGTH = 4;

    public final PinViewController controller;
    /**
     * Filled by the controller after this listener is built.
     */
    public final ArrayList<TextView> indicators;

    public PinKeyClickListener(PinViewController controller, ArrayList<TextView> indicators)
    {
        this.controller = controller;
        this.indicators = indicators;
    }

    @Override
    public void onClick(View v)
    {
        int digit = PinViewController.buttonIds.indexOf(v.getId());
        if (!controller.enabled || digit < 0 || controller.enteredPin.length() >= PIN_LENGTH) {
            return;
        }
        controller.enteredPin.append(digit);
        controller.setIndicatorText(indicators, controller.enteredPin.length() - 1, "\u2022");
        if (controller.audioManager != null) {
            controller.audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
        if (controller.vibrator != null) {
            controller.vibrator.vibrate(20);
        }
        if (controller.enteredPin.length() < PIN_LENGTH) {
            return;
        }
        final String pin = controller.enteredPin.toString();
        controller.enteredPin.setLength(0);
        PinViewController.clearPINIndicators(indicators);

        final TelvobexClient client = VZAppContext.getInstance().getClient();
        if (!client.userDidEnterSecret()) {
            setNewPin(client, pin);
        } else {
            checkPin(client, pin);
        }
    }

    /**
     * The first entry goes to pinBuffer and the confirmation to pinBufferAlt.
     */
    public final void setNewPin(TelvobexClient client, String pin)
    {
        if (controller.pinBuffer.length() == 0) {
            controller.pinBuffer.append(pin);
            controller.infoText.setText(controller.getContext().getString(R.string.confirm_pin));
            return;
        }
        controller.pinBufferAlt.append(pin);
        boolean match = controller.pinBuffer.toString().equals(controller.pinBufferAlt.toString());
        controller.pinBuffer.setLength(0);
        controller.pinBufferAlt.setLength(0);
        if (!match) {
            VZUtilities.showToast(controller.getContext(), R.string.error_mismatched_pins);
            controller.infoText.setText(controller.getContext().getString(controller.changePin ? R.string.enter_new_pin : R.string.set_pin));
            controller.pinCallback.userDidEnterIncorrectPin();
            return;
        }
        if (controller.changePin) {
            client.resetSecret(pin);
        } else {
            client.commitLogin(pin);
        }
        PinViewController.onPinCorrect(controller);
    }

    /**
     * The credential manager answers on its own thread, so the result is handled on the
     * controller's handler. Keys are ignored until then.
     */
    public final void checkPin(final TelvobexClient client, String pin)
    {
        controller.enabled = false;
        client.getCredMgr().checkPin(pin, new AsyncCallback()
        {
            @Override
            public void onSuccess(final Object result)
            {
                controller.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        controller.enabled = true;
                        User user = client.getUser();
                        if (Boolean.TRUE.equals(result)) {
                            if (user != null && user.getNa() != 0) {
                                user.setNa(0);
                                client.updateUser(user);
                            }
                            PinViewController.onPinCorrect(controller);
                            return;
                        }
                        controller.pinCallback.userDidEnterIncorrectPin();
                        int attempts = 1;
                        if (user != null) {
                            attempts = user.getNa() + 1;
                            user.setNa(attempts);
                            client.updateUser(user);
                        }
                        if (attempts >= VZSecurityConfig.MAX_ATTEMPTS) {
                            PinViewController.onForgotPinAction(controller, PinViewController.PinAction.MAX_PIN_ATTEMPTS);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Exception e)
            {
                Log.e(VZConfig.APP_TAG, "PIN check failed: " + e.getMessage());
                controller.handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        controller.enabled = true;
                    }
                });
            }
        });
    }
}
