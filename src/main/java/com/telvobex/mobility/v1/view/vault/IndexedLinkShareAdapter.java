/*
 * Binds link shares, or files inside link shares, to list rows and lets the user filter them by
 * name. setData fills two lists: items, the rows currently shown, and originalItems, the full set
 * that filtering starts from; filterLock guards originalItems because Filter runs performFiltering
 * on a worker thread while setData or removeObject may change it. setData also records in fileType
 * which kind of list is loaded, and getObjectList and the header count depend on that. getView
 * builds each row from scratch, adds a section label wherever the share type changes, and keeps
 * the last row's holder for setOfflineButtonBackground.
 */
package com.telvobex.mobility.v1.view.vault;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZLinkShareList;
import com.telvobex.mobility.v2.client.model.VZLinkSharedFileList;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZListItemList;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.FileFolderCountListener;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragmentAdapter;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter for link shares and link-shared files, with section labels.
 */
public class IndexedLinkShareAdapter extends AbstractVaultFragmentAdapter<VZListItem> {

	/**
	 * Rows shown right now; after filtering it holds only the matches. The constructor makes it
	 * the same list object that is passed to the superclass.
	 */
	public VZListItemList items = new VZListItemList();
	/**
	 * Full, unfiltered list; empty until setData copies a response into it, so filtering before
	 * setData leaves no rows.
	 */
	public VZListItemList originalItems = new VZListItemList();
	private final Object filterLock = new Object();
	/**
	 * Null until setData runs; decides which typed list getObjectList builds and how the header
	 * counts items.
	 */
	public VZUtilities.FileType fileType;
	public int layoutResId;
	public Context context;	
	public View.OnClickListener clickListener;
	public LinkShareViewHolder viewHolder;
	public TextView headerLabel;
	public FileFolderCountListener fileCountListener;

	public IndexedLinkShareAdapter(Context context, int layoutResource,	VZListItemList items) {
		super(context, layoutResource, items);
		this.items = items;
		this.context = context;
		layoutResId = layoutResource;
	}

