package com.telvobex.mobility.v2.view;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;

/**
 * The Class AbstractFragment.
 */
public abstract class AbstractFragment extends Fragment implements VZInteractionProvider {

	/** The is initialised. */
	public boolean		isInitialised	= false;

	/** The custom action bar. */
	public View		customActionBar;

	/**
	 * Shows the PIN dialog on the hosting activity, if it is an
	 * {@link AbstractActivity}.
	 *
	 * @param callback
	 *            the callback
	 * @param canClose
	 *            the can close
	 */
	public void decorateWithPin(final PinViewController.OnPinEnteredCallback callback, final boolean canClose) {
		final Activity activity = getActivity();
		// Does nothing when the fragment is detached, since getActivity() is then null and fails
		// the instanceof check, or when the host is not an AbstractActivity.
		if (activity instanceof AbstractActivity) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((AbstractActivity) activity).decorateWithPin(callback, canClose);

				}
			});
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvobex.mobility.v2.view.VZInteractionProvider#getActionBarView()
	 */
	@Override
	public View getActionBarView() {
		return customActionBar;
	}

	/*
	 * (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// isInitialised is reset only when the host activity is finishing; a detach while the
		// activity stays alive keeps it true.
		if (getActivity().isFinishing()) {
			Log.d(VZConfig.APP_TAG, "****** Activity " + getActivity().getLocalClassName() + " isFinishing ****** ");
			isInitialised = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see androidx.fragment.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Reload fragment.
	 *
	 * @param activity
	 *            the activity
	 */
	public void reloadFragment(Activity activity) {
		// With a null activity nothing is reloaded; otherwise reload always runs on the UI thread.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					reload();

				}
			});
		}
	}

	/**
	 * Reload.
	 */
	public abstract void reload();

	/**
	 * Run on UI thread.
	 *
	 * @param runnable
	 *            the runnable
	 */
	public void runOnUIThread(Runnable runnable) {
		final Activity activity = getActivity();
		// The runnable is dropped without notice when the fragment has no activity.
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * Sets the custom action bar view
	 *
	 * @param actionBar
	 *            the action bar
	 */
	public void setCustomActionBar(View actionBar) {
		customActionBar = actionBar;
	}

	/**
	 * Show toast.
	 *
	 * @param message
	 *            the message
	 */
	public void showToast(final String message) {
		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				// getActivity() is read again when the runnable runs, not when it was posted.
				VZUtilities.showToast(getActivity(), message);
			}
		});
	}

	@Override
	public boolean panGestureEnable() {
		// Pan gestures are off by default; override to enable them.
		return false;
	}
}
