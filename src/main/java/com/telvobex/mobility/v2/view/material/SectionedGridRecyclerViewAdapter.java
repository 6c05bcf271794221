/*
 * Wraps another VaultListAdapter and interleaves section header rows among its items in one
 * RecyclerView list. Subclasses compute header boundaries in prepareSections and pass them to
 * setSections, which converts each header's position in the wrapped list into a position in the
 * combined list and keys the sections SparseArray by it. Every count, id, view type, bind and
 * create call goes through the two position-mapping methods before reaching the wrapped adapter.
 * Mutations go to the wrapped adapter, then sections are rebuilt and the whole list is refreshed.
 * An observer on the wrapped adapter keeps hasItems current and forwards range notifications
 * unchanged only while there are no headers.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import unnamed.VaultListAdapter;

public abstract class SectionedGridRecyclerViewAdapter<T1 extends BrowsableListItem> extends VaultListAdapter<T1, VZFileViewHolder> {
	/**
	 * When false, getItemCount reports 0 even if headers exist; the observer recomputes it from
	 * the wrapped adapter's count on every change.
	 */
	public boolean		hasItems		= true;

	/**
	 * Used only to inflate header rows in onCreateViewHolder.
	 */
	public final Context headerInflaterContext;

	/**
	 * position is the index of the section's first item in the wrapped list; sectionPosition is
	 * filled in by setSections as the header's index in the combined list.
	 */
	public static class Section {
		public int			position;
		public int			sectionPosition;
		public CharSequence	title;

		public Section(int position, CharSequence title) {
			this.position = position;
			this.title = title;
		}

		public CharSequence getTitle() {
			return title;
		}
	}

	/**
	 * Holder for header rows; its title view is found by the id passed in, which is
	 * headerTextViewId.
	 */
	public static class SectionViewHolder extends VZFileViewHolder {
		public TextView	title;

		public SectionViewHolder(View view, int textViewResourceId) {
			super(view);
			title = (TextView) view.findViewById(textViewResourceId);
		}
	}

	/**
	 * Called with the wrapped adapter's current list after each mutation and with the filter's
	 * results; the shown subclass rebuilds the headers for that list and hands them to
	 * setSections.
	 */
	public abstract void prepareSections(List<T1> items);

	public VaultListAdapter<T1, VZFileViewHolder> baseAdapter;

	public int				headerLayoutId;
	public int				headerTextViewId;

	/**
	 * Keyed by sectionPosition and filled in ascending order by setSections, which the early break
	 * in both mapping loops relies on.
	 */
	public SparseArray<Section>	sections	= new SparseArray<Section>();

	public SectionedGridRecyclerViewAdapter(Context context, int headerResourceId, int headerTextViewId, RecyclerView recylcerView, VaultListAdapter<T1, VZFileViewHolder> vaultListAdapter) {

		this.headerLayoutId = headerResourceId;
		this.headerTextViewId = headerTextViewId;
		this.baseAdapter = vaultListAdapter;

		/**
		 * Adapter level settings...such as indexing. Adapter within adapter getting setting of main adapter except disabling indexing
		 */
		try {
			// Copies the wrapped adapter's config so indexing can be turned off on the wrapped one
			// below without affecting this adapter; if cloning fails, the stack trace is printed
			// and this adapter's config is left unchanged.
			setVaultRecycleViewAdapterConfig((VaultRecycleViewAdapterConfig) baseAdapter.getVaultRecycleViewAdapterConfig().clone());
		} catch (CloneNotSupportedException e1) {
			e1.printStackTrace();
		}

		// Setting our configuration on wrapped adapter
		this.baseAdapter.getVaultRecycleViewAdapterConfig().setIndexingEnabled(false);

		this.headerInflaterContext = context;

		// keep the item flag in sync with the wrapped adapter and forward its notifications
		baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				hasItems = baseAdapter.getItemCount() > 0;
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(final int positionStart, final int itemCount) {
				hasItems = baseAdapter.getItemCount() > 0;
				// Without headers, ranges are forwarded in the wrapped adapter's own positions; with
				// headers, sections are rebuilt and the whole list is refreshed.
				if (!rebuildSectionsIfAny()) {
					notifyItemRangeChanged(positionStart, itemCount);
				}
			}

			@Override
			public void onItemRangeInserted(final int positionStart, final int itemCount) {
				hasItems = baseAdapter.getItemCount() > 0;
				if (!rebuildSectionsIfAny()) {
					notifyItemRangeInserted(positionStart, itemCount);
				}
			}

			@Override
			public void onItemRangeRemoved(final int positionStart, final int itemCount) {
				hasItems = baseAdapter.getItemCount() > 0;
				if (!rebuildSectionsIfAny()) {
					notifyItemRangeRemoved(positionStart, itemCount);
				}
			}
		});
	}

	/**
	 * Returns false when there are no headers, so the caller can forward the fine-grained
	 * notification as is. With headers, wrapped positions no longer match combined ones: with a
	 * header at combined 0, wrapped item 3 sits at combined 4 or later, so the range is not
	 * forwarded and the whole list is refreshed instead.
	 */
	private boolean rebuildSectionsIfAny() {
		if (sections.size() == 0) {
			return false;
		}
		prepareSections(baseAdapter.getItemList());
		notifyDataSetChanged();
		return true;
	}

	@Override
	public boolean add(T1 item) {
		// The item is added to the wrapped adapter first so that prepareSections sees it.
		boolean result = baseAdapter.add(item);
		prepareSections(baseAdapter.getItemList());
		notifyDataSetChanged();
		return result;
	}

	@Override
	public void addAll(List<T1> items) {
		// Sections are computed from the passed list alone, before it is added to the wrapped
		// adapter.
		prepareSections(items);
		baseAdapter.addAll(items);
		notifyDataSetChanged();
	}

	public VaultListAdapter<T1, VZFileViewHolder> getBaseAdapter() {
		return baseAdapter;
	}

	@Override
	public String getDisplayName(T1 item) {
		return baseAdapter.getDisplayName(item);
	}

	@Override
	public Filter getFilter() {

		// Matches a case-insensitive substring of each item's display name against the wrapped
		// adapter's original, unfiltered list; a null, empty or "*" constraint returns that whole
		// list.
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				ArrayList<T1> tempList = new ArrayList<T1>();

				ArrayList<T1> originalList = baseAdapter.getOriginalItemList();

				Log.d(VZConfig.APP_TAG, "Original item size : " + originalList.size());

				// constraint is the result from text you want to filter against.
				// originalList is your data set you want to filter.
				if (constraint != null && constraint.length() != 0 && !constraint.toString().equals("*")) {
					constraint = constraint.toString().toLowerCase();
					for (int i = 0, l = originalList.size(); i < l; i++) {
						T1 item = originalList.get(i);
						if (getDisplayName(item).toLowerCase().contains(constraint.toString()))
							tempList.add(item);
					}
					filterResults.values = tempList;
					filterResults.count = tempList.size();
				} else {
					// add all the elements
					filterResults.values = originalList;
					filterResults.count = originalList.size();
				}

				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			public void publishResults(CharSequence contraints, FilterResults results) {
				// Headers are rebuilt from the filtered list before it replaces the wrapped
				// adapter's filtered values, and then the combined list is refreshed.
				prepareSections(((ArrayList<T1>) results.values));
				baseAdapter.addAllIntoFilteredValues((ArrayList<T1>) results.values);
				notifyDataSetChanged();
			}
		};
		return filter;
	}

	@Override
	public int getItemCount() {

		// Items plus headers, e.g. 5 items in 2 sections gives 7 rows.
		return hasItems ? baseAdapter.getItemCount() + sections.size() : 0;
	}

	@Override
	public long getItemId(int position) {

		// The header ids are Integer.MAX_VALUE minus the header's index in sections, so the second
		// header gets MAX_VALUE - 1; item ids come from the wrapped adapter at the mapped
		// position.
		return isSectionHeaderPosition(position) ? Integer.MAX_VALUE - sections.indexOfKey(position) : baseAdapter.getItemId(sectionedPositionToPosition(position));
	}

	@Override
	public ArrayList<T1> getItemList() {
		return baseAdapter.getItemList();
	}

	@Override
	public int getItemViewType(int position) {

		// View type 0 is reserved for headers, so the wrapped adapter's types are shifted up by
		// one here and back down in onCreateViewHolder.
		return isSectionHeaderPosition(position) ? 0 : baseAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
	}

	@Override
	public List<T1> getItems() {
		return baseAdapter.getItems();
	}

	@Override
	public int getPosition(T1 item) {
		return baseAdapter.getPosition(item);
	}

	@Override
	public boolean insert(T1 item, int position) {
		boolean result = baseAdapter.insert(item, position);
		prepareSections(baseAdapter.getItemList());
		notifyDataSetChanged();
		return result;
	}

	public boolean isSectionHeaderPosition(int position) {

		return sections.get(position) != null;
	}

	/**
	 * Adds one for each header whose first wrapped item is at or before the given position. With
	 * sections starting at wrapped 0 and 3, wrapped 3 counts two headers and maps to combined 5.
	 */
	public int positionToSectionedPosition(int position) {

		int offset = 0;
		for (int i = 0; i < sections.size(); i++) {
			if (sections.valueAt(i).position <= position) {
				offset++;
			} else {
				break;
			}
		}

		return position + offset;
	}

	@Override
	public boolean remove(T1 item) {
		boolean result = baseAdapter.remove(item);
		prepareSections(baseAdapter.getItemList());
		baseAdapter.notifyDataSetChanged();	// must notify the base adapter to get listeners fired on base adapter
		notifyDataSetChanged();
		return result;
	}

	@Override
	public boolean replace(T1 item, T1 item2) {
		boolean result = baseAdapter.replace(item, item2);
		prepareSections(baseAdapter.getItemList());
		notifyDataSetChanged();
		return result;
	}
	
	@Override
	public void resetFilter() {
		// Runs the filter again only when the filtered and full lists differ in size;
		// Filter.filter works asynchronously, so the results arrive later through publishResults,
		// which refreshes again.
		ArrayList<T1> fullList = baseAdapter.getOriginalItemList();
		ArrayList<T1> filteredList = baseAdapter.getItemList();
		if(filteredList != null && fullList != null)
		{
			if(filteredList.size() != fullList.size())  // Exact check of the number of items but dirty check
			{
				Filter filter = getFilter();
				filter.filter("*");//Calling Filter with "*" will give you the original list. 
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Header rows have no wrapped position. Otherwise one is subtracted for each header at or
	 * before the given position: with headers at combined 0 and 4, combined 5 maps to wrapped 3.
	 */
	public int sectionedPositionToPosition(int sectionedPosition) {

		if (isSectionHeaderPosition(sectionedPosition)) {
			return RecyclerView.NO_POSITION;
		}

		int offset = 0;
		for (int i = 0; i < sections.size(); i++) {
			if (sections.valueAt(i).sectionPosition <= sectionedPosition) {
				offset--;
			} else {
				break;
			}
		}

		return sectionedPosition + offset;
	}

	public void setSections(Section[] sections) {

		this.sections.clear();

		this.sections.clear();

		// Sorts the caller's array in place by wrapped position, so offsets build up in order and
		// append keeps the SparseArray keys ascending.
		Arrays.sort(sections, new Comparator<Section>() {

			@Override
			public int compare(Section o, Section o1) {

				return (o.position == o1.position) ? 0 : ((o.position < o1.position) ? -1 : 1);
			}
		});

		int offset = 0;	// offset positions for the headers we're adding
		for (Section section : sections) {

			// Each earlier header pushes this one down by one row: sections at wrapped 0 and 3 get
			// combined positions 0 and 4.
			section.sectionPosition = section.position + offset;
			this.sections.append(section.sectionPosition, section);
			++offset;
		}

		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(VZFileViewHolder holder, int position) {

		// Header rows bind only the title; other rows are bound by the wrapped adapter at their
		// mapped position.
		if (isSectionHeaderPosition(position)) {
			((SectionViewHolder) holder).title.setText(sections.get(position).title);
		} else {

			baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
		}
	}

	@Override
	public VZFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 0 builds a header row from headerLayoutId; any other type is passed to the wrapped
		// adapter with the shift from getItemViewType removed.
		if (viewType == 0) {
			View view = LayoutInflater.from(headerInflaterContext).inflate(headerLayoutId, parent, false);
			return new SectionViewHolder(view, headerTextViewId);

		} else {
			return baseAdapter.onCreateViewHolder(parent, viewType - 1);
		}
	}
}
