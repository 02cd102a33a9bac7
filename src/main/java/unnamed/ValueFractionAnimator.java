/*
 * Drives a FractionListener from a ValueAnimator that runs from 0 to 1. The object registers
 * itself as the animator's lifecycle and update listener. It forwards start, each frame's fraction
 * and end to whichever listener was set last. Repeat and cancel events are ignored on their own.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

/**
 *
 * Simple float animator that wraps an {@link ValueAnimator} for the range
 * 0..1
 *
 */
@TargetApi (Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ValueFractionAnimator implements Animator.AnimatorListener,
                                                    ValueAnimator.AnimatorUpdateListener,
                                                    FractionAnimator {

  // A no-op listener is the default, so start works before setListener is called.
  private FractionListener listener = new FractionListener() {
    @Override
    public final void onStart () {
      // Blank
    }

    @Override
    public final void onUpdate (final float value) {
      // Blank
    }

    @Override
    public final void onEnd () {
      // Blank
    }
  };
  private ValueAnimator   animator;

  public ValueFractionAnimator (final Interpolator interpolator) {
    animator = ValueAnimator.ofFloat (0f, 1f);
    animator.addListener (this);
    animator.addUpdateListener (this);
    animator.setInterpolator (interpolator);
  }

  @Override
  public final void start (final long duration) {
    // A negative duration falls back to 150 ms, while zero is accepted as given.
    if (duration >= 0) {
      animator.setDuration (duration);
    } else {
      animator.setDuration (150);
    }
    animator.start ();
  }

  // ValueAnimator.cancel also triggers onAnimationEnd, so the listener still gets onEnd.
  @Override
  public final void cancel () {
    animator.cancel ();
  }

  @Override
  public final void setListener (final FractionListener listener) {
    this.listener = listener;
  }

  @Override
  public final void onAnimationRepeat (final Animator animation) {}

  @Override
  public final void onAnimationCancel (final Animator animation) {}

  @Override
  public final void onAnimationEnd (final Animator animation) {
    listener.onEnd ();
  }

  @Override
  public final void onAnimationStart (final Animator animation) {
    listener.onStart ();
  }

  @Override
  public final void onAnimationUpdate (final ValueAnimator animation) {
    // The interpolator set in the constructor has already been applied to this fraction.
    listener.onUpdate (animation.getAnimatedFraction ());
  }

}
