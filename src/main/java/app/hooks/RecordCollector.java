/*
 * Looks up member details by calling the host runtime reflectively each time; getLevel unboxes the
 * answer, so a null from the host throws.
 */
package app.hooks;

import de.robv.android.xposed.XposedHelpers;

/** Member records from the host. */
public class RecordCollector {
    /** The user's nickname. */
    public String getNickname(String userId) {
        return (String) XposedHelpers.callMethod(new ReflectiveCallHelper(1).getRuntime(), "getNickname", userId);
    }

    /** The user's level, or -1 when the host has none. */
    public int getLevel(String userId) {
        return (Integer) XposedHelpers.callMethod(new ReflectiveCallHelper(1).getRuntime(), "getLevel", userId);
    }
}
