/*
 * Fixed build settings: debugging off, the application ID string and the release build type.
 */
package app.buildinfo2;

public final class BuildConstants {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galsario.fulong.remote";
  public static final String BUILD_TYPE = "release";
}
