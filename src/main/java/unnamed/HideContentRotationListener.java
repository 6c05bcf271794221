package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telvobex.mobility.v2.view.DrawerLayout;

/**
 * Split screen, closing: the content has turned back in, so the drawer is hidden.
 */
public class HideContentRotationListener extends AnimatorListenerAdapter {

    public final DrawerLayout drawerLayout;

    public HideContentRotationListener(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawerLayout.finishTransition();
    }
}
