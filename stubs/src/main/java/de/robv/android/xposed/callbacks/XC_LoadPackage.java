// Stand-in for the Xposed framework's API (not available here): only what the module calls.
package de.robv.android.xposed.callbacks;

public abstract class XC_LoadPackage {
    /**
     * Only these two fields are present; Xposed's param also has processName, appInfo and
     * isFirstApplication.
     */
    public static class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;

        public LoadPackageParam(String packageName, ClassLoader classLoader) {
            this.packageName = packageName;
            this.classLoader = classLoader;
        }
    }
}
