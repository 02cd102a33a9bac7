package unnamed;

/**
 * One app listed for the house banner: its icon, title, description and store package name.
 */
public final class FrameInfo {

  public int iconRes;
  public String title;
  public String description;
  public String packageName;

  public FrameInfo(final int iconRes, final String title, final String description, final String packageName) {
    this.iconRes = iconRes;
    this.title = title;
    this.description = description;
    this.packageName = packageName;
  }
}
