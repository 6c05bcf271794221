/*
 * Holds static state for split-screen mode that every caller shares: the detail panes and detail
 * action bars of the vault and the menu, and the selected list item. registerAction reacts to
 * preview and remove actions, opening a file or resetting the detail pane to the watermark.
 * toggleRightPane swaps in the menu or vault pane as the menu opens or closes. Because the fields
 * are static, resetRightPanes is the only step that returns the panes and action bars to their
 * starting values, and it leaves currentListItem as it is.
 */
package com.telvobex.mobility.v2.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.view.DrawerLayout.MenuState;
import com.telvobex.mobility.v2.view.UIInteractionModel.UIActionType;
import com.telvobex.mobility.v2.view.vault.AbstractLinkShareFragment;
import com.telvobex.mobility.v2.view.vault.AbstractVZFileFragment;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragment;
import com.telvobex.mobility.v2.view.vault.VZWatermarkFragment;

/*
 * Keeps the right (detail) panes and detail action bars of the vault and of the
 * menu, and switches between them in split-screen mode.
 */
public class UIDetailInteractionController {
	/**
	 * Both panes start as the watermark fragment, the same value resetRightPanes restores.
	 */
	public static AbstractFragment vaultRightPane = VZWatermarkFragment
			.getWatermarkFragment();
	public static AbstractFragment menuRightPane = VZWatermarkFragment
			.getWatermarkFragment();
	/**
	 * Null means no action bar has been recorded yet; toggleRightPane then substitutes the
	 * watermark model and stores it here.
	 */
	public static DetailActionBar menuDetailActionBar = null;
	public static DetailActionBar vaultDetailActionBar = null;
	public static VZListItem currentListItem = null;
	public static DetailActionBar getCurrentMenuDetailActionBar() {
		return menuDetailActionBar;
	}

	public static Fragment getCurrentMenuRightPane() {
		return menuRightPane;
	}

	public static VZListItem getCurrentVZListItem() {
		return currentListItem;
	}

	public static DetailActionBar getCurrentVaultDetailActionBar() {
		return vaultDetailActionBar;
	}

	public static Fragment getCurrentVaultRightPane() {
		return vaultRightPane;
	}

	/**
	 * Acts only when isSplitScreen() is true, and casts the source's activity to SplitScreen, so
	 * the host activity must implement it. From a file fragment or link-share fragment, a preview
	 * or remove resets the detail pane to the watermark. From a VaultFragmentHolder a file preview
	 * opens in the current vault fragment, while a folder or link-share preview resets to the
	 * watermark.
	 */
	public static void registerAction(UIInteractionModel uiInfo) {
		Object source = uiInfo.getSourceClass();
		UIActionType actionType = uiInfo.getActionType();
		Object actionObject = uiInfo.getActionObject();
		boolean splitScreen = uiInfo.isSplitScreen();
		if (source instanceof AbstractVZFileFragment) {
			FragmentActivity fragmentActivity = ((AbstractVZFileFragment) source)
					.getActivity();
			if (splitScreen && actionType == UIActionType.FILE_FOLDER_PREVIEW) {
				if (actionObject instanceof VZFile) {
					setWatermark((SplitScreen)fragmentActivity, MenuState.HIDDEN);
				}
			} else if (splitScreen && actionType == UIActionType.REMOVE_VIEW) {
				if (actionObject instanceof VZFile) {
					setWatermark((SplitScreen)fragmentActivity, MenuState.HIDDEN);
				}
			}

		} else if (source instanceof VaultFragmentHolder) {
			VaultFragmentHolder holder=(VaultFragmentHolder) source;
			FragmentActivity fragmentActivity = holder.getActivity();
			if (splitScreen && actionType == UIActionType.FILE_FOLDER_PREVIEW) {
				if (actionObject instanceof VZFile) {
					VZFile vzfile = (VZFile) actionObject;
					//currently selected fragment in vault
					AbstractVaultFragment vaultFragment=holder.getCurrentFragment();
					if (vaultFragment instanceof AbstractVZFileFragment) {
						// For example, previewing a plain file calls openFile on the current vault
						// fragment, while previewing a folder clears the detail pane to the
						// watermark.
						if (vzfile.isDir() == false) {
							((AbstractVZFileFragment)vaultFragment).openFile(vzfile);
						} else {
							setWatermark((SplitScreen)fragmentActivity, MenuState.HIDDEN);
						}
					}
				}// Single File
				else if (actionObject instanceof LinkShare
						|| actionObject instanceof LinkSharedFile) {
					setWatermark((SplitScreen)fragmentActivity, MenuState.HIDDEN);

				}
			}
		} else if (source instanceof AbstractLinkShareFragment) {
			FragmentActivity fragmentActivity = ((AbstractLinkShareFragment) source)
					.getActivity();
			if (splitScreen && actionType == UIActionType.FILE_FOLDER_PREVIEW) {
				setWatermark((SplitScreen)fragmentActivity, MenuState.HIDDEN);
			} else if (splitScreen && actionType == UIActionType.REMOVE_VIEW) {
				setWatermark((SplitScreen)fragmentActivity, MenuState.HIDDEN);
			}
		}

	}

