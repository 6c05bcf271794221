/*
 * Base class for handlers of menu actions on vault list items. handleActionClick must run first:
 * it stores the fragment, item, client and list adapter, plus the hosting activity as previewable
 * when it implements Previewable. The other methods read fragment, so calling them before
 * handleActionClick finds it null. commonExceptionHandler ends the progress dialog and reports
 * errors on the UI thread. The two animation helpers play animators on a row view and notify a
 * caller-supplied listener. The progress and cancel listeners are no-op defaults.
 */
package com.telvobex.mobility.v2.view.material;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.BrowsableListItem;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;

import unnamed.VaultListAdapter;

public abstract class AbstractMenuActionClickListener<T extends
        BrowsableListItem, AVH extends AbstractViewHolder> implements
        MenuActionClickListener<T, AVH> {

    public AbstractVaultFragment<T, AVH> fragment;
    public TelvobexClient              client;
    public T                item;
    /**
     * Dismissed by commonExceptionHandler whenever an error is reported.
     */
    public ProgressDialog              progressDialog;
    /**
     * Holds the most recent error dialog shown by commonExceptionHandler.
     */
    public AlertDialog                 alertDialog;
    public Previewable<T>              previewable;
    public VaultListAdapter<T, AVH> vaultRecyclerViewAdapter;
    /**
     * No-op default that ignores progress and byte counts.
     */
    public OnProgressListener progressListener   = new OnProgressListener() {
                                                        @Override
                                                        public void onProgress(
                                                                int
                                                                        progress,
                                                                double
                                                                        completedBytes,
                                                                double
                                                                        totalBytes) {
                                                        }

                                                    };
    public OnCancelListener  cancelListener      = new OnCancelListener() {
        @Override public void onCancel() {
        }
    };


    /**
     * Does nothing when the fragment has no activity. For any exception the progress dialog is
     * dismissed, but the common handling and the error dialog run only for VZException. Other
     * exceptions just end the progress display.
     */
    public void commonExceptionHandler(final
                                       Exception exception) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    VZControlHelper.dismissDailogIfRunning(progressDialog);
                    if (exception instanceof VZException) {
                        VZUtilities.commonExpectionHandler(exception,
                                fragment.getActivity());
                        alertDialog = VZControlHelper
                                .showCommonExceptionDialog
                                        (fragment.getActivity(), (VZException)
                                                exception,null);
                    }
                }
            });
        }
    }

    /**
     * Loads the fade animator using the fragment's activity as context, so handleActionClick must
     * have set fragment. The listener lets the caller act when the animation ends.
     */
    public void fadeAnimation(View view, Animator.AnimatorListener
            animatorListener) {
        Animator animator = AnimatorInflater.loadAnimator
                (fragment.getActivity(), R.animator.fade);
        animator.setTarget(view);
        animator.addListener(animatorListener);
        animator.start();
    }

    /**
     * If the new activity is not Previewable, previewable keeps its earlier value, which is null
     * on first use.
     */
    @Override public void handleActionClick(AbstractVaultFragment<T, AVH>
                                                    fragment, T item,
                                            TelvobexClient client,
                                            VaultListAdapter<T, AVH>
                                                    vaultRecyclerViewAdapter)
     {
        this.fragment = fragment;
        if (fragment.getActivity() instanceof Previewable) {
            this.previewable = (Previewable) fragment.getActivity();
        }
        this.item = item;
        this.client = client;
        this.vaultRecyclerViewAdapter = vaultRecyclerViewAdapter;
    }

    /**
     * Same flow as fadeAnimation but with the move-left animator.
     */
    public void removeAnimation(View view, Animator.AnimatorListener
            animatorListener) {
        Animator animator = AnimatorInflater.loadAnimator(fragment.getActivity
                (), R.animator.move_left);
        animator.setTarget(view);
        animator.addListener(animatorListener);
        animator.start();
    }
}
