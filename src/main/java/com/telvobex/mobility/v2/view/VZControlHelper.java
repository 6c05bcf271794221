/*
 * Static helpers that build, show and close the app's dialogs and popups. The show* methods and
 * displayInputDialog create a builder or dialog (mostly through getAlertDialogBuilder or
 * getProgressDialog, so they share the Material light alert theme), configure it, call show() and
 * return it. An exception there is printed and becomes a null return, so callers must null-check.
 * The returned dialog belongs to the caller, who closes it later with the cancel/dismiss helpers;
 * those accept null and swallow exceptions. The options, permissions and popup builders inflate
 * layouts, fill them from caller data and do not catch exceptions.
 */
package com.telvobex.mobility.v2.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.InputTextListener;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZTypefaces.VZTypefaceStyle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VZControlHelper {

    public static final int INPUT_EDITTEXT_ID = 677676;

    /**
     * Uses cancel() rather than dismiss(), so the dialog's OnCancelListener runs before it closes.
     * A null dialog is ignored and an exception is printed and swallowed, so teardown code can
     * call this without its own guard.
     */
    public static void cancelAlertIfRunning(AlertDialog alertDialog) {
        if (alertDialog != null) {
            try {
                alertDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Acts only while the dialog is showing. cancel() fires the OnCancelListener, such as the one
     * given to showProgressDialog or showFiniteProgressDialog.
     */
    public static void cancelDailogIfRunning(ProgressDialog progressDialog) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dismiss() closes without firing an OnCancelListener. Unlike cancelDailogIfRunning, it does
     * not check isShowing and relies on the catch if closing fails.
     */
    public static void dismissAlertIfRunning(AlertDialog alertDialog) {
        if (alertDialog != null) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same dismiss-and-swallow pattern for a ProgressDialog, such as the one from
     * showNonCancelableProgressDialog, which has no other way to close.
     */
    public static void dismissDailogIfRunning(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for any Dialog, such as those from getOptionsDialog and getPermissionsDialog.
     */
    public static void dismissDialogIfRunning(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern for a PopupWindow, such as the one returned by getCreateNewPopWindow.
     */
    public static void dismissPopWindowIfRunning(PopupWindow popupWindow) {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows a single-line text prompt. Done passes the trimmed text to onInputTextEntered but does
     * not close the dialog, so the listener or caller must dismiss the returned dialog, for
     * example after validating the text. Cancel calls onInputTextCancelled, and the builder then
     * closes the dialog. Returns null if building or showing fails.
     */
    public static AlertDialog displayInputDialog(final Context context, String title, String message, String placeholder, String defaultValue, final InputTextListener inputTextListener) {

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Applies the same large margin on all four sides; the dimension is converted to pixels
        // and truncated to an int.
        layoutParams.setMargins((int) context.getResources().getDimension(R.dimen.popup_tp_margin_large),
                (int) context.getResources().getDimension(R.dimen.popup_tp_margin_large),
                (int) context.getResources().getDimension(R.dimen.popup_tp_margin_large),
                (int) context.getResources().getDimension(R.dimen.popup_tp_margin_large));

        final EditText editText = new EditText(context);

        editText.setBackgroundResource(R.drawable.edit_text_background);
        editText.setTextColor(context.getResources().getColor(R.color.dark_grey));
        editText.setHintTextColor(context.getResources().getColor(R.color.holo_grey));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Plain text with the first letter of each sentence capitalised.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setSingleLine(true);
        // The LengthFilter caps typed input at 150 characters.
        int maxLength = 150;
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
        if (!VZStringUtils.isNullOrEmpty(defaultValue)) {
            // Example: a 200-character default is cut to its first 150 characters and the cursor
            // goes to index 150, after the last character. This keeps both the text and the cursor
            // position within the 150-character limit.
            if (defaultValue.length() > maxLength) {
                defaultValue = defaultValue.substring(0, maxLength);
            }

            editText.setText(defaultValue);
            editText.setSelection(defaultValue.length());
        }
        if (!VZStringUtils.isNullOrEmpty(placeholder)) {
            editText.setHint(placeholder);
        }
        layout.addView(editText, layoutParams);

        // Done is handled by the button's own click listener so the dialog stays open
        DialogInterface.OnClickListener positiveOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };

        // Bound to the Cancel button only. The builder's button handler dismisses the dialog after
        // this runs.
        DialogInterface.OnClickListener negativeOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (inputTextListener != null) {
                    inputTextListener.onInputTextCancelled();
                }
            }
        };

        final AlertDialog alertDialog;
        try {
            AlertDialog.Builder alertBuilder = getAlertDialogBuilder(context);
            alertBuilder.setTitle(title)
                    .setMessage(message);

            alertBuilder.setView(layout);

            alertBuilder.setPositiveButton(context.getString(R.string.done), positiveOnClickListener);

            alertBuilder.setNegativeButton(context.getString(R.string.cancel), negativeOnClickListener);

            alertDialog = alertBuilder.create();

            // A touch outside the dialog does not close it, so a stray tap cannot discard the
            // typed text.
            alertDialog.setCanceledOnTouchOutside(false);

            alertDialog.show();

            // getButton returns the button only after the dialog is shown, so this must come after
            // show(). Setting the button's own listener replaces the builder's handler, which
            // would otherwise call the empty positive listener and then dismiss.
            Button doneBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputTextListener != null) {
                        // Leading and trailing spaces are removed: "  Report " arrives as
                        // "Report", and an input of only spaces arrives as an empty string, which
                        // the listener must handle.
                        inputTextListener.onInputTextEntered(editText.getText().toString().trim());
                    }
                }
            });
        } catch (Exception e) {
            // On any failure, from create() or show() for example, no listener is ever called and
            // the caller gets null.
            e.printStackTrace();

            return null;
        }

        return alertDialog;
    }

    /**
     * Shared builder that fixes the Material light alert theme for the dialogs built here.
     */
    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    /**
     * Inflates the "create new" menu, gives its six labels the regular typeface, and shows it at
     * once as a dropdown under the anchor view. The caller gets the window that is already
     * visible, so it can wire item clicks and later close it with dismissPopWindowIfRunning.
     * Exceptions are not caught here.
     */
    public static PopupWindow getCreateNewPopWindow(View view) {
        LayoutInflater inflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View popupView = inflater.inflate(R.layout.popup_create_new, null, false);

        TextView txtNewFolder = (TextView) popupView.findViewById(R.id.txtNewFolder);
        txtNewFolder.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        TextView txtNewDocument = (TextView) popupView.findViewById(R.id.txtDocument);
        txtNewDocument.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        TextView txtNewSpreadsheet = (TextView) popupView.findViewById(R.id.txtSpreadsheet);
        txtNewSpreadsheet.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        TextView txtNewPresentation = (TextView) popupView.findViewById(R.id.txtPresentation);
        txtNewPresentation.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        TextView txtUploadPhoto = (TextView) popupView.findViewById(R.id.txtUploadPhoto);
        txtUploadPhoto.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        TextView txtUploadVideo = (TextView) popupView.findViewById(R.id.txtUploadVideo);
        txtUploadVideo.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        // The popup takes its context from the anchor view.
        PopupWindow pWindow = new PopupWindow(view.getContext());
        pWindow.setContentView(popupView);
        // A transparent background drawable means only the inflated layout's own background is
        // visible.
        pWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(view.getContext(), android.R.color.transparent)));
        // Makes the popup focusable so it takes key input, which lets Back close it.
        pWindow.setFocusable(true);
        pWindow.getContentView().setFocusable(true);
        pWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Measures the content at its natural size with no size limits.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // Anchors the popup's top-left corner to the anchor view's bottom-left corner.
        pWindow.showAsDropDown(view);

        return pWindow;
    }

    /**
     * Plain Dialog in the same theme, for callers that supply their own content view.
     */
    public static Dialog getDialog(Context context) {
        return new Dialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
    }

    /**
     * Builds a list dialog with one row per entry in actions, then shows and returns it. Rows
     * appear in the map's insertion order, because that is how LinkedHashMap iterates. Every row
     * shares actionClickEvent, which tells rows apart by the clicked view's id. The caller closes
     * the dialog, and dismissListener fires on any dismissal.
     */
    public static Dialog getOptionsDialog(Activity activity, LinkedHashMap<PopUpMenuAction.POPUP_ACTIONS, PopUpMenuAction> actions, View.OnClickListener actionClickEvent, DialogInterface.OnDismissListener dismissListener) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_options_layout, null);

        LinearLayout optionsContainer = (LinearLayout) dialogView.findViewById(R.id.optionsContainer);

        // Clears any children that dialog_options_layout already contains, so the container holds
        // only the rows added below.
        optionsContainer.removeAllViews();
        for (PopUpMenuAction.POPUP_ACTIONS actionKey : actions.keySet()) {
            PopUpMenuAction action = actions.get(actionKey);

            View dialogOptionView = inflater.inflate(R.layout.dialog_option_item_layout, null);

            LinearLayout optionItemContainer = (LinearLayout) dialogOptionView.findViewById(R.id.optionItemContainer);
            optionItemContainer.setOnClickListener(actionClickEvent);

            ImageView optionImage = (ImageView) optionItemContainer.findViewById(R.id.optionIcon);
            optionImage.setImageResource(action.getActionDrawable());

            TextView optionTitle = (TextView) optionItemContainer.findViewById(R.id.optionTitle);
            optionTitle.setText(action.getActionTitle());
            optionTitle.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

            // Sets the row's id to the action's enum ordinal, so actionClickEvent can recover the
            // action from v.getId(). For example, the third POPUP_ACTIONS constant gives id 2.
            optionItemContainer.setId(action.getAction().ordinal());

            optionsContainer.addView(dialogOptionView);
        }

        Dialog dialog = VZControlHelper.getDialog(activity);
        // requestWindowFeature must be called before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(dismissListener);

        // On phones the dialog wraps its content width. Devices that pass either tablet check get
        // the fixed option_dialog_width in pixels instead.
        int dialogWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        if (VZUtilities.isTablet(activity) || VZUtilities.is10inchTablet(activity)) {
            Resources r = activity.getResources();
            dialogWidth = r.getDimensionPixelSize(R.dimen.option_dialog_width);
        }
        dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);

        dialog.show();

        return dialog;
    }

    /**
     * Shows a read-only dialog of the participant's permissions. For each of the eight permissions
     * present in participant's list, the matching row's check mark is made visible and its label
     * gets the regular typeface. Rows for permissions that are absent keep the state set in the
     * layout. The participant and its permissions list must be non-null, and exceptions are not
     * caught.
     */
    public static Dialog getPermissionsDialog(Context context, Participant participant) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewSwitcher permissionsSwitcher = (ViewSwitcher) inflater.inflate(R.layout.permission_window_layout, null);

        TextView permissionsTitleText = (TextView) permissionsSwitcher.findViewById(R.id.permissionsTitleText);
        TextView permissionUsernameText = (TextView) permissionsSwitcher.findViewById(R.id.permissionUsernameText);

        if (permissionsTitleText != null) {
            permissionsTitleText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
        }

        if (permissionsTitleText != null) {
            permissionUsernameText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
            // Formats the participant's email into the dynamic_username_of_link_permissions
            // string.
            permissionUsernameText.setText(String.format(context.getString(R.string.dynamic_username_of_link_permissions), participant.getEmail()));
        }

        VZTypefaces font = VZTypefaces.getInstance();

        ArrayList<Participant.Permissions> permissionsList = participant.getPermissionsList();
        // Each permission has its own independent block. Example: a list holding PERM_VIEW and
        // PERM_DOWNLOAD shows check marks only on the view row and the plain-download row.
        if (permissionsList.contains(Participant.Permissions.PERM_LIST)) {
            RelativeLayout listPermissionLayout = (RelativeLayout) permissionsSwitcher.findViewById(R.id.listPermissionLayout);
            TextView listPermissionText = (TextView) listPermissionLayout.findViewById(R.id.textListPermission);
            listPermissionText.setTypeface(font.getTypeface(VZTypefaceStyle.REGULAR));

            listPermissionLayout.findViewById(R.id.listPermissionCheck).setVisibility(View.VISIBLE);
        }

        if (permissionsList.contains(Participant.Permissions.PERM_VIEW)) {
            RelativeLayout viewPermissionLayout = (RelativeLayout) permissionsSwitcher.findViewById(R.id.viewPermissionLayout);
            TextView viewPermissionText = (TextView) viewPermissionLayout.findViewById(R.id.textViewPermission);
            viewPermissionText.setTypeface(font.getTypeface(VZTypefaceStyle.REGULAR));

            viewPermissionLayout.findViewById(R.id.viewPermissionCheck).setVisibility(View.VISIBLE);
        }

        if (permissionsList.contains(Participant.Permissions.PERM_PRINT_IN_VIEWER)) {
            RelativeLayout printPermissionLayout = (RelativeLayout) permissionsSwitcher.findViewById(R.id.printPermissionLayout);
            TextView printPermissionText = (TextView) printPermissionLayout.findViewById(R.id.textPrintPermission);
            printPermissionText.setTypeface(font.getTypeface(VZTypefaceStyle.REGULAR));

            printPermissionLayout.findViewById(R.id.printPermissionCheck).setVisibility(View.VISIBLE);
        }

        if (permissionsList.contains(Participant.Permissions.PERM_UPLOAD)) {
            RelativeLayout uploadPermissionLayout = (RelativeLayout) permissionsSwitcher.findViewById(R.id.uploadPermissionLayout);
            TextView uploadPermissionText = (TextView) uploadPermissionLayout.findViewById(R.id.textUploadPermission);
            uploadPermissionText.setTypeface(font.getTypeface(VZTypefaceStyle.REGULAR));

            uploadPermissionLayout.findViewById(R.id.uploadPermissionCheck).setVisibility(View.VISIBLE);
        }

        if (permissionsList.contains(Participant.Permissions.PERM_SHARE_FURTHER)) {
            RelativeLayout shareFurtherPermissionLayout = (RelativeLayout) permissionsSwitcher.findViewById(R.id.shareFurtherPermissionLayout);
            TextView shareFurtherPermissionText = (TextView) shareFurtherPermissionLayout.findViewById(R.id.textShareFurtherPermission);
            shareFurtherPermissionText.setTypeface(font.getTypeface(VZTypefaceStyle.REGULAR));

            shareFurtherPermissionLayout.findViewById(R.id.shareFurtherPermissionCheck).setVisibility(View.VISIBLE);
        }

        if (permissionsList.contains(Participant.Permissions.PERM_DOWNLOAD)) {
            RelativeLayout downloadPlainPermissionLayout = (RelativeLayout) permissionsSwitcher.findViewById(R.id.downloadPlainPermissionLayout);
            TextView downloadPlainPermissionText = (TextView) downloadPlainPermissionLayout.findViewById(R.id.textDownloadPlainPermission);
            downloadPlainPermissionText.setTypeface(font.getTypeface(VZTypefaceStyle.REGULAR));

            downloadPlainPermissionLayout.findViewById(R.id.downloadPlainPermissionCheck).setVisibility(View.VISIBLE);
        }

        if (permissionsList.contains(Participant.Permissions.PERM_DOWNLOAD_DRM)) {
            RelativeLayout downloadDRMPermissionLayout = (RelativeLayout) permissionsSwitcher.findViewById(R.id.downloadDRMPermissionLayout);
            TextView downloadDRMPermissionText = (TextView) downloadDRMPermissionLayout.findViewById(R.id.textDownloadDRMPermission);
            downloadDRMPermissionText.setTypeface(font.getTypeface(VZTypefaceStyle.REGULAR));

            downloadDRMPermissionLayout.findViewById(R.id.downloadDRMPermissionCheck).setVisibility(View.VISIBLE);
        }

        if (permissionsList.contains(Participant.Permissions.PERM_DOWNLOAD_WATERMARK)) {
            RelativeLayout downloadWatermarkePermissionLayout = (RelativeLayout) permissionsSwitcher.findViewById(R.id.downloadWatermarkedPermissionLayout);
            TextView downloadWatermarkedPermissionText = (TextView) downloadWatermarkePermissionLayout.findViewById(R.id.textDownloadWatermarkedPermission);
            downloadWatermarkedPermissionText.setTypeface(font.getTypeface(VZTypefaceStyle.REGULAR));

            downloadWatermarkePermissionLayout.findViewById(R.id.downloadWatermarkedPermissionCheck).setVisibility(View.VISIBLE);
        }

        // The switcher shows its first child when the dialog opens.
        permissionsSwitcher.setDisplayedChild(0);

        Dialog dialog = VZControlHelper.getDialog(context);
        // requestWindowFeature must be called before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(permissionsSwitcher);
        // The window wraps its content in both width and height, with no tablet sizing as in
        // getOptionsDialog.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

        return dialog;
    }

    /**
     * Uses the full Holo theme rather than the Material alert theme that getAlertDialogBuilder
     * uses.
     */
    public static AlertDialog.Builder getPinAlertDialogBuilder(Context context) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Holo);

        return alertBuilder;
    }

    /**
     * Returns the dialog unconfigured and not yet shown. Each show* caller sets its own style,
     * message and cancel rules.
     */
    public static ProgressDialog getProgressDialog(Context context) {
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);

        return progressDialog;
    }

    /**
     * Shows an error alert whose message comes from VZUtilities.getExceptionMessage, using the
     * client's network manager. Returns null in two cases: when that message is null or empty, in
     * which case no dialog appears, and when anything throws, including fetching the client. So a
     * null return does not by itself mean failure.
     */
    public static AlertDialog showCommonExceptionDialog(Context context, VZException e, final DialogInterface.OnClickListener cancelListener) {
        AlertDialog alertDialog = null;

        try {
            String msg = VZUtilities.getExceptionMessage(context, VZAppContext.getInstance().getClient().getNetworkManager(), e);

            if (msg != null && !msg.equalsIgnoreCase("")) {
                AlertDialog.Builder builder = getAlertDialogBuilder(context);

                builder.setTitle(context.getString(R.string.error))
                        .setMessage(VZUtilities.getExceptionMessage(context, VZAppContext.getInstance().getClient().getNetworkManager(), e));

                // The only button carries the cancel label but sits in the positive slot. With
                // setCancelable(false) below, Back does not close the alert; only this button
                // does.
                builder.setPositiveButton(context.getString(R.string.cancel), cancelListener);

                alertDialog = builder.create();
                alertDialog.setCancelable(false);

                alertDialog.show();
            }
        } catch (Exception err) {
            err.printStackTrace();
            return null;
        }

        return alertDialog;
    }

    /**
     * Delegates to the five-argument showOkDialog with R.string.continuee as the button text.
     */
    public static AlertDialog showContinueDialog(Context context, String title, String message, DialogInterface.OnClickListener clickListener) {
        return showOkDialog(context, context.getString(R.string.continuee), title, message, clickListener);
    }

    /**
     * Calls the four-argument showOkDialog with the apology string as title and the fatal-error
     * string as message. That overload adds the close label, so the user sees one non-cancelable
     * close button.
     */
    public static AlertDialog showFatalErrorDialog(Context context, DialogInterface.OnClickListener clickListener) {
        return showOkDialog(context,
                context.getString(R.string.error_sorry_for_inconvenience),
                context.getString(R.string.error_fatal),
                clickListener);
    }

    /**
     * Shows a horizontal progress bar; the caller advances it through the returned dialog.
     * Cancelable is left at its default, so Back cancels the dialog and runs listener, while a
     * touch outside does nothing.
     */
    public static ProgressDialog showFiniteProgressDialog(Context context, String message, final DialogInterface.OnCancelListener listener) {
        ProgressDialog progressDialog = null;

        try {
            progressDialog = getProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            progressDialog.setOnCancelListener(listener);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return progressDialog;
    }

    /**
     * Shows a checkbox list. Nothing is shown and null is returned when items is null or empty.
     * After show, the Done button's own click listener is replaced with doneSelectClickEvent.
     * Tapping Done then runs only that View listener: positiveClickListener is not called and the
     * dialog stays open until the caller dismisses it. Cancel still runs negativeClickListener and
     * closes the dialog.
     */
    public static AlertDialog showMultipleChoiceDialog(Context context, String title, String description, final CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener, View.OnClickListener doneSelectClickEvent) {
        AlertDialog alertDialog = null;

        try {
            if (items != null && items.length > 0) {

                AlertDialog.Builder builder = getAlertDialogBuilder(context);
                builder.setTitle(title);

                if (!VZStringUtils.isNullOrEmpty(description)) {
                    builder.setMessage(description);
                }

                // checkedItems sets each row's initial checked state and should match items in
                // length; null starts every row unchecked.
                builder.setMultiChoiceItems(items, checkedItems, multiChoiceClickListener);
                builder.setPositiveButton(context.getString(R.string.done), positiveClickListener);
                builder.setNegativeButton(context.getString(R.string.cancel), negativeClickListener);

                alertDialog = builder.create();

                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                // getButton works only after show(), so the replacement listener must be installed
                // here, after the dialog is visible.
                Button doneBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                doneBtn.setOnClickListener(doneSelectClickEvent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return alertDialog;
    }

    /**
     * Shows an indeterminate spinner that neither Back nor an outside touch can close. The caller
     * must close it with dismissDailogIfRunning or cancelDailogIfRunning.
     */
    public static ProgressDialog showNonCancelableProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = null;

        try {
            progressDialog = getProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return progressDialog;
    }

    /**
     * Fills in the OK and Cancel labels and delegates to the seven-argument showOkCancelDialog.
     */
    public static AlertDialog showOkCancelDialog(Context context,
                                                 String title,
                                                 String message,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener) {
        return showOkCancelDialog(context,
                context.getString(R.string.ok),
                context.getString(R.string.cancel),
                title,
                message,
                positiveListener,
                negativeListener);
    }

    /**
     * Shows a single-button alert. setCancelable(false) means Back cannot close it; only the
     * button closes it, after the builder runs listener.
     */
    public static AlertDialog showOkDialog(Context context, String buttonText, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog alertDialog = null;

        try {
            AlertDialog.Builder builder = getAlertDialogBuilder(context);

            builder.setTitle(title)
                    .setMessage(message);

            builder.setPositiveButton(buttonText, listener);

            alertDialog = builder.create();
            alertDialog.setCancelable(false);

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return alertDialog;
    }

    /**
     * Shows an indeterminate spinner; outside touches never close it.
     */
    public static ProgressDialog showProgressDialog(Context context, String message, DialogInterface.OnCancelListener listener) {
        ProgressDialog progressDialog = null;

        try {
            progressDialog = getProgressDialog(context);
            progressDialog.setIndeterminate(true);

            progressDialog.setCanceledOnTouchOutside(false);

            // Cancellable only when a cancel listener is supplied
            if (listener != null)
            {
                progressDialog.setOnCancelListener(listener);
                progressDialog.setCancelable(true);
            } else {
                progressDialog.setCancelable(false);
            }

            progressDialog.setMessage(message);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return progressDialog;
    }

    /**
     * Shows a radio list with no buttons. checkedItemIndex must run from -1 (nothing preselected)
     * to items.length - 1. With 3 items, -1, 0, 1 and 2 are accepted; 3 or -2 show nothing and
     * return null. clickListener receives the tapped index, and choosing an item does not close
     * the dialog, so the listener must dismiss it.
     */
    public static AlertDialog showSingleChoiceDialog(Context context, String title, CharSequence[] items, int checkedItemIndex, DialogInterface.OnClickListener clickListener) {

        AlertDialog alertDialog = null;

        try {
            if (items != null && items.length > 0)
                if (checkedItemIndex >= -1 && checkedItemIndex < items.length) {
                    AlertDialog.Builder builder = getAlertDialogBuilder(context);
                    builder.setTitle(title);

                    builder.setSingleChoiceItems(items, checkedItemIndex, clickListener);

                    alertDialog = builder.create();
                    alertDialog.show();
                }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return alertDialog;
    }

    /**
     * Shows a two-button alert with labels chosen by the caller. Cancelable is left at its
     * default, so Back closes it without calling either listener.
     */
    public static AlertDialog showOkCancelDialog(Context context,
                                                 String buttonPositveText,
                                                 String buttonNegativeText,
                                                 String title,
                                                 String message,
                                                 DialogInterface.OnClickListener positiveListener,
                                                 DialogInterface.OnClickListener negativeListener) {
        AlertDialog alertDialog = null;

        try {
            AlertDialog.Builder builder = getAlertDialogBuilder(context);

            builder.setTitle(title)
                    .setMessage(message);

            builder.setPositiveButton(buttonPositveText, positiveListener);
            builder.setNegativeButton(buttonNegativeText, negativeListener);

            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return alertDialog;
    }

    /**
     * Uses the close label as the single button text.
     */
    public static AlertDialog showOkDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        return showOkDialog(context, context.getString(R.string.close), title, message, listener);
    }
}
