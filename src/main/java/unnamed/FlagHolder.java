/*
 * Holds one static boolean shared across the process; it is false until set.
 */
package unnamed;

public final class FlagHolder {

  public static boolean flag;
}