	@Override
	public int getCount() {

		return items != null ? items.size() : 0;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				VZListItemList filteredItems = new VZListItemList();

				// To reset filter and return original New Shares List.
				Log.d(VZConfig.APP_TAG,"Original item size : " + originalItems.size());
				if (constraint == null || constraint.length() == 0 || constraint.toString().equals("*")) {
					results.values = originalItems;
					results.count = originalItems.size();
				} else {
					// The constraint and each name are lowercased in the default locale, so the
					// match is a case-insensitive substring test: "rep" matches "Q3 Report".
					constraint = constraint.toString().toLowerCase(Locale.getDefault());

					// Copies originalItems under the lock so the loop walks a stable list even if
					// setData or removeObject change the original meanwhile.
					VZListItemList snapshot = new VZListItemList();
					synchronized (filterLock) {
						snapshot.addAll(originalItems);
					}
					for (int i = 0, l = snapshot.size(); i < l; i++) {

						VZListItem nd = snapshot.get(i);

						if (VZUtilities.getLinkShareName(nd).toLowerCase().contains(constraint.toString())){
							filteredItems.add(nd);
						}
					}
					results.values = filteredItems;
					results.count = filteredItems.size();
				}
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			public void publishResults(CharSequence constraint,FilterResults results) {
				// Replaces the shown rows in place and recounts the header from them, so the
				// header reflects the matches rather than the full set.
				items.clear();
				items.addAll((VZListItemList) results.values);
				setHeaderSectionLabel(items);
				notifyDataSetChanged();
			}
		};
	}

	@Override
	public ResponseObject getObjectList() {

		// Collects only items of the type named by fileType from the currently shown, possibly
		// filtered, rows; before setData has set fileType the result is null.
		if (fileType == VZUtilities.FileType.LINK_SHARE) {

			VZLinkShareList linkShareList = new VZLinkShareList();

			for (VZListItem pListItem : items) {

				if (pListItem instanceof LinkShare){
					linkShareList.add((LinkShare)pListItem);
				}
			}
			return linkShareList;

		} else if (fileType == VZUtilities.FileType.LINK_SHARE_FILE) {

			VZLinkSharedFileList linkShareFileList = new VZLinkSharedFileList();

			for (VZListItem pListItem : items) {

				if (pListItem instanceof LinkSharedFile){
					linkShareFileList.add((LinkSharedFile)pListItem);
				}
			}
			return linkShareFileList;
		} else {
			return null;
		}
	}

	@Override
	public int getPositionForSection(int section) {

		// '#' maps to the first row; any other section maps to the first row whose name starts
		// with that uppercase character, or -1 when none does. Example: rows "alpha", "Beta" and
		// section 'B' give 1.
		if (section == '#') {
			return 0;
		}

		for (int i = 0; i < getCount(); i++) {
			String indicator = VZUtilities.getLinkShareName(items.get(i));
			if (!indicator.isEmpty()) {
				char firstLetter = indicator.toUpperCase().charAt(0);

				if (firstLetter == section)
					return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {

		// Every position reports section 1 and getSections returns null, so only
		// getPositionForSection carries index information.
		return 1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final VZListItem item = items.get(position);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");

		// A new row is inflated on every call and convertView is not reused, so each row gets its
		// own fresh holder.
		convertView = inflater.inflate(layoutResId, null);

		// The field keeps only the most recently built holder, and setOfflineButtonBackground acts
		// on that row.
		viewHolder = new LinkShareViewHolder();

		viewHolder.metadataLayout = (RelativeLayout) convertView.findViewById(R.id.metadata1);
		viewHolder.sectionLabel = convertView.findViewById(R.id.txt_section);
		viewHolder.nameText = (TextView) convertView.findViewById(R.id.txtName);
		viewHolder.deviceText = (TextView) convertView.findViewById(R.id.txtDevice);
		viewHolder.dateText = (TextView) convertView.findViewById(R.id.txtDate);
		viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.imageIcon);
		viewHolder.popupButton = (ImageButton) convertView.findViewById(R.id.imgOpenPopup);		
		viewHolder.overlayImage = (ImageView) convertView.findViewById(R.id.imageFavOverlay);
		viewHolder.divider = convertView.findViewById(R.id.divider_view);

		convertView.setTag(viewHolder);

		if (viewHolder.popupButton != null) {
			// The popup button carries its row position and, under R.id.imgOpenPopup, the metadata
			// layout, so the one shared clickListener can tell which row and view were tapped.
			viewHolder.popupButton.setTag(position);
			viewHolder.popupButton.setTag(R.id.imgOpenPopup, viewHolder.metadataLayout);
		}
		if (viewHolder.restoreButton != null) {
			viewHolder.restoreButton.setTag(position);
		}
		if (viewHolder.restoreButton != null) {
			viewHolder.restoreButton.setImageResource(R.drawable.restore);
			viewHolder.restoreButton.setOnClickListener(clickListener);
		}


		viewHolder.divider.setVisibility(View.VISIBLE);

		if(position==getCount()-1){

			viewHolder.divider.setVisibility(View.GONE);
		}

		if (item != null) {

			// Section labels appear only for LinkShare rows while indexing is enabled; file rows,
			// and any row with indexing off, hide the label.
			if (isIndexingEnabled()) {

				if (item instanceof LinkShare) {
					LinkShare linkShare = (LinkShare) item;

					viewHolder.sectionLabel.setVisibility(View.VISIBLE);

					viewHolder.sectionLabel.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
					String label = linkShare.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME ? context.getString(R.string.shared_with_me) : context.getString(R.string.shared_by_me);
					String oldLabel = null;

					// Reads the next row as a LinkShare, which needs a link-share list to hold
					// only LinkShare items; the divider is hidden where the share type changes so
					// the next group starts without one.
					if (position+1 != getCount()){

						LinkShare nextLinkShare = (LinkShare) items.get(position+1);
						String nextLabel = nextLinkShare.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME ? context.getString(R.string.shared_with_me) : context.getString(R.string.shared_by_me);
						
						if(!label.equalsIgnoreCase(nextLabel)) 
							viewHolder.divider.setVisibility(View.GONE);
					}

					// The label shows on the first row and on each row whose type differs from the
					// row above, and is hidden otherwise. Example: types by-me, by-me, with-me
					// show labels on rows 0 and 2, and rows 1 and 2 lose their dividers.
					if (position == 0) {

						viewHolder.sectionLabel.setText(label);
					}
					else {
						LinkShare oldLinkShare = (LinkShare) items.get(position - 1);


						oldLabel = oldLinkShare.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME ? context.getString(R.string.shared_with_me) : context.getString(R.string.shared_by_me);

						if(!label.equalsIgnoreCase(oldLabel))
							viewHolder.sectionLabel.setText(label);
						else
							viewHolder.sectionLabel.setVisibility(View.GONE);
					}
				}
				else
					viewHolder.sectionLabel.setVisibility(View.GONE);

			}
			else
				viewHolder.sectionLabel.setVisibility(View.GONE);

			viewHolder.iconImage.setImageResource(VZIconFactory.getInstance().getIconImageForMetadata(item));

			if (viewHolder.nameText != null) {
				if (item instanceof LinkShare) {
					viewHolder.nameText.setText(((LinkShare)item).getShareName());
					viewHolder.nameText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

				} else 	if (item instanceof LinkSharedFile) {
					LinkSharedFile linkSharedFile = (LinkSharedFile) item;
					String fileName;

					// Files show their alias when it is set, else the filename; folders are set in
					// semi-bold so they stand apart from files.
					if (VZStringUtils.isNullOrEmpty(linkSharedFile.getAliasName())){
						fileName = linkSharedFile.getFilename(); }else{ fileName = linkSharedFile.getAliasName();
					}

					viewHolder.nameText.setText(fileName);
					if (linkSharedFile.isDir()) {

						viewHolder.nameText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));

					} else {

						viewHolder.nameText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
					}
				}
			}

			if (viewHolder.deviceText != null) {

				viewHolder.deviceText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

				if (item instanceof LinkShare) {

					LinkShare linkShare = (LinkShare) item;
					String field = null;

					// Shares by the user show the participant count, or the public string when
					// there are no participants; shares with the user show the initiator's email,
					// or a dash when there is no initiator or email.
					if (linkShare.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_BY_ME) {

						if (linkShare.getParticipants().size() > 0) {

							field = String.format(context.getString(R.string.dynamic_shared_with), linkShare.getParticipantsCount(context));

						} else {

							field = String.format(context.getString(R.string.dynamic_shared_with), context.getString(R.string.publiic));
						}

					} else 	if (linkShare.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME) {

						Participant initiator = linkShare.getInitiator();

						if (initiator != null && !VZStringUtils.isNullOrEmpty(initiator.getEmail())) {

							field = String.format(context.getString(R.string.dynamic_shared_by), initiator.getEmail());

						} else {

							field = String.format(context.getString(R.string.dynamic_shared_by), context.getString(R.string.dash));
						}
					} 

					viewHolder.deviceText.setText(field);		

				} else 	if (item instanceof LinkSharedFile) {

					LinkSharedFile linkSharedFile = (LinkSharedFile) item;

					if(!VZStringUtils.isNullOrEmpty(linkSharedFile.getDeviceName())){
						
						viewHolder.deviceText.setText(linkSharedFile.getDeviceName());
						
					}else{
						viewHolder.deviceText.setText(context.getString(R.string.unknown));
					}

				}


			}

			if (viewHolder.dateText != null) {

				viewHolder.dateText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

				String dateInfo = null;

				// Dates use the locale held by the app's current UI manager; without one, dateInfo
				// stays null and the date text is cleared.
				VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();

				if(uiManager != null){
					LocaleManager localeManager = uiManager.getLocaleManager();

					if(item instanceof LinkShare){
						LinkShare lShare = (LinkShare) item;
						dateInfo = String.format(context.getString(R.string.dynamic_shared_on), VZDateUtils.epoch2DateShortString(lShare.getCreation_time(), localeManager.getSelectedLocale()));						
					} else if (item instanceof LinkSharedFile){
						LinkSharedFile lShare = (LinkSharedFile) item;
						dateInfo = String.format(context.getString(R.string.dynamic_shared_on), VZDateUtils.epoch2DateShortString(lShare.getCreationTime(), localeManager.getSelectedLocale()));
					}

				}	

				viewHolder.dateText.setText(dateInfo);				
			}
		}

		if (viewHolder.popupButton != null) {

			// The more button keeps the shared listener unless isShowMoreButton is off or the row
			// is a share made with the user, in which case it is hidden.
			if (isShowMoreButton() && !(item instanceof LinkShare && ((LinkShare)item).getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME)){ 
				viewHolder.popupButton.setOnClickListener(clickListener);
			} 
			else {
				viewHolder.popupButton.setVisibility(View.GONE);				
			}
		}

		return convertView;
	}


	@Override
	public void removeObject(VZListItem object) {

		if (object != null && object instanceof LinkShare) {

			LinkShare linkShare = (LinkShare) object;

			// Only LinkShare objects are removed; indexOf finds the first equal element, and both
			// the shown and the original list lose it, so a later filter reset cannot bring it
			// back. The view is not refreshed here, so the list redraws only on the next
			// notifyDataSetChanged.
			int reqdIndex = this.items.indexOf(linkShare);

			if (reqdIndex > -1) {
				this.items.remove(reqdIndex);
			}
			synchronized (filterLock) {
				int actualIndex = this.originalItems.indexOf(linkShare);

				if (actualIndex > -1) {
					this.originalItems.remove(actualIndex);
				}
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setData(ResponseObject vzResponse) {

		// Any other response type is ignored and leaves both lists unchanged.
		if (vzResponse instanceof VZLinkShareList) {

			VZLinkShareList llList = (VZLinkShareList) vzResponse;

			Log.d(VZConfig.APP_TAG,">>>>>>>>>> Before Size of received data " + this.items.size() + ", " +this.originalItems.size());

			this.items.clear();
			this.items.addAll(llList);

			synchronized (filterLock) {
				this.originalItems.clear();
				this.originalItems.addAll(llList);
			}

			notifyDataSetChanged();

			// fileType is set before setHeaderSectionLabel because the count text it builds
			// depends on the type; the same order holds in the file-list branch.
			fileType = VZUtilities.FileType.LINK_SHARE;

			setHeaderSectionLabel(llList);

			Log.d(VZConfig.APP_TAG,">>>>>>>>>> After Size of received data " + this.items.size() + ", " +this.originalItems.size());

		} else if (vzResponse instanceof VZLinkSharedFileList) {

			VZLinkSharedFileList llList = (VZLinkSharedFileList) vzResponse;

			Log.d(VZConfig.APP_TAG,">>>>>>>>>> Before Size of received data " + this.items.size() + ", " +this.originalItems.size());

			this.items.clear();
			this.items.addAll(llList);

			synchronized (filterLock) {
				this.originalItems.clear();
				this.originalItems.addAll(llList);
			}

			notifyDataSetChanged();

			fileType = VZUtilities.FileType.LINK_SHARE_FILE;

			setHeaderSectionLabel(llList);

			Log.d(VZConfig.APP_TAG,">>>>>>>>>> After Size of received data " + this.items.size() + ", " +this.originalItems.size());
		}
	}

	@Override
	public void setHeaderSectionLabel(ResponseObject vzResponse) {

		// Runs only once a header view is set and the response is a list; fileCountListener must
		// then be non-null, since it is called without a check. The count text goes both to the
		// listener and to the header.
		if (headerLabel != null && vzResponse != null && vzResponse instanceof ArrayList) {

			@SuppressWarnings("unchecked")
			ArrayList<VZListItem> filesList = (ArrayList<VZListItem>)vzResponse;

			String countFiles = VZUtilities.getFileCount(context, filesList, fileType);
			headerLabel.setVisibility(View.VISIBLE);
			fileCountListener.onCountComplete(countFiles);
			headerLabel.setText(countFiles);
		}
	}

	@Override
	public void setHeaderView(View view, FileFolderCountListener callback) {

		// A view that is not a TextView leaves any earlier header in place, while the callback is
		// replaced on every call, even with null.
		if (view instanceof TextView) {
			headerLabel = (TextView)view;
		}
		this.fileCountListener = callback;
	}

	public void setOfflineButtonBackground(boolean offlineSet) {

		// Needs a row built by getView first, because viewHolder is null until then, and it
		// changes only the overlay of the most recently built row.
		if (offlineSet) {

			viewHolder.overlayImage.setVisibility(View.VISIBLE);
			viewHolder.overlayImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_offline));

		} else {
			viewHolder.overlayImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {

		// One listener serves every row's popup button; getView attaches whatever is held when the
		// row is built, so set it before rows are drawn.
		this.clickListener = listener;
	}
	
	/**
	 * Holds the views found in one inflated row; getView also stores it as that row's tag.
	 */
	public class LinkShareViewHolder
	{
		public TextView sectionLabel;
		public TextView nameText;
		public TextView deviceText;
		public TextView dateText;
		public ImageView iconImage;
		public ImageView overlayImage;
		public ImageButton popupButton;
		public ImageButton restoreButton; 
		public RelativeLayout metadataLayout;
		public View divider;
	}
}
