/*
 * Keeps a VisibilityAnimHost's state in step with a hide animation. At start it shows the view,
 * sets animState to 1 and records the animator. At end it resets the host and, unless canceled,
 * hides the view and notifies the callback.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Tracks cancellation so that a canceled hide animation does not hide the view.
 */
public class HideAnimatorListener extends AnimatorListenerAdapter
{
    public final VisibilityAnimHost host;
    public final boolean animate;
    public final VisibilityAnimHost.OnHiddenCallback onHiddenCallback;
    public boolean canceled;

    public HideAnimatorListener(VisibilityAnimHost visibilityAnimHost, boolean animate, VisibilityAnimHost.OnHiddenCallback onHiddenCallback)
    {
        host = visibilityAnimHost;
        this.animate = animate;
        this.onHiddenCallback = onHiddenCallback;
    }

    @Override
    public void onAnimationCancel(Animator animation) { canceled = true; }

    @Override
    public void onAnimationEnd(Animator animation) {
        // State and animator are cleared before the cancel check, so a canceled run also leaves
        // the host idle.
        host.animState = 0;
        host.currentAnimator = null;
        if (canceled) return;
        // animate picks the final visibility, for example true gives GONE and false gives
        // INVISIBLE.
        host.view.internalSetVisibility(animate ? View.GONE : View.INVISIBLE, animate);
        if (onHiddenCallback !=null)
        {
            ((HiddenCallbackHolder) onHiddenCallback).listener.onHidden(((HiddenCallbackHolder) onHiddenCallback).target);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        host.view.internalSetVisibility(View.VISIBLE, animate);
        host.animState = 1;
        host.currentAnimator = animation;
        // canceled is reset at each start so a reused listener can still hide after an earlier
        // cancel.
        canceled = false;
    }

}
