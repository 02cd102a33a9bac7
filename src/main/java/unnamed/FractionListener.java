/*
 * The callbacks a FractionAnimator sends: start, each fraction update, and end.
 */
package unnamed;

public interface FractionListener {
  public void onStart ();

  public void onUpdate (float value);

  public void onEnd ();
}
