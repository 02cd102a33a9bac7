package unnamed;

import android.os.SystemClock;
import android.view.animation.Interpolator;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Drives the fraction from a scheduled background thread, so listener callbacks run off the UI
 * thread.
 */
public final class TimerFractionAnimator implements FractionAnimator {

  /**
   * 1000 / 30 = 33.33, which rounds to 33 ms, or about 30 frames per second.
   */
  private static final int FRAME_INTERVAL_MS = Math.round (1000f / 30f);

  long startTime;
  boolean running = false;
  long duration;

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
  private Interpolator interpolator;
  ScheduledExecutorService    executor;

  public TimerFractionAnimator (final Interpolator interpolator) {
    this.interpolator = interpolator;
  }

  private final Runnable frameTask = new Runnable() {
    @Override
    public final void run () {
      long uptimeMillis = SystemClock.uptimeMillis () - startTime;
      // Once the elapsed time reaches the duration, the fraction at 1 is reported, then the end.
      if (uptimeMillis >= duration) {
        running = false;
        listener.onUpdate (Math.min (interpolator.getInterpolation (1f), 1f));
        listener.onEnd ();
        executor.shutdown ();
      } else {
        // The interpolator output is capped at 1, but it is not raised to a lower bound.
        float value = Math.min (interpolator.getInterpolation (uptimeMillis / (float) duration), 1f);
        listener.onUpdate (value);
      }
    }
  };

  @Override
  public final void start (final long duration) {
    if (duration >= 0) {
      this.duration = duration;
    } else {
      this.duration = 150;
    }

    // onStart fires before startTime is taken, and every start replaces the executor with a new
    // single-thread one, shutting down the one of a run that has not ended.
    if (executor != null) executor.shutdownNow ();
    running = true;
    listener.onStart ();
    startTime = SystemClock.uptimeMillis ();
    executor = Executors.newSingleThreadScheduledExecutor ();
    executor.scheduleAtFixedRate (frameTask, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
  }

  @Override
  public final void cancel () {
    // Only a running animation ends, so a cancel before start or after the end does nothing.
    if (!running) return;
    running = false;
    executor.shutdown ();
    listener.onEnd ();
  }

  @Override
  public final void setListener (final FractionListener listener) {
    this.listener = listener;
  }

}
