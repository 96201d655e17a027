/*
 * Builds error text by appending an exception's string form to a prefix.
 */
package app.command;

public final class ErrorText {

    public static String describe(String prefix, Exception e) {
        return prefix + e;
    }
}
