/*
 * Cancels the handshake task when the user cancels the connecting progress dialog, then re-enables
 * the login button that HandshakeRunnable disabled.
 */
package com.telvobex.mobility.view;

import android.content.DialogInterface;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;

public class HandshakeProgressCancelListener implements DialogInterface.OnCancelListener {

	public final HandshakeRunnable runnable;
	public final VZAbstractCancellableTask task;
	
	public HandshakeProgressCancelListener(HandshakeRunnable runnable,
			VZAbstractCancellableTask task) {
		this.runnable = runnable;
		this.task = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// A failing cancel is only printed, so the button is still re-enabled.
		try {
        	task.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        runnable.screen.loginButton.setClickable(true);
	}
}
