/*
 * Plain holder of view references for one vault list row, grouping its text views, icons, action
 * buttons, divider and content layout in public fields with no behavior of its own.
 */
package com.telvobex.mobility.v2.view.vault;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder
{
  public TextView txtSection;
  public TextView txtItemDate;
  public TextView txtItemDevInfo;
  public TextView txtItemName;
  public ImageView imgFavOverlay;
  public ImageButton imgOpenPopUp;
  public ImageButton imgRestore;
  public ImageView imgIcon;
  public View dividerView;
  public RelativeLayout contentLayout;
}
