/*
 * Backs a list of notifications. It inflates a row for each position and fills in the message and
 * a date formatted with the selected locale. Rows with a timestamp later than the last-seen time
 * are set semi-bold, and the rest regular. The last-seen time is read once in the constructor and
 * is not refreshed by setData, which refills the same list object in place.
 */
package com.telvobex.mobility.v2.view.vault;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.v2.client.model.VZNotificationList;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZNotification;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

public class VZNotificationAdapter extends BaseAdapter
{
    public Context context;
    /**
     * This default is replaced by the constructor's argument; because setData clears and refills
     * that object, the caller's list changes too.
     */
    public VZNotificationList notifications = new VZNotificationList();
    public int layoutResId;
    //Capture the latest read notification timestamp.
    public long lastSeenTimestamp;

    
    public VZNotificationAdapter(Context context, int layoutResId, VZNotificationList notifications) {
    	 this.context = context;
         this.layoutResId = layoutResId;
         this.notifications = notifications;
         // Read once here; rows compare against this value until something reassigns the field.
         lastSeenTimestamp = VZUtilities.getNotificationLastSeenTimestamp(context);
         
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View resultView, ViewGroup parent) {
    	VZNotification notification = notifications.get(position);
    	
        // inflate the layout
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled view passed in is not reused; each call inflates a new row with no parent.
        resultView = inflater.inflate(layoutResId, null);
        // setting holder tag
        NotificationHolder holder = new NotificationHolder();
        // sets initial values to controls
        RelativeLayout notificationListItem = (RelativeLayout) resultView.findViewById(R.id.notificationListItem);
        ImageView itemIcon = (ImageView) resultView.findViewById(R.id.imageIcon);
        holder.nameText = (TextView) resultView.findViewById(R.id.txtName);
        holder.dateText = (TextView) resultView.findViewById(R.id.txtDate);
        resultView.setTag(holder);

        holder.nameText.setText(notification.getNotificationMessage());

        VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
        if(uiManager != null) {
            LocaleManager uiLocaleMgr = uiManager.getLocaleManager();
            // The date text is set only when both the UI manager and its locale manager exist;
            // otherwise it keeps the layout's text.
            if(uiLocaleMgr != null)
                holder.dateText.setText(VZDateUtils.millis2DateString(notification.getTimestamp(),uiLocaleMgr.getSelectedLocale()));
        }

        // The comparison is strict: with a last-seen time of 1000, a notification at 1000 is shown
        // as read (regular) and one at 1001 as unread (semi-bold).
        if(notification.getTimestamp() > lastSeenTimestamp){	//Not Read notification.
        	holder.nameText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
            holder.dateText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
        }
        else {	//Read notification.
        	holder.nameText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
            holder.dateText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        }

        return resultView;
    }

    // sets data on the arrayList resource
    public void setData(VZNotificationList items){
    	// A null argument keeps the current data and triggers no notification.
    	if(items != null){
    	  this.notifications.clear(); // Clear the arrayList from old data
    	  this.notifications.addAll(items);
    	  // Both change and invalidation are signalled after the refill.
    	  notifyDataSetChanged();
    	  notifyDataSetInvalidated();
    	}
    }

    // item holder attached to each resultView
    public class NotificationHolder {
        /**
         * Together with dateText, set as the row view's tag by getView.
         */
        public TextView nameText;
        public TextView dateText;
    }
}
