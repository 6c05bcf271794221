/*
 * Base fragment for a browsable directory page. It reads its parent item, list interactor and
 * adapter config from the fragment arguments, then drives a per-row more-options menu. onCreate
 * has to run before any row's more button is clicked, because it wires
 * vaultMoreButtonClickListener into the config and sets the tab id that the menu lookup uses.
 * Clicking a row's more button stores the row index in lastSelectedItem and opens an options
 * dialog. The subclass's getMoreButtonClickListener then handles the chosen action, reading the
 * same index to find the item.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;

import java.util.List;

public abstract class DirectoryNavPage<T extends BrowsableListItem, AVH extends AbstractViewHolder>
		extends AbstractVaultFragment<T, AVH> {

	/**
	 * Handed out unchanged by getListItemInteractor, whatever activity and pager are passed; null
	 * until onCreate reads it from the arguments.
	 */
	public BrowseableListItemInteractor<T> listItemInteractor;
	
	public Dialog optionDialog;
	
	/**
	 * Index into the adapter's item list of the row whose more button was last clicked, -1 before
	 * any click; subclass menu listeners read it to pick the item.
	 */
	public int lastSelectedItem = -1;
	
	@Override
	public BrowseableListItemInteractor<T> getListItemInteractor(Activity activity, ViewPager viewPager) {
		return listItemInteractor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each argument is stored under the simple name of a class: the parent item under
		// VZListItem, the interactor under OnListFragmentInteractionListener and the config under
		// VaultRecycleViewAdapterConfig.
		Bundle bundle = getArguments();
		BrowsableListItem vzListItem = (BrowsableListItem) bundle.getParcelable(VZListItem.class
				.getSimpleName());

		listItemInteractor = (BrowseableListItemInteractor<T>) bundle
				.getParcelable(OnListFragmentInteractionListener.class
						.getSimpleName());

		config = (VaultRecycleViewAdapterConfig<T>) bundle
				.getParcelable(VaultRecycleViewAdapterConfig.class
						.getSimpleName());

		if (null != config) {
			mDataProvider = config.getProvider();
			
			 config.setOnMoreBtnOnClickListener(vaultMoreButtonClickListener);

			// The title and tab id come from the parent item and config together, so both must be
			// present for them to be set here.
			if (vzListItem != null) {
				this.setParentItem((T) vzListItem);
				title = vzListItem
						.getBreadcrumbName(config.getTabId());
				setTabId(config.getTabId());
			}
		}
	
	}

	public void scrollToItem(T item) {
		// Nothing scrolls when the adapter does not hold the item (a position of -1) or no layout
		// manager is set.
		int position = vaultRecyclerViewAdapter.getPosition(item);
		if( position > -1 ) {
			if(layoutManager != null) {
				// GridLayoutManager is tested first because it extends LinearLayoutManager. With a
				// sectioned grid adapter, the data position is mapped to a position that counts
				// section headers; both branches scroll with a 10-pixel top offset.
				if(layoutManager instanceof GridLayoutManager) {
					if(vaultRecyclerViewAdapter instanceof SectionedGridRecyclerViewAdapter)
						position = ((SectionedGridRecyclerViewAdapter)vaultRecyclerViewAdapter)
							.positionToSectionedPosition(position);
					((GridLayoutManager)layoutManager).scrollToPositionWithOffset(position, 10);
				}
				else if(layoutManager instanceof LinearLayoutManager) {
					((LinearLayoutManager)layoutManager)
							.scrollToPositionWithOffset(position, 10);
				}
			}
			
		} 
	}
	
	public abstract View.OnClickListener getMoreButtonClickListener();

	public View.OnClickListener vaultMoreButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The row index is read from the button's plain tag, and the view to highlight from
			// its tag under the R.id.imgOpenPopup key.
			lastSelectedItem = (Integer) v.getTag();			

			
			final View final_v = (View) v.getTag(R.id.imgOpenPopup);
			if(final_v!=null){
				final_v.setBackgroundResource(R.color.list_row_selection_color );
			}
			
			// Restores the highlighted view to white when the options dialog closes, whichever way
			// it is closed.
			DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if(final_v!=null){
						final_v.setBackgroundResource(android.R.color.white  );
					}
				}
			};
			
			List<T> values = vaultRecyclerViewAdapter.getItems();
			if (null != values && values.size() > 0) {
				// The popup actions offered depend on the item and the tab id, and picks made in
				// the dialog go to the subclass's listener.
				T listItem = values.get(lastSelectedItem);
				optionDialog = VZControlHelper.getOptionsDialog(getActivity(), 
						VZUIPolicyManager.getInstance().getPopupActions(v.getContext(), listItem, config.getTabId()),
						getMoreButtonClickListener(), dismissListener);
			}
		}
	};
	
	@Override
	public int getTitleResource() {
		return -1;
	}
}
