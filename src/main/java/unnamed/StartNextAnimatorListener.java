package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Split screen: the first view has turned away; turns the other one in.
 */
public class StartNextAnimatorListener extends AnimatorListenerAdapter {

    /** Started when this animation ends. */
    public final Animator nextAnimator;

    public StartNextAnimatorListener(Animator nextAnimator) {
        this.nextAnimator = nextAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        nextAnimator.start();
    }
}
