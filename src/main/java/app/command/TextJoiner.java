package app.command;

public final class TextJoiner {
    /**
     * Appends the int in decimal between the strings: ("a", "b", 3, "c") gives "ab3c".
     */
    public static String concat(String s1, String s2, int i, String s3) {
        return s1 + s2 + i + s3;
    }

    /** Joins the three strings: ("a", "b", "c") gives "abc". */
    public static String join(String s1, String s2, String s3) {
        return s1 + s2 + s3;
    }
}
