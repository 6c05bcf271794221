/*
 * Base RecyclerView adapter that keeps two lists: allItems, the full set, and filteredItems, the
 * rows shown. add, insert, replace and remove change both lists, but positions in their notify
 * calls come from filteredItems. The Filter from getFilter builds a subset of allItems by matching
 * getDisplayName case-insensitively, then copies that subset into filteredItems. Subclasses supply
 * getDisplayName and getItemCount.
 */
package unnamed;

import android.content.Context;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.view.material.AbstractViewHolder;
import com.telvobex.mobility.v2.view.material.ListRefreshEventListener;
import com.telvobex.mobility.v2.view.material.VaultRecycleViewAdapterConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class VaultListAdapter<T extends BrowsableListItem, VH extends AbstractViewHolder> extends RecyclerView.Adapter<VH> implements ContextAware, ListRefreshEventListener<T> {


    /**
     * Leaves context and adapterConfig null and both lists empty.
     */
    public VaultListAdapter() {
    }

    public VaultListAdapter(Context context, VaultRecycleViewAdapterConfig vaultRecyclerViewAdapterConfig, List<T> itemList) {
        super();
        this.context = context;
        this.adapterConfig = vaultRecyclerViewAdapterConfig;
        // addAll ignores a null or empty list, so both lists then stay empty.
        addAll(itemList);
    }

    public abstract String getDisplayName(T item);

    /**
     * Returns the live list, not a copy; edits through it skip both the notifications and
     * allItems.
     */
    public List<T> getItems() {
        return this.filteredItems;
    }

    /**
     * Moves an item already present to the end instead of adding a second copy: with filtered [A,
     * B, C], adding B removes it at 1 and appends it, giving [A, C, B]. Matching uses equals, and
     * only the first match is removed. Returns false only for null.
     */
    @Override
    public boolean add(T item) {
        if (item == null) {
            return false;
        }
        int i = this.filteredItems.indexOf(item);
        if (i > -1) {
            this.filteredItems.remove(i);
            notifyItemRemoved(i);
            notifyItemRangeChanged(i, getItemCount());
            notifyDataSetChanged();
        }
        int j = this.allItems.indexOf(item);
        if (j > -1) {
            this.allItems.remove(j);
        }
        // Appends to both lists even while a filter is active, whether or not the item matches it.
        this.filteredItems.add(item);
        this.allItems.add(item);
        notifyItemInserted(this.filteredItems.size() - 1);
        return true;
    }

    @Override
    public void addAll(List<T> itemList) {
        // Ignores a null or empty list, so this cannot empty the adapter; clear does that.
        if (itemList != null && itemList.size() > 0) {
            this.filteredItems.clear();
            this.filteredItems.addAll(itemList);
            this.allItems.clear();
            this.allItems.addAll(itemList);
            notifyDataSetChanged();
        }
    }

    /**
     * Follows add's move-instead-of-duplicate rule, but places the item at index in both lists.
     * index must not exceed either list's size after the removal, or List.add throws
     * IndexOutOfBoundsException. Example: with filtered [A, B, C], insert(C, 0) removes C at 2 and
     * gives [C, A, B].
     */
    @Override
    public boolean insert(T item, int index) {
        if (item != null && index > -1) {
            int indexOfItem = this.filteredItems.indexOf(item);
            if (indexOfItem > -1) {
                this.filteredItems.remove(indexOfItem);
                notifyItemRemoved(indexOfItem);
                notifyItemRangeChanged(indexOfItem, getItemCount());
                notifyDataSetChanged();
            }
            int indexInAll = this.allItems.indexOf(item);
            if (indexInAll > -1) {
                this.allItems.remove(indexInAll);
            }
            this.filteredItems.add(index, item);
            this.allItems.add(index, item);
            notifyItemInserted(index);
            return true;
        }
        return false;
    }

    /**
     * Puts item at previousItem's position in each list that holds previousItem. Returns true
     * whenever both are non-null, even if neither list held previousItem.
     */
    @Override
    public boolean replace(T previousItem, T item) {
        if (previousItem != null && item != null) {
            int indexOfPreviousItem = this.filteredItems.indexOf(previousItem);
            if (indexOfPreviousItem > -1) {
                this.filteredItems.remove(indexOfPreviousItem);
                this.filteredItems.add(indexOfPreviousItem, item);
                notifyItemChanged(indexOfPreviousItem);
                notifyItemRangeChanged(indexOfPreviousItem, getItemCount());
                notifyDataSetChanged();
            }
            int previousIndexInAll = this.allItems.indexOf(previousItem);
            if (previousIndexInAll > -1) {
                this.allItems.remove(previousIndexInAll);
                this.allItems.add(previousIndexInAll, item);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true for any non-null item, whether or not either list held it.
     */
    @Override
    public boolean remove(T item) {
        if (item == null) {
            return false;
        }
        int i = this.filteredItems.indexOf(item);
        if (i > -1) {
            this.filteredItems.remove(i);
            notifyItemRemoved(i);
            notifyItemRangeChanged(i, getItemCount());
            notifyDataSetChanged();
        }
        int indexInAll = this.allItems.indexOf(item);
        if (indexInAll > -1) {
            this.allItems.remove(indexInAll);
        }
        return true;
    }

    public void clear() {
        this.filteredItems.clear();
        this.allItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Position among the shown rows; -1 when the item is absent or filtered out.
     */
    public int getPosition(T item) {
        return this.filteredItems.indexOf(item);
    }

    /**
     * Changes only filteredItems and sends no notification itself; publishResults notifies after
     * calling it. A null list leaves the rows as they were.
     */
    public void addAllIntoFilteredValues(List<T> itemList) {
        if (itemList != null) {
            this.filteredItems.clear();
            this.filteredItems.addAll(itemList);
        }
    }

    /**
     * A new list each call, so changing it does not touch the adapter.
     */
    public ArrayList<T> getItemList() {
        ArrayList<T> list = new ArrayList<>();
        list.addAll(this.filteredItems);
        return list;
    }

    /**
     * Copy of the full unfiltered set.
     */
    public ArrayList<T> getOriginalItemList() {
        ArrayList<T> list = new ArrayList<>();
        list.addAll(this.allItems);
        return list;
    }

    public VaultRecycleViewAdapterConfig getVaultRecycleViewAdapterConfig() {
        return this.adapterConfig;
    }

    public void setVaultRecycleViewAdapterConfig(VaultRecycleViewAdapterConfig config) {
        this.adapterConfig = config;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Creates a new Filter on each call; Filter runs performFiltering on a worker thread and
     * publishResults on the UI thread.
     */
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<T> arrFilterTemp = new ArrayList<T>();
                Log.d(VZConfig.APP_TAG, MiscHelpers.newBuilder("Original item size : ").append(allItems.size()).toString());
                // A null or empty constraint, or "*", means no filtering; the results then refer
                // to allItems itself, not a copy.
                if (constraint == null || constraint.length() == 0 || constraint.toString().equals("*")) {
                    results.values = allItems;
                    results.count = allItems.size();
                } else {
                    // Both sides are lowercased, so "Doc" matches display names such as "My docs"
                    // and "DOCUMENT".
                    constraint = constraint.toString().toLowerCase();
                    // Holding the synchronized list's own lock for the whole loop keeps its
                    // synchronized calls from other threads from changing it during the scan.
                    synchronized (allItems) {
                        for (int i = 0, l = allItems.size(); i < l; i++) {
                            T item = allItems.get(i);
                            if (getDisplayName(item).toLowerCase().contains(constraint.toString())) {
                                arrFilterTemp.add(item);
                            }
                        }
                    }
                    results.values = arrFilterTemp;
                    results.count = arrFilterTemp.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Copies the values in, so even in the no-filter case filteredItems stays a
                // separate list from allItems.
                addAllIntoFilteredValues((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Resets only when the two lists differ in size, so a filter that matched every item is left
     * as it is. The filter runs asynchronously: the notify below fires before the reset arrives,
     * and publishResults notifies again once it does.
     */
    public void resetFilter() {
        if (this.filteredItems != null && this.allItems != null && this.filteredItems.size() != this.allItems.size()) {
            getFilter().filter("*");
            notifyDataSetChanged();
        }
    }

    @Override
    public abstract int getItemCount();

    /**
     * Backs the visible rows; positions passed to the item notify calls refer to this list.
     */
    public final List<T> filteredItems = new ArrayList<>();
    /**
     * Wrapped as synchronized because performFiltering reads it on the filter's worker thread.
     */
    public final List<T> allItems = Collections.synchronizedList(new ArrayList<T>());
    public Context context;
    public VaultRecycleViewAdapterConfig adapterConfig;
}
