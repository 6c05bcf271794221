package unnamed;

import com.telvobex.mobility.framework.InputTextListener;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.material.ThirdPartyFileDetailFragment;

/**
 * Renames the file to import. The extension is kept: "notes" with extension "pdf" gives
 * "notes.pdf". An invalid name leaves the dialog open with the validator's message.
 */
public class RenameFileListener implements InputTextListener {

    public final ThirdPartyFileDetailFragment fragment;
    public final String extension;

    public RenameFileListener(ThirdPartyFileDetailFragment fragment, String extension) {
        this.fragment = fragment;
        this.extension = extension;
    }

    @Override
    public void onInputTextEntered(String userText) {
        if (VZUtilities.validateFileNameInput(fragment.getActivity(), userText)) {
            VZControlHelper.dismissAlertIfRunning(fragment.renameDialog);
            fragment.fileName = VZStringUtils.isNullOrEmpty(extension) ? userText : userText + "." + extension;
            fragment.bindFileInfo();
            fragment.importListener.setFileNameToUploadWith(fragment.fileName);
        }
    }

    @Override
    public void onInputTextCancelled() {
    }
}
