package unnamed;

import android.app.Activity;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.AllFilesDataProvider;
import com.telvobex.mobility.v2.view.OfflineDataProvider;
import com.telvobex.mobility.v2.view.RecentFilesDataProvider;
import com.telvobex.mobility.v2.view.SharedWithLinksDataProvider;
import com.telvobex.mobility.v2.view.TrashDataProvider;
import com.telvobex.mobility.v2.view.WorkspaceDataProvider;
import com.telvobex.mobility.v2.view.material.VaultRecycleViewAdapterConfig;

/**
 * Holds the vault activity that was created last, and gives each vault tab the config of its list:
 * data provider, row layout, columns and buttons. Every call builds a new config, because the
 * import screens change the one they get.
 */
public class CurrentActivityHolder {

    public static final CurrentActivityHolder INSTANCE = new CurrentActivityHolder();

    public static Activity activity;

    /**
     * Gives null for an id that is not a vault tab.
     */
    public VaultRecycleViewAdapterConfig getAdapterConfig(int tabId) {
        if (tabId == R.id.tab_recent) {
            return new VaultRecycleViewAdapterConfig(tabId, new RecentFilesDataProvider(), R.layout.all_files_list_item, 1, false, true, true, null, true, null, 0);
        } else if (tabId == R.id.tab_my_vault) {
            return new VaultRecycleViewAdapterConfig(tabId, new AllFilesDataProvider(), R.layout.all_files_list_item, 1, true, true, true, null, true, null, 0);
        } else if (tabId == R.id.tab_links) {
            return new VaultRecycleViewAdapterConfig(tabId, new SharedWithLinksDataProvider(), R.layout.all_files_list_item, 1, true, true, false, null, false, null, 0);
        } else if (tabId == R.id.tab_workspaces) {
            return new VaultRecycleViewAdapterConfig(tabId, new WorkspaceDataProvider(), R.layout.all_files_list_item, 1, true, true, true, null, true, null, 0);
        } else if (tabId == R.id.tab_offline) {
            return new VaultRecycleViewAdapterConfig(tabId, new OfflineDataProvider(), R.layout.all_files_list_item, 1, true, true, false, null, false, null, 0);
        } else if (tabId == R.id.tab_trash) {
            return new VaultRecycleViewAdapterConfig(tabId, new TrashDataProvider(), R.layout.trash_list_item, 1, true, false, false, null, false, null, 0);
        }
        return null;
    }
}
