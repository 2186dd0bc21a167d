package uni.UNI01C50F;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "uni.UNI01C50F";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 55;
  public static final String VERSION_NAME = "3.2.3";
  public static final String OAK = "YOUR_OAK_KEY";
}
