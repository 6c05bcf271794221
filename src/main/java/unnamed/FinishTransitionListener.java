package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.telvobex.mobility.v2.view.DrawerLayout;

/**
 * The drawer's last animation has ended (content slid or turned, menu turned), so the drawer is
 * shown or hidden.
 */
public class FinishTransitionListener extends AnimatorListenerAdapter {

    public final DrawerLayout drawerLayout;

    public FinishTransitionListener(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawerLayout.finishTransition();
    }
}
