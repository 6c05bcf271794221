package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telvobex.mobility.v2.view.DrawerLayout;

/**
 * Split screen, closing: the menu has turned away; turns the content back in.
 */
public class HideMenuRotationListener extends AnimatorListenerAdapter {

    public final DrawerLayout drawerLayout;

    /** Started when this animation ends. */
    public final Animator nextAnimator;

    public HideMenuRotationListener(DrawerLayout drawerLayout, Animator nextAnimator) {
        this.drawerLayout = drawerLayout;
        this.nextAnimator = nextAnimator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        nextAnimator.start();
    }
}
