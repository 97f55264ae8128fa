package one.veriph.sdk;

public final class BuildConfig {
  public static final String API_BASE_URL = "https://service.sdk.example/sdk-api/phone-verification/";
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "one.veriph.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String VERIPH_ONE_SDK_VERSION = "1.1.0";
}
