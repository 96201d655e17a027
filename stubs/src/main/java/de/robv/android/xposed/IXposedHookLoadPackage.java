// Stand-in for the Xposed framework's API (not available here): only what the module calls.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * Unlike the Xposed interface, this one does not extend IXposedMod.
 */
public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
