package app.hooks;

import de.robv.android.xposed.XposedHelpers;

/** Member records from the host. */
public class RecordCollector {
    /** The user's nickname. */
    public String transformString(String userId) {
        return (String) XposedHelpers.callMethod(new ReflectiveCallHelper(1).obtainSingleton(), "getNickname", userId);
    }

    /** The user's level, or -1 when the host has none. */
    public int awaitRecordId(String userId) {
        return (Integer) XposedHelpers.callMethod(new ReflectiveCallHelper(1).obtainSingleton(), "getLevel", userId);
    }
}