	public static void resetRightPanes() {
		vaultRightPane = VZWatermarkFragment.getWatermarkFragment();
		menuRightPane = VZWatermarkFragment.getWatermarkFragment();
		menuDetailActionBar = null;
		vaultDetailActionBar = null;
	}

	public static void setCurrentMenuDetailActionBar(DetailActionBar ab) {
		menuDetailActionBar = ab;
	}

	public static void setCurrentMenuRightPane(AbstractFragment menuRightPane) {
		UIDetailInteractionController.menuRightPane = menuRightPane;
	}

	public static void setCurrentVZListItem(VZListItem li) {
		currentListItem = li;

	}

	public static void setCurrentVaultDetailActionBar(DetailActionBar ab) {
		vaultDetailActionBar = ab;
	}

	public static void setCurrentVaultRightPane(
			AbstractFragment currentVaultRightPane) {
		UIDetailInteractionController.vaultRightPane = currentVaultRightPane;
	}

	// Shows the watermark in the detail pane unless it is already displayed
	public static void setWatermark(SplitScreen splitScreen,MenuState newMenuSTate) {
		// Also does nothing when splitScreen is null or has no detail fragment; the match is
		// tested with equals against getWatermarkFragment().
		if (splitScreen != null && splitScreen.getCurrentDetailFragment() != null
				&& splitScreen.getCurrentDetailFragment().equals(
						VZWatermarkFragment.getWatermarkFragment()) == false) {
			splitScreen.setDetailFragment(
					VZWatermarkFragment.getWatermarkFragment(),
					splitScreen.WATERMARK_DETAIL_ACTION_BAR_MODEL,newMenuSTate);
			// reset current selected ListItem , as we have not select any list
			// item currently
			setCurrentVZListItem(null);
		}

	}

	
	/**
	 * Opening or showing the menu switches to the menu action bar and shows menuRightPane; any
	 * other state restores the vault page's action bar and shows vaultRightPane. In both cases the
	 * pane is set only when it is not already the detail fragment, and a null action bar is
	 * replaced by the watermark model and kept for later calls.
	 */
	public static void toggleRightPane(SplitScreen splitScreen,
			MenuState newMenuState) {
		Fragment currentDetailFragment = splitScreen.getCurrentDetailFragment();
		// On opening Menu
		if (newMenuState == MenuState.SHOWING
				|| newMenuState == MenuState.SHOWN) {
			// change the Menu actionbar
			splitScreen.setActionBar(splitScreen.DEFAULT_MENU_ACTION_BAR);
			if (currentDetailFragment == null
					|| currentDetailFragment.equals(menuRightPane) == false) {
				if(menuDetailActionBar==null)
					menuDetailActionBar=splitScreen.WATERMARK_DETAIL_ACTION_BAR_MODEL;
				splitScreen.setDetailFragment(menuRightPane,menuDetailActionBar,
						newMenuState);

			}
		} else {
			// change the Vault actionbar
			AbstractFragment currentMainFragment=splitScreen.getCurrentMainFragment();
			if(currentMainFragment instanceof VaultFragmentHolder)
			{
				  VaultFragmentHolder vaultFragmentHolder=(VaultFragmentHolder)currentMainFragment;
				  // Restores the action bar of the vault page the holder last showed, so closing
				  // the menu returns to it.
				  vaultFragmentHolder.setCurrentActionBar(vaultFragmentHolder.getLastPagePosition());				
			}
			
			if (currentDetailFragment == null
					|| currentDetailFragment.equals(vaultRightPane) == false) {
				if (vaultDetailActionBar == null)
					vaultDetailActionBar = splitScreen.WATERMARK_DETAIL_ACTION_BAR_MODEL;
				splitScreen.setDetailFragment(vaultRightPane,
						vaultDetailActionBar, newMenuState);

			}
		}
	}
}
