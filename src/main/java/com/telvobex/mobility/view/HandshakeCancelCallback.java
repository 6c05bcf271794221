/*
 * Reacts to a cancelled handshake task by closing the login screen's progress dialog, reaching the
 * screen through the HandshakeRunnable that started the task.
 */
package com.telvobex.mobility.view;

import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class HandshakeCancelCallback implements OnCancelListener {
	
	public final HandshakeRunnable runnable;
	
	public HandshakeCancelCallback(HandshakeRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public void onCancel() {
		 VZControlHelper.dismissAlertIfRunning(runnable.screen.progressDialog);
	}

}
