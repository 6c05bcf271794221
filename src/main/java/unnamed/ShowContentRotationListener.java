package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telvobex.mobility.v2.view.DrawerLayout;

/**
 * Split screen, opening: the content has turned away; turns the menu in.
 */
public class ShowContentRotationListener extends AnimatorListenerAdapter {

    public final DrawerLayout drawerLayout;

    /** Started when this animation ends. */
    public final Animator nextAnimator;

    public ShowContentRotationListener(DrawerLayout drawerLayout, Animator nextAnimator) {
        this.drawerLayout = drawerLayout;
        this.nextAnimator = nextAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        nextAnimator.start();
    }
}
