package app.command;

import app.store.SettingsStore;

public final class CountQueryHelper {

    public static int appendAndQuery(StringBuilder target, String segment, SettingsStore store, String groupId, String accountId) {
        target.append(segment);
        return store.query(target.toString(), groupId, accountId);
    }
}
