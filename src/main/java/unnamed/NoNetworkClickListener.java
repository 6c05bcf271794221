/*
 * On each tap, builds an OK-only dialog from the holder's context and string resources, with
 * nothing retried or queued.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VaultFragmentHolder;

/**
 * The create button shows the no-network icon while offline; a tap explains why nothing can be
 * created.
 */
public class NoNetworkClickListener implements View.OnClickListener {

    public final VaultFragmentHolder holder;

    public NoNetworkClickListener(VaultFragmentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        VZControlHelper.showOkDialog(holder.getContext(),
                holder.getString(R.string.error_sorry_for_inconvenience),
                holder.getString(R.string.error_no_internet_connection),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only closes the dialog.
                        dialog.dismiss();
                    }
                });
    }
}
