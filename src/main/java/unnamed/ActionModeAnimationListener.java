/*
 * Drives the delegate's view n through one animation: at start it shows n, sends a window-state
 * accessibility event and requests insets on its parent, and at end it restores full alpha and
 * releases the delegate's q.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public class ActionModeAnimationListener extends ViewPropertyAnimatorListenerAdapter
{
    public final AppCompatDelegateImpl delegate;

    public ActionModeAnimationListener(AppCompatDelegateImpl appCompatDelegate)
    {
        this.delegate=appCompatDelegate;
    }

    @Override
    public void onAnimationStart(View view)
    {
        delegate.n.setVisibility(View.VISIBLE);
        delegate.n.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        if (delegate.n.getParent() instanceof View)
        {
            // Only a View parent can take an insets request, so a parent that is not a View, such
            // as a view root, is skipped.
            ViewCompat.requestApplyInsets((View) delegate.n.getParent());
        }
    }
    @Override
    public void onAnimationEnd(View view) {
        delegate.n.setAlpha(1f);
        // The listener is removed before q is nulled so this listener stops getting callbacks from
        // that animator.
        delegate.q.setListener(null);
        delegate.q = null;
    }
}
