/*
 * Handles the upload-video menu action in the same way the photo action handles images, using a
 * video rationale message and the video-upload request code. When storage write permission is
 * held, it launches video capture directly. Otherwise it requests write and read storage
 * permission, first through an explaining OK/Cancel dialog when the system asks for a rationale.
 * The fragment's onRequestPermissionsResult starts video capture once that request is granted.
 */
package com.telvobex.mobility.v2.view.material;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.io.IOException;

import unnamed.VaultListAdapter;

public class UploadVideosActionClickListener extends AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {
    @Override
    public void handleActionClick(AbstractVaultFragment<VZFile, VZFileViewHolder> fragment, VZFile model, TelvobexClient telvobexClient, VaultListAdapter<VZFile, VZFileViewHolder> adapter) {
        // Runs before any use of this.fragment, which the method reads instead of its fragment
        // parameter.
        super.handleActionClick(fragment, model, telvobexClient, adapter);

        // Only WRITE_EXTERNAL_STORAGE decides the path; READ is requested alongside it but never
        // checked here.
        int permissionCheck = ContextCompat.checkSelfPermission(this.fragment.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            int sdkInt = Build.VERSION.SDK_INT;
            // Should we show an explanation?
            if (this.fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // This branch is shown when the system reports that a rationale is due. The dialog
                // goes into the inherited alertDialog field, and Cancel just closes it without
                // requesting anything.
                alertDialog = VZControlHelper.showOkCancelDialog(this.fragment.getActivity(), this.fragment.getString(R.string.allow), this.fragment.getString(R.string.cancel), this.fragment.getString(R.string.permission_required), this.fragment.getString(R.string.alert_message_storage_permission_for_videos),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int sdkVersion = Build.VERSION.SDK_INT;
                                // Keep WRITE first in this array, since the fragment's result
                                // handler looks only at index 0. The video request code selects
                                // the video branch there.
                                UploadVideosActionClickListener.this.fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_VIDEO_UPLOAD);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
            }else {
                // The request is sent straight away when no rationale is due; a denial comes back
                // to the fragment callback, which then does nothing.
                this.fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_VIDEO_UPLOAD);
            }
        } else {
            try {
                VZUtilities.captureVideoFromCamera(this.fragment.getActivity());
            } catch (IOException ex) {
                // The IOException is wrapped in a VZException and shown in the shared error
                // dialog; no retry follows.
                VZControlHelper.showCommonExceptionDialog(this.fragment.getActivity(), new VZException(ex), null);
            }
        }
    }
}
