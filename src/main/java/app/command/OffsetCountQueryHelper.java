package app.command;

import app.store.SettingsStore;

public final class OffsetCountQueryHelper {

    public static int appendAndQueryWithOffset(StringBuilder target, String segment, SettingsStore store, String groupId, String accountId, int offset) {
        target.append(segment);
        return store.query(target.toString(), groupId, accountId) + offset;
    }
}
