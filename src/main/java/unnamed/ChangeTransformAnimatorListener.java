/*
 * Keeps a view's transition_transform and parent_matrix tags in step with a ChangeTransform
 * animation's lifecycle. Cancel only sets a flag. If that flag is unset, end either stores a copy
 * of the final matrix in the transform tag or clears both tags, depending on the flags it was
 * given. Pause stores the paused state's matrix, and resume passes the view to ChangeTransform.b.
 * One reusable savedMatrix serves both pause and end, so the tag holds that same object each time.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Matrix;
import android.view.View;

import androidx.transition.ChangeTransform;
import androidx.transition.R;

public class ChangeTransformAnimatorListener extends AnimatorListenerAdapter {

    /**
     * Once set, onAnimationEnd leaves both tags alone and only resets the view's animation matrix.
     */
    public boolean cancelled;

    public Matrix savedMatrix;

    public final ChangeTransform transform;

    public final boolean useTransformMatrix;

    public final Matrix matrix;

    public final View view;

    public final ChangeTransform.e viewCallback;

    public final ChangeTransform.d pausedState;

    public ChangeTransformAnimatorListener(ChangeTransform transform, boolean useTransformMatrix, Matrix matrix, View view, ChangeTransform.e viewCallback, ChangeTransform.d pausedState) {
        super();
        this.savedMatrix = new Matrix();
        this.transform = transform;
        this.useTransformMatrix = useTransformMatrix;
        this.matrix = matrix;
        this.view = view;
        this.viewCallback = viewCallback;
        this.pausedState = pausedState;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!this.cancelled) {
            if (this.useTransformMatrix && this.transform.J) {
                // Matrix.set copies the values, so later changes to matrix do not alter what the
                // tag holds.
                this.savedMatrix.set(this.matrix);
                this.view.setTag(R.id.transition_transform, this.savedMatrix);
                this.viewCallback.a(this.view);
            } else {
                this.view.setTag(R.id.transition_transform, null);
                this.view.setTag(R.id.parent_matrix, null);
            }
        }
        // Runs whether or not the animation was cancelled.
        TransitionHelper.impl.setAnimationMatrix(this.view, null);
        this.viewCallback.a(this.view);
    }

    @Override
    public void onAnimationPause(Animator animator) {
        Matrix matrix = this.pausedState.a;
        this.savedMatrix.set(matrix);
        this.view.setTag(R.id.transition_transform, this.savedMatrix);
        this.viewCallback.a(this.view);
    }

    @Override
    public void onAnimationResume(Animator animator) {
        ChangeTransform.b(this.view);
    }
}
