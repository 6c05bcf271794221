package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telvobex.mobility.v2.view.DrawerLayout;

/**
 * Closing: the content has slid back, so the drawer is hidden.
 */
public class HideContentSlideListener extends AnimatorListenerAdapter {

    public final DrawerLayout drawerLayout;

    public HideContentSlideListener(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawerLayout.finishTransition();
    }
}
