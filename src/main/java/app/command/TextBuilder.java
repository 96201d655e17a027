package app.command;

import java.util.Map;

import app.hooks.RemoteCaller;

public final class TextBuilder {

    /** Appends the member's nickname in the group and then the text. */
    public static String buildText(RemoteCaller caller, String groupId, String userId, StringBuilder target, String text) {
        target.append(caller.getNickname(groupId, userId));
        target.append(text);
        return target.toString();
    }

    /** Appends the previous value and the next label, and gives the next value: entry's value for key. */
    public static String append(StringBuilder target, String value, String label, Map<String, String> entry, String key) {
        target.append(value);
        target.append(label);
        return entry.get(key);
    }
}
