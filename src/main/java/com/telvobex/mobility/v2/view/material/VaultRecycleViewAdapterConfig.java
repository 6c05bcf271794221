/*
 * Holds the settings a recycler view adapter reads: the tab, the data provider, the layout and
 * column count, which buttons show, the listeners, hidden-file support and what to show for an
 * empty list. Callers either pass every value to the constructor or change the public fields and
 * setters afterwards. clone returns a copy that still shares the provider and listener objects
 * with the original. writeToParcel and the Parcel constructor carry the values through a Parcel,
 * so both must handle the same fields in the same order.
 */
package com.telvobex.mobility.v2.view.material;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.view.DataProvider;

/**
 * A mutable configuration class of properties used by a recycler view adapter.
 * <p/>
 * NOTE: Mutability means:
 * <p/>
 * **** this class IS NOT ThreadSafe ****
 */
public class VaultRecycleViewAdapterConfig<T> implements Parcelable, Cloneable {

    /**
     * Lets the platform rebuild a config through the Parcel constructor and create arrays of
     * configs.
     */
    public static final Parcelable.Creator<VaultRecycleViewAdapterConfig> CREATOR = new Parcelable.Creator() {
        @Override
        public Object[] newArray(int size) {
            return new VaultRecycleViewAdapterConfig[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return new VaultRecycleViewAdapterConfig(source);
        }
    };

    /**
     * tabId, layout and columnCnt are boxed Integers, but writeToParcel writes them with writeInt.
     * They must be non-null before the config is parcelled, or unboxing throws a
     * NullPointerException.
     */
    public Integer tabId;
    public DataProvider<T> provider;
    public Integer layout;
    public Integer columnCnt;
    public boolean indexingEnabled = true;
    public boolean showMoreBtn = false;
    public boolean showAddBtn = false;
    public boolean fromThirdParty = false;
    public OnListFragmentInteractionListener<T> onListFragmentInteractionListener;
    /**
     * The two button click listeners are not written to the Parcel, so a config rebuilt from a
     * Parcel has them null until they are set again.
     */
    public View.OnClickListener onMoreBtnOnClickListener;
    public View.OnClickListener onAddBtnOnClickListener;
    public boolean hiddenFileSupport;
    /**
     * This label is resolved from a string resource each time an object is created, so
     * VZAppContext must already hold a context. The label and the icon below are the fallbacks the
     * constructor and setters keep when they get an empty label or a non-positive id.
     */
    public String emptyListLabel = VZAppContext.getInstance().getContext().getString(R.string.no_files_folders);
    public int emptyListIconResId = R.drawable.directory_icon;


    /**
     * Assigns every value except fromThirdParty, which stays false, and the two button listeners,
     * which stay null. For example, passing null for emptyListLabel and 0 for emptyListIconResId
     * leaves the default label and directory icon in place.
     */
    public VaultRecycleViewAdapterConfig(Integer tabId, DataProvider<T> provider, Integer layout,
                                         Integer columnCnt, boolean indexingEnabled, boolean showMoreBtn,
                                         boolean showAddBtn, OnListFragmentInteractionListener<T> onListFragmentInteractionListener,
                                         boolean hiddenFileSupport, String emptyListLabel, int emptyListIconResId) {
        this.tabId = tabId;
        this.provider = provider;
        this.layout = layout;
        this.columnCnt = columnCnt;
        this.indexingEnabled = indexingEnabled;
        this.showMoreBtn = showMoreBtn;
        this.showAddBtn = showAddBtn;
        this.onListFragmentInteractionListener = onListFragmentInteractionListener;
        this.hiddenFileSupport = hiddenFileSupport;
        if (!VZStringUtils.isNullOrEmpty(emptyListLabel)) {
            this.emptyListLabel = emptyListLabel;
        }
        if (emptyListIconResId > 0) {
            this.emptyListIconResId = emptyListIconResId;
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and turns each int back
     * into a boolean, with 1 meaning true. Field initializers still run first, so the default
     * label is resolved here as well and then overwritten by the stored string.
     */
    public VaultRecycleViewAdapterConfig(Parcel in) {
        this.tabId = in.readInt();
        // The provider and the item listener must be Parcelable objects, because they are read
        // with the class loader of their declared types.
        this.provider = (DataProvider) in.readParcelable(DataProvider.class.getClassLoader());
        this.layout = in.readInt();
        this.columnCnt = in.readInt();
        this.indexingEnabled = in.readInt() == 1;
        this.showMoreBtn = in.readInt() == 1;
        this.showAddBtn = in.readInt() == 1;
        this.onListFragmentInteractionListener = (OnListFragmentInteractionListener) in.readParcelable(OnListFragmentInteractionListener.class
                .getClassLoader());
        this.hiddenFileSupport = in.readInt() == 1;
        this.fromThirdParty = in.readInt() == 1;
        this.emptyListLabel = in.readString();
        this.emptyListIconResId = in.readInt();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already makes a field-by-field copy, and the setters below assign the same
        // references again. As a result the provider and listeners are shared between original and
        // clone, not duplicated. The label and icon setters skip empty or non-positive values, so
        // in that case those fields keep what super.clone copied.
        VaultRecycleViewAdapterConfig<T> clone = (VaultRecycleViewAdapterConfig<T>) super.clone();
        clone.setTabId(this.tabId);
        clone.setProvider(this.provider);
        clone.setLayout(this.layout);
        clone.setColumnCnt(this.columnCnt);
        clone.setIndexingEnabled(this.indexingEnabled);
        clone.setShowMoreBtn(this.showMoreBtn);
        clone.setShowAddBtn(this.showAddBtn);
        clone.setOnListFragmentInteractionListener(this.onListFragmentInteractionListener);
        clone.setOnAddBtnOnClickListener(this.onAddBtnOnClickListener);
        clone.setOnMoreBtnOnClickListener(this.onMoreBtnOnClickListener);
        clone.setHiddenFileSupport(this.hiddenFileSupport);
        clone.setIsFromThirdParty(this.fromThirdParty);
        clone.setEmptyListLabel(this.emptyListLabel);
        clone.setEmptyListIconResId(this.emptyListIconResId);
        return clone;
    }

    public Integer getColumnCnt() {
        return columnCnt;
    }

    public int getEmptyListIconResId() {
        return emptyListIconResId;
    }

    public String getEmptyListLabel() {
        return emptyListLabel;
    }

    public Integer getLayout() {
        return layout;
    }

    public View.OnClickListener getOnAddBtnOnClickListener() {
        return onAddBtnOnClickListener;
    }

    public OnListFragmentInteractionListener<T> getOnListFragmentInteractionListener() {
        return onListFragmentInteractionListener;
    }

    public View.OnClickListener getOnMoreBtnOnClickListener() {
        return onMoreBtnOnClickListener;
    }

    public DataProvider<T> getProvider() {
        return provider;
    }

    public Integer getTabId() {
        return tabId;
    }

    public boolean isFromThirdParty() {
        return fromThirdParty;
    }

    public boolean isHiddenFileSupport() {
        return hiddenFileSupport;
    }

    public boolean isIndexingEnabled() {
        return indexingEnabled;
    }

    public boolean isShowAddBtn() {
        return showAddBtn;
    }

    public boolean isShowMoreBtn() {
        return showMoreBtn;
    }

    public void setColumnCnt(Integer columnCnt) {
        this.columnCnt = columnCnt;
    }

    /**
     * Ignores zero and negative ids and keeps the current icon, so this setter cannot clear the
     * icon to 0.
     */
    public void setEmptyListIconResId(int emptyListIconResId) {
        if (emptyListIconResId > 0) {
            this.emptyListIconResId = emptyListIconResId;
        }
    }

    /**
     * Ignores null or empty strings and keeps the current label, so this setter cannot clear the
     * label.
     */
    public void setEmptyListLabel(String emptyListLabel) {
        if (!VZStringUtils.isNullOrEmpty(emptyListLabel)) {
            this.emptyListLabel = emptyListLabel;
        }
    }

    public void setHiddenFileSupport(boolean hiddenFileSupport) {
        this.hiddenFileSupport = hiddenFileSupport;
    }

    public void setIndexingEnabled(boolean indexingEnabled) {
        this.indexingEnabled = indexingEnabled;
    }

    public void setIsFromThirdParty(boolean thirdParty) {
        this.fromThirdParty = thirdParty;
    }

    public void setLayout(Integer layout) {
        this.layout = layout;
    }

    public void setOnAddBtnOnClickListener(View.OnClickListener onAddBtnOnClickListener) {
        this.onAddBtnOnClickListener = onAddBtnOnClickListener;
    }

    public void setOnListFragmentInteractionListener(OnListFragmentInteractionListener<T> onListFragmentInteractionListener) {
        this.onListFragmentInteractionListener = onListFragmentInteractionListener;
    }

    public void setOnMoreBtnOnClickListener(View.OnClickListener onMoreBtnOnClickListener) {
        this.onMoreBtnOnClickListener = onMoreBtnOnClickListener;
    }

    public void setProvider(DataProvider<T> provider) {
        this.provider = provider;
    }

    public void setShowAddBtn(boolean showAddBtn) {
        this.showAddBtn = showAddBtn;
    }

    public void setShowMoreBtn(boolean showMoreBtn) {
        this.showMoreBtn = showMoreBtn;
    }

    public void setTabId(Integer tabId) {
        this.tabId = tabId;
    }

    @Override
    public int describeContents() {
        // Reports that the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format shared with the Parcel constructor, so adding or
        // moving a field needs the same change there. Booleans are written as 1 or 0.
        dest.writeInt(this.tabId);
        dest.writeParcelable(this.provider, flags);
        dest.writeInt(this.layout);
        dest.writeInt(this.columnCnt);
        dest.writeInt(this.indexingEnabled ? 1 : 0);
        dest.writeInt(this.showMoreBtn ? 1 : 0);
        dest.writeInt(this.showAddBtn ? 1 : 0);
        dest.writeParcelable(this.onListFragmentInteractionListener, flags);
        dest.writeInt(this.hiddenFileSupport ? 1 : 0);
        dest.writeInt(this.fromThirdParty ? 1 : 0);
        dest.writeString(this.emptyListLabel);
        dest.writeInt(this.emptyListIconResId);
    }
}
