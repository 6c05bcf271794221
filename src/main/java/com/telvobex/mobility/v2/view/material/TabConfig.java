/*
 * Parcelable holder for a tab's three Android resource ids: its title string and its active and
 * inactive drawables. The Parcel constructor reads the ints in the same order writeToParcel writes
 * them: name, active, inactive.
 */
package com.telvobex.mobility.v2.view.material;

import android.os.Parcel;
import android.os.Parcelable;

public class TabConfig implements Parcelable {

	public int	tabNameResource;
	public int tabActivedDrawableResource;
	public int tabDeactivedDrawableResource;

	public TabConfig(int tabNameResource, int tabActivedDrawableResource, int tabDeactivedDrawableResource) {
		this.tabNameResource = tabNameResource;
		this.tabActivedDrawableResource = tabActivedDrawableResource;
		this.tabDeactivedDrawableResource = tabDeactivedDrawableResource;
	}

    /**
     * The read order must match writeToParcel, or the values land in the wrong fields.
     */
    public TabConfig(Parcel in) {
        tabNameResource = in.readInt();
        tabActivedDrawableResource = in.readInt();
        tabDeactivedDrawableResource = in.readInt();
    }

    public static final Creator<TabConfig> CREATOR = new Creator<TabConfig>() {
        @Override
        public TabConfig createFromParcel(Parcel in) {
            return new TabConfig(in);
        }

        @Override
        public TabConfig[] newArray(int size) {
            return new TabConfig[size];
        }
    };

    public int getTabActivedDrawableResource() {
        return tabActivedDrawableResource;
    }

    public int getTabDeactivedDrawableResource() {
        return tabDeactivedDrawableResource;
    }

    public int getTabNameResource() {
        return tabNameResource;
    }

    public void setTabActivedDrawableResource(int tabActivedDrawableResource) {
        this.tabActivedDrawableResource = tabActivedDrawableResource;
    }

    public void setTabDeactivedDrawableResource(int tabDeactivedDrawableResource) {
        this.tabDeactivedDrawableResource = tabDeactivedDrawableResource;
    }

    public void setTabNameResource(int tabNameResource) {
        this.tabNameResource = tabNameResource;
    }

    /**
     * Returns 0 because only plain ints are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tabNameResource);
        dest.writeInt(tabActivedDrawableResource);
        dest.writeInt(tabDeactivedDrawableResource);
    }
}
