package gr.drarano.ihotel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "gr.drarano.ihotel.latini";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "latini";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "2.5";
}
