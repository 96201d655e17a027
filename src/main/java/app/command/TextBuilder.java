package app.command;

import java.util.Map;

import app.hooks.RemoteCaller;

public final class TextBuilder {

    public static String buildText(RemoteCaller caller, String className, String methodName, StringBuilder target, String text) {
        target.append(caller.queryValue(className, methodName));
        target.append(text);
        return target.toString();
    }

    /** Appends the previous value and the next label, and gives the next value: entry's value for key. */
    public static Object append(StringBuilder target, String value, String label, Map<String, String> entry, String key) {
        target.append(value);
        target.append(label);
        return entry.get(key);
    }
}
