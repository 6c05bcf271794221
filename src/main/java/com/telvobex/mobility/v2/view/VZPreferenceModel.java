/*
 * Holds the data for one row shown by VZPreferenceAdapter: the PREFERENCE_TYPE picks which row
 * group the adapter shows, and with it which of the other fields are read. Fields are public and
 * also reachable through getters and setters that store values as given, without checks. Defaults
 * mark unset values: Integer.MIN_VALUE for no image, 0 for keeping the layout background, and
 * TEXTVIEW_IMAGEVIEW as the type. During seek bar drags the adapter writes progress and the sub
 * content name back into the model.
 */
package com.telvobex.mobility.v2.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.view.VZPreferenceAdapter.OnProgressChangeTextListener;

import java.util.HashMap;
import java.util.Map;

public class VZPreferenceModel {
    /**
     * Each constant selects one branch in VZPreferenceAdapter.getView; a constant added without a
     * matching branch fills no row group.
     */
    public static enum PREFERENCE_TYPE {
        SEEKBAR, TOGGLE, TEXTVIEW_IMAGEVIEW, PROGRESSBAR, TEXTVIEW_PROGRESSBAR, VERSION_DETAILS, IMAGEVIEW_TEXTVIEW, TEXTVIEW_IMAGEVIEWS,TEXTVIEW_LINK,TEXTVIEW_TEXTVIEW, IMAGEVIEW_TEXTVIEW_TEXTVIEW, CONTAINER_VIEW, 
    }

    public String sectionName = "";
    public String footerText = "";

    public PREFERENCE_TYPE preferenceType = PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW;

    public String contentName = "";
    public String subContentName = "";
    /**
     * Integer.MIN_VALUE makes the adapter hide the image instead of loading a resource.
     */
    public int imageResourceId = Integer.MIN_VALUE;
    /**
     * Two slots read and written through the indexed image id accessors; any index other than 0 or
     * 1 throws ArrayIndexOutOfBoundsException. The adapter reads only the single imageResourceId.
     */
    public int[] imageResourceIds ={Integer.MIN_VALUE, Integer.MIN_VALUE};
    /**
     * 0 means the adapter leaves the row's background as the layout defines it.
     */
    public int layoutBackgroundResourceId = 0;
    
    /**
     * Listeners keyed by adapter row position and read back with that same position.
     */
    public Map<Integer,View.OnClickListener> onClickListeners = new HashMap<Integer,View.OnClickListener>();
    
    public String versionModifiedBy = "";
    public String versionModifiedOn = "";
    public String versionSize = "";

    public OnCheckedChangeListener checkedChangeListener;
    public boolean checked = false;

    /**
     * Shared by seek bar and progress bar rows; the adapter overwrites it when a user drag passes
     * through the listener.
     */
    public int progress = 0;
	/**
	 * Only formatted into the seek bar's end labels; progress is not checked against these bounds
	 * here.
	 */
	public long seekBarMinProgress = 0;
	public long seekBarMaxProgress = 0;
    public OnProgressChangeTextListener progressChangeTextListener;

    /**
     * Makes the adapter disable toggle, seek bar and container clicks for this row.
     */
    public boolean readOnly = false;
    /**
     * The adapter moves this view into the row's container, detaching it from any earlier parent
     * first.
     */
    public View childView;

    /**
     * Only a Participant instance makes TEXTVIEW_IMAGEVIEWS rows wire their icons.
     */
    public VZListItem vzItem;
    
    public View getChildView() {
        return childView;
    }

    public String getContentName() {
        return contentName;
    }

    public String getFooterText() {
        return footerText;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getLayoutBackgroundResourceId() {
        return layoutBackgroundResourceId;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }
    
    /**
     * Returns null when no listener was stored for this position.
     */
    public OnClickListener getOnClickListener(int position) {
        return onClickListeners.get(position);
    }

    public OnProgressChangeTextListener getOnProgressChangeTextListener() {
        return progressChangeTextListener;
    }

    public PREFERENCE_TYPE getPreferenceType() {
        return preferenceType;
    }

    public int getProgress() {
        return progress;
    }

    public String getSectionName() {
        return sectionName;
    }

    public long getSeekBarMaxProgress() {
        return seekBarMaxProgress;
    }

    public long getSeekBarMinProgress() {
        return seekBarMinProgress;
    }

    public String getSubContentName() {
        return subContentName;
    }

    public VZListItem getVZItem() {
        return vzItem;
    }
    public String getVersionModifiedBy() {
        return versionModifiedBy;
    }

    public String getVersionModifiedOn() {
        return versionModifiedOn;
    }

    public String getVersionSize() {
        return versionSize;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setChildView(final View childView) {
        this.childView = childView;
    }

    public void setContentName(final String contentName) {
        this.contentName = contentName;
    }

    public void setFooterText(final String footerText) {
        this.footerText = footerText;
    }

    public void setImageResourceId(final int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public void setLayoutBackgroundResourceId(final int layoutBackgroundResourceId) {
        this.layoutBackgroundResourceId = layoutBackgroundResourceId;
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
    
    /**
     * A second call with the same position replaces the earlier listener.
     */
    public void setOnClickListener(int position, final OnClickListener onClickListener) {
        this.onClickListeners.put(position, onClickListener);
    }

    public void setOnProgressChangeTextListener(final OnProgressChangeTextListener progressChangeTextListener) {
        this.progressChangeTextListener = progressChangeTextListener;
    }

    public void setPreferenceType(final PREFERENCE_TYPE preferenceType) {
        this.preferenceType = preferenceType;
    }

    public void setProgress(final int progress) {
        this.progress = progress;
    }

    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setSectionName(final String sectionName) {
        this.sectionName = sectionName;
    }

    public void setSeekBarMaxProgress(final long seekBarMaxProgress) {
        this.seekBarMaxProgress = seekBarMaxProgress;
    }

    public void setSeekBarMinProgress(final long seekBarMinProgress) {
        this.seekBarMinProgress = seekBarMinProgress;
    }

    public void setSubContentName(final String subContentName) {
        this.subContentName = subContentName;
    }

    public void setVZItem(final VZListItem vzItem) {
        this.vzItem = vzItem;
    }
    public void setVersionModifiedBy(final String versionModifiedBy) {
        this.versionModifiedBy = versionModifiedBy;
    }

    public void setVersionModifiedOn(final String versionModifiedOn) {
        this.versionModifiedOn = versionModifiedOn;
    }

    public void setVersionSize(final String versionSize) {
        this.versionSize = versionSize;
    }

    public int getImageResourceId(int index) {
        return imageResourceIds[index];
    }
    
    public void setImageResourceId(int index, int imageResourceId) {
        this.imageResourceIds[index] = imageResourceId;
    }
}
