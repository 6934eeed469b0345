package kr.fenlevel.helpme;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final java.lang.Boolean DEBUG_MODE = Boolean.valueOf(DEBUG);

  public static final String APPLICATION_ID = "kr.fenlevel.helpme";

  public static final String BUILD_TYPE = "release";

  public static final int VERSION_CODE = 1023;

  public static final String VERSION_NAME = "1.1.664";

  public static final String BASE_URL = "https://api.service.example/";
}
