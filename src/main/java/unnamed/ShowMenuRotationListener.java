package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telvobex.mobility.v2.view.DrawerLayout;

/**
 * Split screen, opening: the menu has turned in, so the drawer is shown.
 */
public class ShowMenuRotationListener extends AnimatorListenerAdapter {

    public final DrawerLayout drawerLayout;

    public ShowMenuRotationListener(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawerLayout.finishTransition();
    }
}
