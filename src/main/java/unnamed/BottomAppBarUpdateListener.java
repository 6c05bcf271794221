/*
 * Feeds each frame's animated value into the bar's background shape drawable as its interpolation,
 * so the background shape moves in step with the animator.
 */
package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.shape.MaterialShapeDrawable;

public class BottomAppBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomAppBar bar;

    public BottomAppBarUpdateListener(BottomAppBar bottomAppBar) {
        this.bar = bottomAppBar;
    }

    /**
     * Assumes the animator yields Float values and the bar's background is a
     * MaterialShapeDrawable; either mismatch throws ClassCastException on the first frame.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ((MaterialShapeDrawable) this.bar.getBackground()).setInterpolation(((Float) animation.getAnimatedValue()));
    }
}
