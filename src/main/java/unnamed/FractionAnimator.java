package unnamed;

/**
 * Produces a 0..1 fraction over a given duration and reports it to a FractionListener.
 */
public interface FractionAnimator {
  /**
   * Starts the animation with the given duration in milliseconds
   *
   */
  public void start (long duration);

  /**
   * Cancels the animation
   */
  public void cancel ();

  public void setListener (FractionListener listener);
}
