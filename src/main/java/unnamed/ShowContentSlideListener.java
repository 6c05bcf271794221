package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telvobex.mobility.v2.view.DrawerLayout;

/**
 * Opening: the content has slid aside, so the drawer is shown.
 */
public class ShowContentSlideListener extends AnimatorListenerAdapter {

    public final DrawerLayout drawerLayout;

    public ShowContentSlideListener(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawerLayout.finishTransition();
    }
}
