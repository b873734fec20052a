package net.torbetec.prjs;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bandainamcoent.saomdeu";
  public static final String BUILD_TYPE = "productionEU";
  public static final String FLAVOR = "production_eu";
  public static final int VERSION_CODE = 555;
  public static final String VERSION_NAME = "3.0.2";
}
