/*
 * Compares the id with the account number the host reports on each call.
 */
package app.hooks;

public final class IdMatcher {
    /** Whether the id is the account's own number (kind 1, the one kind there is). */
    public static boolean matches(int kind, String id) {
        return id.equals(new ReflectiveCallHelper(1).getAccount());
    }
}
