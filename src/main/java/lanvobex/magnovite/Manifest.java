/*
 * Exposes the app's custom C2D_MESSAGE permission name as a constant.
 */
package lanvobex.magnovite;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "lanvobex.magnovite.permission.C2D_MESSAGE";
  }
}
