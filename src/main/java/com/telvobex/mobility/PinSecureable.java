package com.telvobex.mobility;

import com.telvobex.mobility.v2.view.PinViewController;

/**
 * An activity that can cover itself with the PIN dialog and take it down again.
 */
public interface PinSecureable {
	/**
	 * Passing true for changePin asks for the current or a new PIN.
	 */
	void decorateWithPin(PinViewController.OnPinEnteredCallback callback, boolean changePin);

	void dismissPinDialog();
}
