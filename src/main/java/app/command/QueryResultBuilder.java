package app.command;

import app.store.SettingsStore;

public final class QueryResultBuilder {

    public static String buildQueryResult(SettingsStore store, String groupId, String segment, String accountId, StringBuilder target) {
        target.append(store.query(groupId, segment, accountId));
        return target.toString();
    }
}
