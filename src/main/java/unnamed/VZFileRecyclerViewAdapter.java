package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.material.VZFileViewHolder;
import com.telvobex.mobility.v2.view.material.VaultRecycleViewAdapterConfig;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.List;
import java.util.Locale;

/**
 * File and folder rows of a vault page, bound as the legacy IndexedVZFileAdapter binds them. The
 * row layout, the section letters, the more button and the row tap all come from the config.
 */
public class VZFileRecyclerViewAdapter extends VaultListAdapter<VZFile, VZFileViewHolder> {

    public VZFileRecyclerViewAdapter(Context context, VaultRecycleViewAdapterConfig config, List<VZFile> items) {
        super(context, config, items);
    }

    /**
     * The alias, else the file name. On the workspaces tab a workspace root shows its workspace
     * name.
     */
    @Override
    public String getDisplayName(VZFile file) {
        String name = VZStringUtils.isNullOrEmpty(file.getAliasName()) ? file.getFilename() : file.getAliasName();
        Workspace workspace = file.getWorkspace();
        if (adapterConfig.getTabId() == R.id.tab_workspaces && (file.isRootDir() || file.isCollaborationRoot())
                && workspace != null && !VZStringUtils.isNullOrEmpty(workspace.getWorkspaceName())) {
            name = workspace.getWorkspaceName();
        }
        return name;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public VZFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(adapterConfig.getLayout(), parent, false);
        return new VZFileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VZFileViewHolder holder, int position) {
        final VZFile file = filteredItems.get(position);
        holder.file = file;
        String name = getDisplayName(file);
        VZTypefaces typefaces = VZTypefaces.getInstance();

        // With indexing, the first row of each letter shows the letter.
        String label = VZUtilities.getLabel(name);
        if (adapterConfig.isIndexingEnabled()
                && (position == 0 || !label.equalsIgnoreCase(VZUtilities.getLabel(getDisplayName(filteredItems.get(position - 1)))))) {
            holder.txtSection.setVisibility(View.VISIBLE);
            holder.txtSection.setText(label.toUpperCase(Locale.US));
        } else {
            holder.txtSection.setVisibility(View.GONE);
        }

        holder.iconImage.setImageResource(VZIconFactory.getInstance().getIconImageForMetadata(file));
        holder.nameText.setText(name);
        holder.nameText.setTypeface(typefaces.getTypeface(file.isDir() ? VZTypefaces.VZTypefaceStyle.SEMI_BOLD : VZTypefaces.VZTypefaceStyle.REGULAR));

        // Files show "size, date"; folders and files without a time show no date line.
        holder.dateText.setVisibility(View.GONE);
        VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
        LocaleManager localeManager = uiManager != null ? uiManager.getLocaleManager() : null;
        if (!file.isDir() && file.getLast_modified_time() != 0L && localeManager != null) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(VZFileUtils.humanReadableByteCount(file.getSize()) + ", "
                    + VZDateUtils.epoch2DateShortString(file.getLast_modified_time(), localeManager.getSelectedLocale()));
        }

        // The second line: who modified it on the recent tab, who started the workspace on the
        // workspaces tab, the device elsewhere.
        if (adapterConfig.getTabId() == R.id.tab_recent) {
            String modifiedBy = VZStringUtils.isNullOrEmpty(file.getUsername()) ? "-" : file.getUsername();
            holder.deviceText.setText(String.format(context.getString(R.string.dynamic_modified_by), modifiedBy));
        } else if (adapterConfig.getTabId() == R.id.tab_workspaces && file.getWorkspace() != null) {
            String initiatedBy = file.getWorkspace().getInitiatorName();
            if (VZStringUtils.isNullOrEmpty(initiatedBy)) {
                initiatedBy = context.getString(R.string.dash);
            }
            holder.deviceText.setText(String.format(context.getString(R.string.dynamic_initiated_by), initiatedBy));
        } else {
            holder.deviceText.setText(VZStringUtils.isNullOrEmpty(file.getDevName()) ? context.getString(R.string.unknown) : file.getDevName());
        }

        if (file.isOffline()) {
            holder.favOverlayImage.setVisibility(View.VISIBLE);
            holder.favOverlayImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_offline));
        } else {
            holder.favOverlayImage.setVisibility(View.GONE);
        }

        // DirectoryNavPage's more listener reads the position and the row from these two tags.
        holder.popupButton.setTag(position);
        holder.popupButton.setTag(R.id.imgOpenPopup, holder.rootView);
        holder.popupButton.setOnClickListener(adapterConfig.getOnMoreBtnOnClickListener());
        holder.popupButton.setVisibility(adapterConfig.isShowMoreBtn() ? View.VISIBLE : View.GONE);

        // Hidden files are drawn at half opacity while the user shows hidden files.
        User user = VZAppContext.getInstance().getClient().getUser();
        boolean dimmed = adapterConfig.isHiddenFileSupport() && user != null && user.showHiddenFiles() && file.isFileHidden();
        holder.rootView.setAlpha(dimmed ? 0.5f : 1f);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterConfig.getOnListFragmentInteractionListener().onListFragmentInteraction(file);
            }
        });
    }
}
