/*
 * Builds a read-only details list for one VZFile passed under "METADATA". A path row is always
 * added. Files that are not directories also get rows for last-modified time, upload time and
 * size. A zero or negative value shows "not available". Dates are formatted with the locale
 * selected in the app's versioned UI manager, and the rows are pushed into the inherited adapter.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.material.AbstractPreferenceFragment;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;

import unnamed.MiscHelpers;

public class VZFileDetailsFragment extends AbstractPreferenceFragment
{
	/**
	 * Set in onAttach; load dereferences it with no null check, so the arguments must carry the
	 * file before load runs.
	 */
	public VZFile file;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		Bundle arguments = getArguments();
		// If there are no arguments, file keeps its previous value instead of throwing.
		if(arguments != null)
			file = (VZFile)arguments.getParcelable("METADATA");
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if(arguments != null)
            file = (VZFile)arguments.getParcelable("METADATA");
    }
    @Override
	public void load(){
		if(getActivity() == null)
            return;
		
        ArrayList<VZPreferenceModel> prefModelData = new ArrayList<VZPreferenceModel>();
		
		  VZPreferenceModel locationPath = new VZPreferenceModel();
		  locationPath.setSectionName(getString(R.string.path));
		  locationPath.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.IMAGEVIEW_TEXTVIEW_TEXTVIEW);
		  locationPath.setReadOnly(true);
		  // The row shows the device name, and the sub-line depends on ownership: the owner sees
		  // the full path with the file name, and anyone else sees the alias name.
		  locationPath.setContentName(this.file.getDevName());
		  
		  if(file.amIFileOwner())
			  locationPath.setSubContentName(this.file.getCompletePathWithFileName());
		  else 
			  locationPath.setSubContentName(this.file.getAliasName());
		  
		  // The icon is chosen from the file's device by the shared VZIconFactory instance.
		  locationPath.setImageResourceId(VZIconFactory.getInstance().getIconImageForDevice(file));
          prefModelData.add(locationPath);
		  
		  // Directories stop here with only the path row.
		  if(!file.isDir())  //If the item is dir then don't set time and size
		  {
				
				long lastnodified = this.file.getLast_modified_time();
				VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
				VZPreferenceModel lastUpdateTime = new VZPreferenceModel();
				lastUpdateTime.setSectionName(getString(R.string.updated_on));
                lastUpdateTime.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
                lastUpdateTime.setReadOnly(true);

                // A non-positive timestamp counts as unknown, so 0 shows "not available". If the
                // UI manager or its locale manager is null, the content name is left unset.
                if (lastnodified <= 0)
					lastUpdateTime.setContentName(getActivity().getString(R.string.error_not_available));
				else
				{ 
					if(uiManager != null) {
                        LocaleManager uiLocaleMgr = uiManager.getLocaleManager();
						if(uiLocaleMgr != null)
							lastUpdateTime.setContentName(String.valueOf(VZDateUtils.epoch2DateShortString(lastnodified,uiLocaleMgr.getSelectedLocale())));
					}
                }
				
				//Upload time.
				VZPreferenceModel uploadTime = MiscHelpers.addPreferenceModel(prefModelData,lastUpdateTime);
				uploadTime.setSectionName(getString(R.string.upload_time));
				uploadTime.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
				uploadTime.setReadOnly(true);

				// Follows the same rule as the update time: non-positive shows "not available",
				// otherwise the date is formatted only when a locale manager exists.
				long lastBackup = this.file.getLast_backtup_time();
                if (lastBackup <= 0)
                    uploadTime.setContentName(getActivity().getString(R.string.error_not_available));
                else if (uiManager != null && uiManager.getLocaleManager() != null)
                    uploadTime.setContentName(String.valueOf(VZDateUtils.epoch2DateShortString(lastBackup,uiManager.getLocaleManager().getSelectedLocale())));

				//Size
				VZPreferenceModel fileSize = MiscHelpers.addPreferenceModel(prefModelData,uploadTime);
              // The size row is obtained the same way from the upload-time row; only fileSize
              // itself is added to the list directly, at the end.
              fileSize.setSectionName(getString(R.string.size));
              fileSize.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
              fileSize.setReadOnly(true);

              // Size is read as a double; non-positive shows "not available", otherwise
              // humanReadableByteCount formats it.
              double size = this.file.getSize();
                if (size <= 0)
                    fileSize.setContentName(getActivity().getString(R.string.error_not_available));
                else
                    fileSize.setContentName(String.valueOf(VZFileUtils.humanReadableByteCount(size)));

                prefModelData.add(fileSize);
			}
		  
         // Replacing the adapter data and notifying redraws the list with exactly the rows built
         // in this call.
         mListAdapter.setData(prefModelData);
         mListAdapter.notifyDataSetChanged();  
	}

	@Override
	public void save() {
	}
}
