/*
 * Finishes a fragment's exit animation. When the animator ends, the container releases the view it
 * kept for the transition, the listener detaches itself, and the fragment's current view, if it
 * has one, is hidden.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentEndTransitionListener extends AnimatorListenerAdapter {

    public final ViewGroup container;
    public final View view;
    public final Fragment fragment;

    public FragmentEndTransitionListener(FragmentManager fragmentManager, ViewGroup container, View view, Fragment fragment) {
        super();
        this.container = container;
        this.view = view;
        this.fragment = fragment;

    }

    @Override
    public void onAnimationEnd(Animator anim) {
        this.container.endViewTransition(this.view);
        // Detaching keeps a reused animator from repeating this cleanup.
        anim.removeListener(this);
        // Reads the fragment's view again instead of using the stored view, and hides nothing when
        // the fragment has none.
        View v = this.fragment.getView();
        if (v != null) {
            // GONE, so the view stops taking layout space too.
            v.setVisibility(View.GONE);
        }
    }
}
