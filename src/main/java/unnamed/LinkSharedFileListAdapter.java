/*
 * Binds each LinkSharedFile in the base class's filteredItems to a file-row holder whose layout
 * comes from the adapter config. VaultListAdapter supplies context, adapterConfig and
 * filteredItems, and this class only reads them. Each bind hides the section letter, favourite
 * overlay and popup button, fills in the icon, name, device and "shared on" date, and sends a row
 * tap with its file to the config's interaction listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.material.VZFileViewHolder;
import com.telvobex.mobility.v2.view.material.VaultRecycleViewAdapterConfig;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.List;

/**
 * Rows of the files inside one link share, bound as the legacy IndexedLinkShareAdapter binds them.
 * They have no more button.
 */
public class LinkSharedFileListAdapter extends VaultListAdapter<LinkSharedFile, LinkSharedFileListAdapter.ViewHolder> {

    /**
     * A shared file row has the views of a file row.
     */
    public static class ViewHolder extends VZFileViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public LinkSharedFileListAdapter(Context context, VaultRecycleViewAdapterConfig config, List<LinkSharedFile> items) {
        super(context, config, items);
    }

    /**
     * The alias, else the file name.
     */
    @Override
    public String getDisplayName(LinkSharedFile item) {
        // A null or empty alias falls back to the filename: alias "" with filename "a.txt" shows
        // "a.txt".
        return VZStringUtils.isNullOrEmpty(item.getAliasName()) ? item.getFilename() : item.getAliasName();
    }

    @Override
    public int getItemCount() {
        // Positions given to onBindViewHolder index filteredItems, so the count must come from the
        // same list.
        return filteredItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attach leaves adding the row to the RecyclerView, while parent still
        // supplies its layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(adapterConfig.getLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LinkSharedFile file = filteredItems.get(position);
        holder.txtSection.setVisibility(View.GONE);
        holder.iconImage.setImageResource(VZIconFactory.getInstance().getIconImageForMetadata(file));
        holder.nameText.setText(getDisplayName(file));
        // Folders are set semi-bold and files regular, so a recycled holder never keeps the
        // previous row's weight.
        holder.nameText.setTypeface(VZTypefaces.getInstance().getTypeface(file.isDir() ? VZTypefaces.VZTypefaceStyle.SEMI_BOLD : VZTypefaces.VZTypefaceStyle.REGULAR));
        // A null or empty device name shows the "unknown" string instead.
        holder.deviceText.setText(VZStringUtils.isNullOrEmpty(file.getDeviceName()) ? context.getString(R.string.unknown) : file.getDeviceName());

        VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
        // Without a UI manager or locale manager no date is formatted, and dateText is not set on
        // this bind.
        if (uiManager != null && uiManager.getLocaleManager() != null) {
            // The creation time is formatted as a short date in the selected locale and put into
            // the dynamic_shared_on format string.
            holder.dateText.setText(String.format(context.getString(R.string.dynamic_shared_on),
                    VZDateUtils.epoch2DateShortString(file.getCreationTime(), uiManager.getLocaleManager().getSelectedLocale())));
        }
        holder.favOverlayImage.setVisibility(View.GONE);
        holder.popupButton.setVisibility(View.GONE);

        // A new listener is set on each bind, so a recycled row reports its current file, which is
        // captured through the final local.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterConfig.getOnListFragmentInteractionListener().onListFragmentInteraction(file);
            }
        });
    }
}
