package unnamed;

import android.animation.ValueAnimator;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomAppBar bar;

    public BottomAppBarUpdateListener(BottomAppBar bottomAppBar) {
        this.bar = bottomAppBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws ClassCastException.
        this.bar.Q.setInterpolation(((Float) animation.getAnimatedValue()));
    }
}
