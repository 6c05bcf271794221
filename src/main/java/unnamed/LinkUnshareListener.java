package unnamed;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.view.vault.AbstractLinkShareFragment;

/**
 * Told when a link unshare started from the Links list is cancelled. The progress dialog that
 * cancelled it has already closed, and the list keeps the share.
 */
public class LinkUnshareListener implements OnCancelListener {

    public final AbstractLinkShareFragment fragment;

    public LinkUnshareListener(AbstractLinkShareFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        Log.i(VZConfig.APP_TAG, "Link unshare cancelled");
    }
}
