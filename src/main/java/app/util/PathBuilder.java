package app.util;

public final class PathBuilder {
    /** Appends both parts to the builder: (sb, "123", "/GameDic") gives "123/GameDic". */
    public static String build(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
