/*
 * Builds an alert dialog with a fixed apology title and a message taken from either a string
 * resource id or a ready string. It cannot be cancelled with the back key and has one
 * cancel-labelled button. The dialog is its own click listener, and that listener's body is empty.
 */
package com.telvobex.mobility.v2.view.picsel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telvobex.mobility.R;

public class ErrorDialog extends AlertDialog implements DialogInterface.OnClickListener {
  
  public ErrorDialog(Context context, int messageId) {
    super(context);
    
    this.setTitle(context.getString(R.string.error_sorry_for_inconvenience));
    this.setMessage(context.getString(messageId));
    // With cancel disabled, the user has to press the single button to close the dialog.
    this.setCancelable(false);

    this.setButton(context.getString(android.R.string.cancel), this);
  }
  
  public ErrorDialog(Context context, String message) {
	    super(context);
	    
	    this.setTitle(context.getString(R.string.error_sorry_for_inconvenience));
	    this.setMessage(message);
	    this.setCancelable(false);

	    this.setButton(context.getString(android.R.string.cancel), this);
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
 
}
