/*
 * Lists the stored versions of the VZFile passed under "METADATA". load starts a ListDataLoader on
 * the thread pool, with this fragment serving as both of its listeners. onSuccess and onFailure
 * move to the UI thread. onUpdate turns a VersionList into rows numbered from the list size down
 * to 1, or into a single "not available" row when the list is empty. A VZException failure also
 * shows a dialog, which onPause dismisses.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileVersion;
import com.telvobex.mobility.v2.client.model.VersionList;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.DataProvider;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.VersionsDataProvider;
import com.telvobex.mobility.v2.view.material.AbstractPreferenceFragment;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;

/**
 * Shows the version history of a file, loaded asynchronously.
 */
public class VersionHistoryFragment extends AbstractPreferenceFragment implements ListDataLoader.OnLoadCompleteListener, AsyncCallback {
	/**
	 * The provider handed to ListDataLoader to fetch the versions.
	 */
	public DataProvider dataProvider = new VersionsDataProvider();
	public VZFile file;
	/**
	 * Holds the dialog from the last VZException failure so onPause can dismiss it.
	 */
	public AlertDialog mAlertDialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The arguments must exist and hold a VZFile, or this throws.
		file = (VZFile)getArguments().getParcelable("METADATA");
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        file = (VZFile)getArguments().getParcelable("METADATA");
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void load()
	{

		if(getActivity() == null)
            return;

		// The fragment is passed twice, filling both the load-complete listener role and the async
		// callback role it implements.
		AsyncTask<Void, Void, ResponseObject> listLoader = new ListDataLoader(file, dataProvider, this, this );
		int apiVersion = android.os.Build.VERSION.SDK_INT;
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing on
        // the default serial executor.
        listLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	@Override
	public void onUpdate(Object data)
	{
		// Any data that is not a VersionList is ignored and leaves the list as it was.
		if (!(data instanceof VersionList))
            return;
		VersionList versions = (VersionList) data;

        ArrayList<VZPreferenceModel> prefModelData = new ArrayList<VZPreferenceModel>();
        // The counter starts at the size and drops once per version, so three versions are labeled
        // 3, 2, 1 in list order. It drops even when a row is skipped, which keeps each label tied
        // to its position.
        int versionNumber = versions.size();
        if(versions.size()>0){
           for(VZFileVersion version : versions){
              VZPreferenceModel versionPrefModel = new VZPreferenceModel();
              String versionNo = String.format(getString(R.string.version_number), Integer.toString(versionNumber));
              versionPrefModel.setSectionName(versionNo);
              versionPrefModel.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.VERSION_DETAILS);
              String append_by = version.getUser();
              // A version with no user is shown as "unknown".
              if(append_by ==null)
                  append_by = getString(R.string.unknown);
              versionPrefModel.setVersionModifiedBy(append_by);
              //Get Locale
              VersionedUIManageble versionedUIManager = VZAppContext.getInstance().getVersionedUIManager();
              // Rows are added only when a locale manager is available; without one, a non-empty
              // list leaves the adapter empty rather than showing "not available".
              if(versionedUIManager != null) {
                  LocaleManager lm = versionedUIManager.getLocaleManager();
                  if (lm != null) {
                      versionPrefModel.setVersionModifiedOn(VZDateUtils.epoch2DateShortString(version.getLastModifiedTime(), lm.getSelectedLocale()));
                      versionPrefModel.setVersionSize(String.valueOf(VZFileUtils.humanReadableByteCount(version.getSize())));

                      prefModelData.add(versionPrefModel);
                  }
              }
              versionNumber--;
          }
        }
        else {	//show not available.
        	// Also reached with the empty VersionList that onFailure passes in.
        	String contentString = getActivity().getString(R.string.error_not_available);
        	VZPreferenceModel versionPrefModel = new VZPreferenceModel();
        	versionPrefModel.setPreferenceType(VZPreferenceModel.PREFERENCE_TYPE.TEXTVIEW_IMAGEVIEW);
    		versionPrefModel.setReadOnly(true);
    		versionPrefModel.setContentName(contentString);
    		prefModelData.add(versionPrefModel);
        }

        mListAdapter.setData(prefModelData);
        mListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onSuccess(final Object data)
	{
		// Once the fragment is detached, getActivity is null and the result is dropped.
		final Activity activity = getActivity();
		
		if(activity != null)
		{
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					// Exceptions from building rows are printed and swallowed, so they do not
					// propagate on the UI thread.
					try {
						if (data instanceof VersionList) {
						  VersionList versions = (VersionList) data;
		                  onUpdate(versions);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		}
	}
	
	@Override
	public void onPause()
	{
		// Dismisses any error dialog still showing when the fragment pauses.
		VZControlHelper.dismissAlertIfRunning(mAlertDialog);
		super.onPause();
	}

	@Override
	public void onFailure(final Exception e) {
		final Activity activity = getActivity();
		if(activity != null){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// The common handler runs for every failure; only a VZException also shows a
				// dialog and resets the list to the "not available" row through an empty
				// VersionList.
				VZUtilities.commonExpectionHandler(e, activity);
				if (e instanceof VZException) {
					VZException ve = (VZException) e;
					mAlertDialog = VZControlHelper.showCommonExceptionDialog(activity, ve, null);
					VersionList versions = new VersionList();
		            onUpdate(versions);
				}
			}});
		}
	}
	
	@Override
	public void save() {
	}
}
