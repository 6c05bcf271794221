/*
 * Backs a searchable list of users, admin groups and distribution groups. It keeps a full list and
 * a filtered list; getCount, getItem and getView read the filtered one. The filter matches the
 * typed text case-insensitively against each entry's name and drops users already present in the
 * linked participant adapter; its results replace the filtered list and trigger a redraw. setData
 * resets both lists to the same new contents.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.model.DistributionGroup;
import com.telvobex.mobility.v2.client.model.Group;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZListItem;

import java.util.ArrayList;

public class UserGroupAdapter extends ArrayAdapter<VZListItem> {
    public Context context;
    /**
     * The entries currently shown. The superclass is built without objects, so getCount and
     * getItem are overridden to read this list instead.
     */
    public ArrayList<VZListItem> filteredItems;
    /**
     * The full set the filter searches; only setData changes it after construction.
     */
    public ArrayList<VZListItem> allItems = new ArrayList<>();
    /**
     * Created lazily by getFilter on first use and reused after that.
     */
    public UserGroupFilter filter = null;
    public int itemLayout;
    /**
     * Used by the filter to hide users already added as participants; when it is null, no user is
     * hidden.
     */
    public ParticipantListAdapter participantAdapter;

    public UserGroupAdapter(Context context, int itemLayout, ArrayList<VZListItem> items, ParticipantListAdapter participantAdapter) {
        super(context, itemLayout);
        this.context = context;
        this.itemLayout = itemLayout;
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
        allItems.addAll(items);
        this.participantAdapter = participantAdapter;
    }

    @Override
    public int getCount() {
        return filteredItems != null ? filteredItems.size() : 0;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new UserGroupFilter();
        }
        return filter;
    }

    @Override
    public VZListItem getItem(int position) {
        return filteredItems != null ? filteredItems.get(position) : null;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {

        UserGroupViewHolder holder = null;

        // A row is inflated only when the list offers no recycled row; a recycled row brings its
        // holder back through its tag.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(itemLayout, null);

            holder = new UserGroupViewHolder();
            holder.nameView = (TextView) row.findViewById(R.id.userOrGroupTextView);

        } else {
            holder = (UserGroupViewHolder) row.getTag();
        }
        VZListItem item = getItem(position);

        if (item != null) {
            String strName = "";
            // A group shows its name followed by the admin string in parentheses, while users and
            // distribution groups show their plain names. An entry of any other type shows an
            // empty name.
            if (item instanceof User) {
                User cachedUser = (User) item;
                strName = cachedUser.getName();

            } else if (item instanceof Group) {
                Group group = (Group) item;
                strName = group.getGroupName() + " (" + context.getString(R.string.admin) + ")";
            } else if (item instanceof DistributionGroup) {
                DistributionGroup group = (DistributionGroup) item;
                strName = group.getDistributionGroupName();
            }
            holder.nameView.setText(strName);
        }

        row.setTag(holder);

        return row;
    }

    public void setData(ArrayList<VZListItem> items) {
        // Both lists are refilled in place rather than replaced, so the filter and the views keep
        // working with the same list objects.
        filteredItems.clear();
        filteredItems.addAll(items);

        allItems.clear();
        allItems.addAll(items);

        notifyDataSetChanged();
    }


    // -----------------------------------------------------------------------
    // Filter Class
    // -----------------------------------------------------------------------
    public class UserGroupFilter extends Filter {

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs on the Filter's worker thread, so the loop iterates over a
            // copy of allItems and not the list that setData may refill.
            ArrayList<VZListItem> itemsSnapshot = new ArrayList<>(UserGroupAdapter.this.allItems);

            String query = null;
            if (constraint != null) {
                query = constraint.toString().toLowerCase();
            }

            FilterResults result = new FilterResults();
            if (VZStringUtils.isNullOrEmpty(query)) {
                // With no query, the result is allItems itself, and publishResults copies it into
                // filteredItems.
                result.values = UserGroupAdapter.this.allItems;
                result.count = UserGroupAdapter.this.allItems.size();
            } else {
                ArrayList<VZListItem> newFilteredItems = new ArrayList<>();
                for (final VZListItem item : itemsSnapshot) {
                    try {
                        String name = "";
                        boolean alreadyParticipant = false;

                        if (item instanceof User) {
                            User user = (User) item;
                            name = user.getName();
                            // Search in current participants list to avoid repetition
                            Participant participant = new Participant();
                            participant.setUid(user.getUserId());

                            if (participantAdapter != null && participantAdapter.contains(participant)) {
                                alreadyParticipant = true;
                            }

                        } else if (item instanceof Group) {
                            Group group = (Group) item;
                            name = group.getGroupName();
                        } else if (item instanceof DistributionGroup) {
                            DistributionGroup group = (DistributionGroup) item;
                            name = group.getDistributionGroupName();
                        }
                        // Example: the query "An" becomes "an", so a user named "Joanna" matches
                        // unless already a participant. An entry of another type keeps name "" and
                        // never matches a non-empty query.
                        if (!alreadyParticipant && name.toLowerCase().contains(query)) {
                            newFilteredItems.add(item);
                        }
                    } catch (Exception ex) {
                        // An exception from one entry is printed and that entry is left out, while
                        // the loop goes on with the rest.
                        ex.printStackTrace();
                    }
                }

                result.values = newFilteredItems;
                result.count = newFilteredItems.size();
            }
            return result;
        }


        @SuppressWarnings("unchecked")
        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. filteredItems is cleared first, so a result with count 0
            // leaves the list empty.
            filteredItems.clear();
            if (results.count > 0) {
                ArrayList<VZListItem> filtered = (ArrayList<VZListItem>) results.values;
                for (VZListItem item : filtered) {
                    filteredItems.add(item);
                }
            }

            notifyDataSetChanged();
        }
    }

    public class UserGroupViewHolder {
        public TextView nameView;
    }
}
