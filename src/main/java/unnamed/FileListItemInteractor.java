package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.ProgressCancelListener;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.material.AbstractVaultFragment;
import com.telvobex.mobility.v2.view.material.BrowseableListItemInteractor;
import com.telvobex.mobility.v2.view.material.OnListFragmentInteractionListener;
import com.telvobex.mobility.v2.view.material.VZFilesDirNavFragment;
import com.telvobex.mobility.v2.view.material.VaultRecycleViewAdapterConfig;

import java.util.List;

/**
 * Navigation for the file tabs: each folder gets a VZFilesDirNavFragment page, and a tapped file
 * is downloaded, decrypted and previewed.
 */
public class FileListItemInteractor extends BrowseableListItemInteractor<VZFile> {

    public ProgressDialog progressDialog;
    public AlertDialog errorDialog;

    public FileListItemInteractor(Activity activity, ViewPager viewPager, VaultRecycleViewAdapterConfig config) {
        super(activity, viewPager, config);
    }

    public FileListItemInteractor(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<FileListItemInteractor> CREATOR = new Parcelable.Creator<FileListItemInteractor>() {
        @Override
        public FileListItemInteractor createFromParcel(Parcel in) {
            return new FileListItemInteractor(in);
        }

        @Override
        public FileListItemInteractor[] newArray(int size) {
            return new FileListItemInteractor[size];
        }
    };

    /**
     * The page gets its own copy of the config, as in SharesListItemInteractor.
     */
    @Override
    public AbstractVaultFragment createFragment(VZFile item) {
        VaultRecycleViewAdapterConfig newConfig;
        try {
            newConfig = (VaultRecycleViewAdapterConfig) config.clone();
        } catch (CloneNotSupportedException e) {
            newConfig = config;
        }
        VZFilesDirNavFragment fragment = new VZFilesDirNavFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(VZListItem.class.getSimpleName(), item);
        arguments.putParcelable(OnListFragmentInteractionListener.class.getSimpleName(), this);
        arguments.putParcelable(VaultRecycleViewAdapterConfig.class.getSimpleName(), newConfig);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * A child is an item listed on the page of the parent. The root pages of the tabs list items
     * from many folders, so the page is asked rather than the item's path.
     */
    @Override
    public boolean isChildOf(VZFile child, VZFile parent) {
        int idx = items.indexOf(parent);
        if (idx < 0 || fragments.get(idx).getVaultRecyclerViewAdapter() == null) {
            return false;
        }
        List<VZFile> listed = fragments.get(idx).getVaultRecyclerViewAdapter().getItems();
        return listed.contains(child);
    }

    @Override
    public boolean isCurrentPageRoot(VZFile item) {
        return item.isRootDir();
    }

    /**
     * Opening needs the latest version here already, or a policy that allows downloads. The
     * download shows its progress and can be cancelled.
     */
    @Override
    public void handleLeafNode(VZFile item) {
        if (!VZUtilities.latestVersionAvailableLocally(item) && !VZUIPolicyManager.getInstance().downloadAllowed()) {
            errorDialog = VZControlHelper.showOkDialog(activity, activity.getString(R.string.error_sorry_for_inconvenience),
                    activity.getString(R.string.error_permission_denied), null);
            return;
        }
        ExceptionHandlerHolder callback = new ExceptionHandlerHolder(this, item);
        VZAbstractSyncableCancellableTask task = VZAppContext.getInstance().getClient().openFile(item, -1, callback, callback, callback);
        progressDialog = VZControlHelper.showFiniteProgressDialog(activity, activity.getString(R.string.alert_loading),
                new ProgressCancelListener(this, task));
    }
}
