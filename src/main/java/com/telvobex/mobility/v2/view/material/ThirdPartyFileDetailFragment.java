/*
 * Shows the name, icon and readable size of a file passed in through the fragment arguments, and
 * lets the user rename it or pick where to store it. onCreate reads the arguments, and
 * onCreateView finds the views, wires the click handlers and calls bindFileInfo. onAttach requires
 * the host to be a ThirdPartyImportListener, and onClick uses that host to swap in a browsing
 * fragment. The rename dialog is kept in a field so onPause can close it.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;

import unnamed.MiscHelpers;
import unnamed.RenameFileListener;

public class ThirdPartyFileDetailFragment extends Fragment implements View.OnClickListener{

    /**
     * Set by the cast in onAttach and used by onClick to ask the host for a new browsing fragment;
     * null until the fragment is attached.
     */
    public ThirdPartyImportListener importListener;
    /**
     * Both are filled from the arguments in onCreate; without arguments they stay null and 0.
     */
    public String fileName;
    public long fileSize;

    public ImageView fileIconView;
    public TextView fileNameView;
    public ImageView renameButton;
    public TextView fileSizeView;
    public RelativeLayout myDataLayout, collaborationLayout;
    /**
     * Holds the latest rename dialog; each rename click replaces it, and onPause closes it.
     */
    public AlertDialog renameDialog;

    public ThirdPartyFileDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The keys must match what ThirdPartyImportActivity.initImport writes: "filename" as a
        // String and "filesize" as a long.
        if(args!=null){
            fileName = args.getString("filename");
            fileSize = args.getLong("filesize");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_from_third_party_detail, null);

        TextView sectionHeading = view.findViewById(R.id.txt_section);
        TextView sizeSection = view.findViewById(R.id.sizeSection);
        TextView chooseLocationSection = view.findViewById(R.id.chooseLocationSection);
        TextView mydata = view.findViewById(R.id.locationMyData);
        TextView collaboration = view.findViewById(R.id.locationCollaboration);

        fileIconView = view.findViewById(R.id.fileIcon);
        fileNameView = view.findViewById(R.id.fileNameTextView);
        renameButton = view.findViewById(R.id.renameIcon);
        fileSizeView = view.findViewById(R.id.fileSizeTextView);
        myDataLayout = view.findViewById(R.id.fileChooseLocationMyDataLayout);
        collaborationLayout = view.findViewById(R.id.fileChooseLocationCollaborationLayout);

        // The calls are nested so each return value feeds the next call, covering sectionHeading,
        // sizeSection, chooseLocationSection and mydata in that order. getTypeface(REGULAR) on the
        // outermost result then gives the collaboration label its typeface.
        collaboration.setTypeface(
                MiscHelpers.applyTypeface(
                        MiscHelpers.applyTypeface(
                                MiscHelpers.applyTypeface(
                                        MiscHelpers.applyTypeface(VZTypefaces.getInstance(), VZTypefaces.VZTypefaceStyle.REGULAR, sectionHeading), VZTypefaces.VZTypefaceStyle.REGULAR, sizeSection)
                                ,VZTypefaces.VZTypefaceStyle.REGULAR, chooseLocationSection), VZTypefaces.VZTypefaceStyle.REGULAR, mydata)
                                .getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        fileNameView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
        fileSizeView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        // My Data is always clickable. When policy forbids sharing, the Collaboration row is
        // hidden completely (GONE) and gets no listener, so it can never fire.
        myDataLayout.setOnClickListener(this);

        if (!VZUIPolicyManager.getInstance().shareAllowed()) {
            collaborationLayout.setVisibility(View.GONE);

        } else {
            collaborationLayout.setOnClickListener(this);
        }

        renameButton.setOnClickListener(this);

        // Must run after the view fields above are assigned, because bindFileInfo writes into
        // them.
        bindFileInfo();
        return view;
    }


    /**
     * Fills the icon, name and size views from fileName and fileSize. The icon resource is picked
     * from the file name, and the byte count goes through humanReadableByteCount. Needs
     * onCreateView to have assigned the views first.
     */
    public final void bindFileInfo(){
        fileIconView.setImageResource(VZIconFactory.getInstance().getIcon(fileName));
        fileNameView.setText(fileName);
        fileSizeView.setText(VZFileUtils.humanReadableByteCount(fileSize));

    }

    /**
     * Both onAttach overloads do the same cast, so the listener is set whichever one the platform
     * calls. A host that does not implement ThirdPartyImportListener gets a ClassCastException
     * that includes the host's toString.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        try {
            importListener = (ThirdPartyImportListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement AddButtonInteractionListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            importListener = (ThirdPartyImportListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement AddButtonInteractionListener");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a rename dialog that is still showing, so it does not outlive the paused screen.
        VZControlHelper.dismissAlertIfRunning(renameDialog);

    }

    /**
     * Dispatches on view id. The two location rows each create a fresh browsing container and pass
     * it to the host; ThirdPartyImportActivity stores that fragment as the upload destination.
     */
    @Override
    public void onClick(View v) {

        // Rename works from the name currently displayed, trimmed. Its extension is handed to
        // RenameFileListener, and the dialog is prefilled with getFileNameFromPath of that name.
        if(v.getId() == R.id.renameIcon) {
            //display rename dialog box
            final String name = fileNameView.getText().toString().trim();
            final String extension = VZFileUtils.getFileExtension(name);

            // getActivity is null once the fragment is detached; then no dialog opens and
            // renameDialog keeps its old value.
            if (getActivity() != null) {
                renameDialog = VZControlHelper.displayInputDialog(getActivity(), getString(R.string.rename), null, getString(R.string.enter_name), VZFileUtils.getFileNameFromPath(name), new RenameFileListener(this, extension));
            }
        } else if(v.getId() == R.id.fileChooseLocationMyDataLayout) {
            //display browsing tabs
            importListener.loadFragment(new ThirdPartyAllFilesContainerFragment());
        }   else  if(v.getId() == R.id.fileChooseLocationCollaborationLayout) {
            //display browsing tabs
            importListener.loadFragment(new ThirdPartyWorkspaceContainerFragment());
        }
    }


    /**
     * The host must show the given browsing fragment in loadFragment and record the upload name in
     * setFileNameToUploadWith.
     */
    public interface ThirdPartyImportListener {
        void loadFragment(AbstractBrowsableVaultFragment abstractBrowsableVaultFragment);
        void setFileNameToUploadWith(String fileNameToUpload);

    }
}
