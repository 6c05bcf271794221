/*
 * Binds LinkShare items from the adapter's filtered list into rows with file-row views. Each row
 * shows an icon, the share name, who shared it or with whom, the creation date and a more button.
 * Section headers are not stored; each one is derived by comparing a row's section with the row
 * above it. Taps on rows and on the more button go to listeners taken from the adapter config.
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
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.material.VZFileViewHolder;
import com.telvobex.mobility.v2.view.material.VaultRecycleViewAdapterConfig;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.List;

/**
 * Link share rows of the links tab, bound as the legacy IndexedLinkShareAdapter binds them: with
 * indexing, the rows fall under "shared with me" and "shared by me"; only shares by me have a more
 * button.
 */
public class LinkShareListAdapter extends VaultListAdapter<LinkShare, LinkShareListAdapter.ViewHolder> {

    /**
     * A link share row has the views of a file row.
     */
    public static class ViewHolder extends VZFileViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public LinkShareListAdapter(Context context, VaultRecycleViewAdapterConfig config, List<LinkShare> items) {
        super(context, config, items);
    }

    @Override
    public String getDisplayName(LinkShare item) {
        // The base adapter gets its name from VZUtilities.getLinkShareName, while the row text
        // uses getShareName directly.
        return VZUtilities.getLinkShareName(item);
    }

    @Override
    public int getItemCount() {
        // Only filtered items count, so positions index filteredItems, not the full list.
        return filteredItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout comes from the config, so each tab decides it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(adapterConfig.getLayout(), parent, false));
    }

    public String getSectionName(LinkShare share) {
        // Any type other than SHARED_WITH_ME falls under shared by me.
        return context.getString(share.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME ? R.string.shared_with_me : R.string.shared_by_me);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LinkShare share = filteredItems.get(position);
        VZTypefaces typefaces = VZTypefaces.getInstance();

        String section = getSectionName(share);
        // A header shows on the first row and wherever the section differs from the row above. For
        // example, types [with, with, by] get headers at positions 0 and 2. If the list is not
        // grouped by type, a section name appears more than once.
        if (adapterConfig.isIndexingEnabled() && (position == 0 || !section.equals(getSectionName(filteredItems.get(position - 1))))) {
            holder.txtSection.setVisibility(View.VISIBLE);
            holder.txtSection.setText(section);
        } else {
            // Recycled holders may have shown a header, so it is hidden explicitly.
            holder.txtSection.setVisibility(View.GONE);
        }

        holder.iconImage.setImageResource(VZIconFactory.getInstance().getIconImageForMetadata(share));
        holder.nameText.setText(share.getShareName());
        holder.nameText.setTypeface(typefaces.getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        // Shares by me tell with how many people (or the public) they are shared, shares with me
        // tell who shared them.
        if (share.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_BY_ME) {
            // A share with zero participants gets the public label instead of a participant count.
            String with = share.getParticipants().size() > 0 ? share.getParticipantsCount(context) : context.getString(R.string.publiic);
            holder.deviceText.setText(String.format(context.getString(R.string.dynamic_shared_with), with));
        } else {
            Participant initiator = share.getInitiator();
            // A missing initiator or an empty email shows the dash string.
            String by = initiator != null && !VZStringUtils.isNullOrEmpty(initiator.getEmail()) ? initiator.getEmail() : context.getString(R.string.dash);
            holder.deviceText.setText(String.format(context.getString(R.string.dynamic_shared_by), by));
        }

        VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
        // Without a UI manager or a locale manager, the date text is not set.
        if (uiManager != null && uiManager.getLocaleManager() != null) {
            holder.dateText.setText(String.format(context.getString(R.string.dynamic_shared_on),
                    VZDateUtils.epoch2DateShortString(share.getCreation_time(), uiManager.getLocaleManager().getSelectedLocale())));
        }
        // Link share rows never show the favourite overlay.
        holder.favOverlayImage.setVisibility(View.GONE);

        // DirectoryNavPage's more listener reads the position and the row from these two tags.
        holder.popupButton.setTag(position);
        holder.popupButton.setTag(R.id.imgOpenPopup, holder.rootView);
        // One listener from the config serves every row; the tags set above tell it which row was
        // pressed.
        holder.popupButton.setOnClickListener(adapterConfig.getOnMoreBtnOnClickListener());
        // Shares with me never get the more button, even when the config enables it.
        boolean more = adapterConfig.isShowMoreBtn() && share.getLinkSharedType() != LinkShare.LinkSharedType.SHARED_WITH_ME;
        holder.popupButton.setVisibility(more ? View.VISIBLE : View.GONE);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap hands the share bound to this row to the config's interaction listener.
                adapterConfig.getOnListFragmentInteractionListener().onListFragmentInteraction(share);
            }
        });
    }
}
