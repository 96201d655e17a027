/*
 * Concatenation helpers; any null argument appears as the text null.
 */
package app.text;

public final class TextFormatter {
    public static String format(String a, String b) {
        return a + b;
    }

    public static String format(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * The separator goes after the item, so ("a,", "b", ",") gives a,b, with a trailing comma.
     */
    public static String joinWith(String text, String item, String separator) {
        return text + item + separator;
    }

    /** Appends the number and the text to the builder: (sb "a:", 3, "/5") gives "a:3/5". */
    public static String wrap(StringBuilder builder, int number, String text) {
        return builder.append(number).append(text).toString();
    }
}
