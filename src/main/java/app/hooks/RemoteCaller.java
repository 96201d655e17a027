/*
 * Wraps the host's group actions as reflective calls on the runtime that MainHook stores. host
 * fetches that runtime through a fresh helper on every call, and each method passes its arguments
 * straight through and casts any answer. Nothing is cached, so each lookup asks the host again.
 */
package app.hooks;

import java.util.List;

import de.robv.android.xposed.XposedHelpers;

/** The host's group actions and member lookups. */
public class RemoteCaller {
    /**
     * Returns the shared static runtime; the helper's kind plays no part in it.
     */
    private static Object host() {
        return new ReflectiveCallHelper(1).getRuntime();
    }

    /** The member's nickname in the group. */
    public String getNickname(String groupId, String userId) {
        // The answer is cast to String, so a non-string reply throws ClassCastException.
        return (String) XposedHelpers.callMethod(host(), "getNickname", groupId, userId);
    }

    /** Mutes the member for so many seconds; 0 lifts the mute. */
    public void mute(String groupId, String userId, long seconds) {
        XposedHelpers.callMethod(host(), "mute", groupId, userId, seconds);
    }

    /** Kicks the member out, blocking a rejoin when block is set. */
    public void kick(String groupId, String userId, boolean block) {
        XposedHelpers.callMethod(host(), "kick", groupId, userId, block);
    }

    /** Has the host read the group's member list again. */
    public void refreshMembers(String groupId) {
        XposedHelpers.callMethod(host(), "refreshMembers", groupId);
    }

    /** Gives the user so many likes. */
    public void like(String userId, int count) {
        // count goes to the host as it is; no range is checked here.
        XposedHelpers.callMethod(host(), "like", userId, count);
    }

    /** Sets the member's special title. */
    public void setTitle(String groupId, String userId, String title) {
        XposedHelpers.callMethod(host(), "setTitle", groupId, userId, title);
    }

    /** Mutes or unmutes the whole group. */
    public void muteAll(String groupId, boolean on) {
        XposedHelpers.callMethod(host(), "muteAll", groupId, on);
    }

    /** Makes the member an admin, or takes that away. */
    public void setAdmin(String groupId, String userId, boolean on) {
        XposedHelpers.callMethod(host(), "setAdmin", groupId, userId, on);
    }

    /** The account's groups, each with its number under Group_uin. */
    public List<?> getGroups() {
        // The cast does not copy: callers get the host's own list object and read each entry's
        // fields themselves.
        return (List<?>) XposedHelpers.callMethod(host(), "getGroups");
    }

    /** The group's members, each with its number under Group_User. */
    public List<?> getMembers(String groupId) {
        return (List<?>) XposedHelpers.callMethod(host(), "getMembers", groupId);
    }
}
