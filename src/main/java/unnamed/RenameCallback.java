package unnamed;

import com.telvobex.mobility.framework.InputTextListener;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.ThirdPartyAddActivity;
import com.telvobex.mobility.v2.view.ThirdPartyFileDetailFragment;
import com.telvobex.mobility.v2.view.VZControlHelper;

/**
 * Receives the rename dialog input of the import detail screen. The entered name gets the original
 * extension back, is shown, and becomes the name the file is uploaded with.
 */
public class RenameCallback implements InputTextListener {

    public final ThirdPartyFileDetailFragment fragment;
    /** The original extension without its dot, or empty. */
    public final String extension;

    public RenameCallback(ThirdPartyFileDetailFragment fragment, String extension) {
        this.fragment = fragment;
        this.extension = extension;
    }

    @Override
    public void onInputTextEntered(String value) {
        // Invalid input leaves the dialog open.
        if (VZUtilities.validateFileNameInput(fragment.hostActivity, value)) {
            VZControlHelper.dismissAlertIfRunning(fragment.renameDialog);
            String newName = extension.isEmpty() ? value : value + "." + extension;
            fragment.fileNameText.setText(newName);
            if (fragment.hostActivity instanceof ThirdPartyAddActivity) {
                ((ThirdPartyAddActivity) fragment.hostActivity).setFileNameToUploadWith(newName);
            }
        }
    }

    @Override
    public void onInputTextCancelled() {
    }
}
