/*
 * Opens a file's online viewer when its view action is tapped. The handler builds an intent for
 * WebviewActivity that carries the file's viewer link and a title, then starts it from the
 * fragment's activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.material.AbstractMenuActionClickListener;
import com.telvobex.mobility.v2.view.material.AbstractVaultFragment;
import com.telvobex.mobility.v2.view.material.VZFileViewHolder;
import com.telvobex.mobility.v2.view.material.WebviewActivity;

/**
 * Opens the online viewer of a file that the user may only view. The viewer link is loaded in
 * WebviewActivity, which carries the session cookies over.
 */
public class ViewActionClickListener extends AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {

    @Override
    public void handleActionClick(AbstractVaultFragment<VZFile, VZFileViewHolder> fragment, VZFile item, TelvobexClient client,
                                  VaultListAdapter<VZFile, VZFileViewHolder> adapter) {
        super.handleActionClick(fragment, item, client, adapter);
        Intent intent = new Intent(fragment.getActivity(), WebviewActivity.class);
        // The viewer link string is parsed into a Uri and handed over under EXTRA_STREAM.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(item.getViewerLink()));
        // An alias that is null or empty falls back to the file name: alias "" and file name
        // "report.pdf" give the title "report.pdf".
        intent.putExtra(WebviewActivity.WEBVIEW_TITLE_KEY, VZStringUtils.isNullOrEmpty(item.getAliasName()) ? item.getFilename() : item.getAliasName());
        // The fragment must be attached to an activity here, or this call fails.
        fragment.getActivity().startActivity(intent);
    }
}
