/*
 * Feeds the drawer list: each row is inflated from drawer_list_item and filled from a
 * DrawerMenuModel, with the section header, dividers, highlight and notification badge chosen by
 * row position. Positions are compared with the ordinals of DrawerItemFragmentTypeEnum, so rows
 * are expected in enum order: vault, notification, profile, settings. The selected row is kept in
 * selection. When the context is a SplitScreen, selecting the vault row is ignored and that row is
 * never highlighted.
 */
package com.telvobex.mobility.v2.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZStringUtils;

import java.util.List;

/**
 * A custom {@code ArrayAdapter} view for drawer menu item.
 */
public class DrawerMenuAdapter extends ArrayAdapter<DrawerMenuModel>
{
  /**
   * -1 means no row is selected, so no row gets the highlight.
   */
  public int selection = -1;
  public final Context context;

  public static class DrawerItemViewHolder
  {
    public LinearLayout sectionLayout;
    public TextView sectionTitle;
    public TextView title;
    public TextView subtext;
    public ImageView icon;
    public TextView notificationBadge;
    public View topDivider;
    public View bottomDivider;
  }

  /**
   * Sets the required layout to the DrawerMenuAdapter for row item to be displayed.
   */
  public DrawerMenuAdapter(Context context)
  {
    super(context, R.layout.drawer_list_item);
    this.context = context;
  }

  /**
   * Adds each item to menu list.
   * 
   * @param drawerMenuModels DrawerMenuModel object of to be added in to menu list
   */
  public void addAll(List<DrawerMenuModel> drawerMenuModels)
  {
    // Replaces the whole list: earlier items are cleared first, so calling this twice does not
    // duplicate rows.
    clear();
    for (DrawerMenuModel drawerMenuModel : drawerMenuModels)
    {
      add(drawerMenuModel);
    }
  }

  public int getSelection()
  {
    return selection;
  }

  /**
   * Sets the view for view holder objects.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // get the menu model for position
    DrawerMenuModel drawerMenuModel = getItem(position);

    // The incoming convertView is replaced, so each call inflates a new row and builds a new
    // holder. The tag set below is not read back here.
    LayoutInflater mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    // inflate the layout for the view
    convertView = mInflater.inflate(R.layout.drawer_list_item, null);

    // View holder for the rows
    DrawerItemViewHolder holder = new DrawerItemViewHolder();

    // assign local vars of view holder to controls in the row layout
    holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.section);
    holder.sectionTitle = (TextView) convertView.findViewById(R.id.txt_section);
    holder.title = (TextView) convertView.findViewById(R.id.textViewDrawerMenu);
    holder.subtext = (TextView) convertView.findViewById(R.id.subtextViewDrawerMenu);
    holder.icon = (ImageView) convertView.findViewById(R.id.imageViewDrawerMenu);
    holder.topDivider = convertView.findViewById(R.id.divider_view_top);
    holder.bottomDivider = convertView.findViewById(R.id.divider_view_bottom);
    holder.notificationBadge = (TextView) convertView.findViewById(R.id.textViewDrawerNotification);

    // store view holder
    convertView.setTag(holder);

    holder.sectionTitle.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
    // Row 0 (vault) keeps its section header with empty text and row 2 (profile) shows the account
    // header. Rows 1 and 3 hide the header and show the top divider instead.
    if (position == DrawerItemFragmentTypeEnum.VAULT.ordinal())
    {
      holder.sectionTitle.setText(R.string.empty);
    }
    else if (position == DrawerItemFragmentTypeEnum.PROFILE.ordinal())
    {
      holder.sectionTitle.setText(R.string.account_all_caps);
    }
    else
    {
      holder.sectionLayout.setVisibility(View.GONE);
      holder.topDivider.setVisibility(View.VISIBLE);
    }

    // Only the last row, as counted by getCount, shows the bottom divider.
    if (position == getCount() - 1)
    {
      holder.bottomDivider.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.bottomDivider.setVisibility(View.GONE);
    }

    // set font type style to title
    holder.title.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
    holder.subtext.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));
    holder.notificationBadge.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.SEMI_BOLD));

    // assign data to controls in the row and selected row
    holder.title.setText(drawerMenuModel.getName());
    holder.title.setContentDescription(drawerMenuModel.getName());

    holder.icon.setImageResource(VZIconFactory.getInstance().getMenuIcon(drawerMenuModel.getId()));

    boolean isSplitVault = false;
    // In split screen the vault row is not highlighted even if selection points to it.
    if (position == DrawerItemFragmentTypeEnum.VAULT.ordinal() && context instanceof SplitScreen)
    {
      isSplitVault = true;
    }

    // The highlight swaps the background, turns the title and subtext white and uses the
    // highlighted icon for the item's id.
    if (position == selection && isSplitVault == false)
    {
      convertView.setBackgroundResource(R.color.drawer_row_selection);
      if (holder.title != null)
        holder.title.setTextColor(ContextCompat.getColor(context, android.R.color.white));
      if (holder.subtext != null)
        holder.subtext.setTextColor(ContextCompat.getColor(context, android.R.color.white));
      holder.icon.setImageResource(VZIconFactory.getInstance().getHighLightedMenuIcon(drawerMenuModel.getId()));
    }

    // Subtext is handled only for the profile row. A null or empty subtext hides the view so no
    // blank gap is left.
    if (position == DrawerItemFragmentTypeEnum.PROFILE.ordinal())
    {
      String subString = drawerMenuModel.getSubtext();
      if (VZStringUtils.isNullOrEmpty(subString)) // If string is empty then don't add the gap
      {
        holder.subtext.setVisibility(View.GONE);
      }
      else
      {
        holder.subtext.setVisibility(View.VISIBLE);
        holder.subtext.setText(subString);
      }
    }

    // Get notification count
    if (position == DrawerItemFragmentTypeEnum.NOTIFICATION.ordinal())
    {
      // Counts pending notifications from the client on every getView call for the notification
      // row. A count of zero or below hides the badge.
      int notificationCount = VZAppContext.getInstance().getClient()
          .getNotificationCount(VZNotification.STATUS.PENDING.ordinal());

      if (notificationCount > 0)
      {
        holder.notificationBadge.setVisibility(View.VISIBLE);
        holder.notificationBadge.setText(String.valueOf(notificationCount));
      }
      else
      {
        holder.notificationBadge.setVisibility(View.GONE);
      }
    }

    return convertView;
  }

  public void setSelection(int selection)
  {
    boolean isSplitVault = false;
    // vault space fragment
    if (selection == DrawerItemFragmentTypeEnum.VAULT.ordinal() && context instanceof SplitScreen)
    {
      isSplitVault = true;
    }
    if (isSplitVault == true)
    {
      return;
    }
    this.selection = selection;
  }
}
