/*
 * Gets the host's front activity by calling getCurrentActivity reflectively on the shared host
 * runtime and casting the result.
 */
package app.core;

import android.app.Activity;

import app.hooks.ReflectiveCallHelper;
import de.robv.android.xposed.XposedHelpers;

public final class DisplayUtil {
    /** The host's activity in front. */
    public static Activity getActivity() {
        return (Activity) XposedHelpers.callMethod(new ReflectiveCallHelper(1).getRuntime(), "getCurrentActivity");
    }
}
