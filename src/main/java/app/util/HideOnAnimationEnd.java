/*
 * Animator listener that sets the given view to GONE when an animation ends, then runs the
 * adapter's default handling.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class HideOnAnimationEnd extends AnimatorListenerAdapter {
    public final View view;
    public HideOnAnimationEnd(View v) { this.view = v; }

    @Override
    public void onAnimationEnd(Animator a) {
        view.setVisibility(View.GONE);
        super.onAnimationEnd(a);
    }
}
