/*
 * Wraps an AsyncCallback so that results are handled on the UI thread of the given activity.
 * There, it first dismisses the progress dialog that was opened through showProgressDialog. A
 * success then plays the animator on the list row at the given position and forwards the result
 * when the animation ends, or forwards it at once when there is no list or the position is
 * negative. A failure is forwarded right after the dialog is dismissed. With a null activity,
 * neither result is handled or forwarded.
 */
package com.telvobex.mobility.v2.view;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;

/**
 * @Description: Dismisses the progress dailog on completion and animates the
 *               removed list item with the given animator before passing the
 *               result on.
 */
public class AnimateRemovedItemHandler implements AsyncCallback {

    public Activity activity;
    /**
     * Set only by showProgressDialog. A dialog shown after the result arrives is never dismissed
     * by this handler.
     */
    public ProgressDialog progressDialog;
    /**
     * A negative value skips the animation, and the result is forwarded immediately.
     */
    public int position;
    public ListView listView;
    public int animatorResId;
    public AsyncCallback callback;

    public AnimateRemovedItemHandler(Activity activity, int position, ListView listView,
            int animatorResId, AsyncCallback callback) {
        this.activity = activity;
        this.position = position;
        this.listView = listView;
        this.animatorResId = animatorResId;
        this.callback = callback;
    }

    /**
     * Animating removed item !!
     * 
     * @param view
     */
    public final void animateRemovedItem(View view, final Object result) {
        Log.i(VZConfig.APP_TAG, "Animating removed item");
        Animator animator = AnimatorInflater.loadAnimator(activity, animatorResId);
        animator.setTarget(view);
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The result is forwarded only when the animation ends. Android's Animator also
                // calls onAnimationEnd after a cancel, so a cancelled animation still delivers it.
                if (callback != null) {
                    callback.onSuccess(result);
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();

    }

    @Override
    public void onFailure(final Exception exception) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    VZControlHelper.dismissDailogIfRunning(progressDialog);
                    if (callback != null) {
                        callback.onFailure(exception);
                    }
                }
            });
        }
    }

    @Override
    public void onSuccess(final Object result) {
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    VZControlHelper.dismissDailogIfRunning(progressDialog);
                    // Both a list and a non-negative position are needed to animate; in every
                    // other case the result goes straight to the callback.
                    if (listView != null && position >= 0) {
                        View view = VZUtilities.getViewByPosition(position, listView);
                        animateRemovedItem(view, result);
                    } else if (callback != null) {
                        callback.onSuccess(result);
                    }
                }
            });

        }
    }

    /**
     * Call this before the wrapped task can report a result. If showing the dialog fails, the
     * exception is printed and the handler works without a dialog.
     */
    public void showProgressDialog(String message, final DialogInterface.OnCancelListener cancelLisenter) {
        try {
            if (activity != null) {
                this.progressDialog = VZControlHelper
                        .showProgressDialog(activity, message, cancelLisenter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
