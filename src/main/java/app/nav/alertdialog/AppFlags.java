package app.nav.alertdialog;

/**
 * Compile-time build flags.
 */
public final class AppFlags {
    public static final boolean enableLogging = false;

    public static final boolean allowRetry = false;

    public static final boolean strictMode = false;

    public static final boolean isReleaseBuild = true;
    public static final int versionCode = 1214;

    public static final boolean useMetricCache = false;
}
