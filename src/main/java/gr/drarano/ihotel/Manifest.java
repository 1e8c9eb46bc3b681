package gr.drarano.ihotel;

/**
 * The permission name starts with BuildConfig.APPLICATION_ID, so the two must change together.
 */
public final class Manifest {
  public static final class permission {
    /**
     * permission to receive GCM messages
     */
    public static final String C2D_MESSAGE="gr.drarano.ihotel.latini.permission.C2D_MESSAGE";
  }
}
