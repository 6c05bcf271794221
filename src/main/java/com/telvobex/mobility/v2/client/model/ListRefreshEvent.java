/*
 * Carries a list refresh as a response object: the item before the change, the item after it, and
 * the popup menu action tied to it. All three are set in the constructor and exposed through
 * getters.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.v2.view.PopUpMenuAction;

public class ListRefreshEvent implements ResponseObject {

	public VZListItem oldDelegate;
	public VZListItem newDelegate;
	public PopUpMenuAction.POPUP_ACTIONS popupAction;

	public ListRefreshEvent(VZListItem oldDelegate, VZListItem newDelegate,
			PopUpMenuAction.POPUP_ACTIONS action) {
		super();
		this.oldDelegate = oldDelegate;
		this.newDelegate = newDelegate;
		this.popupAction = action;
	}

	public VZListItem getNewDelegate() {
		return newDelegate;
	}

	public VZListItem getOldDelegate() {
		return oldDelegate;
	}

	public PopUpMenuAction.POPUP_ACTIONS getPopupAction() {
		return popupAction;
	}
}
