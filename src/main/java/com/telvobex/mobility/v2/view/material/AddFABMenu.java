/*
 * Describes the entries of a floating "add" button menu: each AddFABMenu pairs one ADD_ACTIONS
 * value with a click listener, a show-in-menu flag, a button size and drawable and string resource
 * ids. getAddFABMenuActions builds a map with one entry for each of the six enum constants, all
 * shown in the menu, all of size 1 and all with a null listener. The public fields and the setters
 * let a caller fill in a listener or change any other value on an entry.
 */
package com.telvobex.mobility.v2.view.material;

import android.view.View;

import com.telvobex.mobility.R;

import java.util.HashMap;

public class AddFABMenu {
	public ADD_ACTIONS action;
	public View.OnClickListener listener;
	public boolean showInMenu;
	public int buttonSize;
	public int imageResource;
	public int labelResource;

	public enum ADD_ACTIONS {
		CREATE_FOLDER,
		CREATE_DOC,
		CREATE_SPREADSHEET,
		CREATE_PP,
		UPLOAD_PHOTO,
		UPLOAD_VIDEO
	}

	/**
	 * Builds a new HashMap on each call, so changes to one map's entries don't reach the entries
	 * of a map from another call. HashMap iteration order is not guaranteed to follow the enum's
	 * declaration order.
	 */
	public static HashMap<ADD_ACTIONS, AddFABMenu> getAddFABMenuActions() {
		HashMap<ADD_ACTIONS, AddFABMenu> addActionsMap = new HashMap<>();
		// Arguments in order: action, listener (null here), showInMenu, buttonSize, drawable id
		// for the icon, string id for the label.
		addActionsMap.put(ADD_ACTIONS.CREATE_FOLDER, new AddFABMenu(ADD_ACTIONS.CREATE_FOLDER, null, true, 1, R.drawable.create_folder, R.string.new_folder));
		addActionsMap.put(ADD_ACTIONS.CREATE_DOC, new AddFABMenu(ADD_ACTIONS.CREATE_DOC, null, true, 1, R.drawable.ic_word, R.string.document));
		addActionsMap.put(ADD_ACTIONS.CREATE_SPREADSHEET, new AddFABMenu(ADD_ACTIONS.CREATE_SPREADSHEET, null, true, 1, R.drawable.ic_excel, R.string.spreadsheet));
		addActionsMap.put(ADD_ACTIONS.CREATE_PP, new AddFABMenu(ADD_ACTIONS.CREATE_PP, null, true, 1, R.drawable.ic_pp, R.string.presentation));

		addActionsMap.put(ADD_ACTIONS.UPLOAD_PHOTO, new AddFABMenu(ADD_ACTIONS.UPLOAD_PHOTO, null, true, 1, R.drawable.ic_img_default, R.string.upload_image));
		addActionsMap.put(ADD_ACTIONS.UPLOAD_VIDEO, new AddFABMenu(ADD_ACTIONS.UPLOAD_VIDEO, null, true, 1, R.drawable.ic_video, R.string.upload_video));
		return addActionsMap;
	}

	public AddFABMenu(ADD_ACTIONS action, View.OnClickListener listener, boolean showInMenu, int buttonSize, int imageResource, int labelResource) {
		this.action = action;
		this.listener = listener;
		this.showInMenu = showInMenu;
		this.buttonSize = buttonSize;
		this.imageResource = imageResource;
		this.labelResource = labelResource;
	}

	public ADD_ACTIONS getAddAction() {
		return action;
	}

	public void setAddAction(ADD_ACTIONS action) {
		this.action = action;
	}

	public View.OnClickListener getAddActionListener() {
		return listener;
	}

	public void setAddActionListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public boolean isShowActionInMenu() {
		return showInMenu;
	}

	public void setShowActionInMenu(boolean showInMenu) {
		this.showInMenu = showInMenu;
	}

	public int getAddButtonSize() {
		return buttonSize;
	}

	public void setAddButtonSize(int buttonSize) {
		this.buttonSize = buttonSize;
	}

	public int getAddButtonImageResource() {
		return imageResource;
	}

	public void setAddButtonImageResource(int imageResource) {
		this.imageResource = imageResource;
	}

	public int getAddButtonLabelResource() {
		return labelResource;
	}

	public void setAddButtonLabelResource(int labelResource) {
		this.labelResource = labelResource;
	}
}
