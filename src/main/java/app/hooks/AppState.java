/*
 * Static holder of the host version, which MainHook sets at load.
 */
package app.hooks;

public final class AppState {
    /** The host's version, read when the module is loaded. */
    public static int versionCode;
}
