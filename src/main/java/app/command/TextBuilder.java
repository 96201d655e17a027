package app.command;

import app.hooks.RemoteCaller;

public final class TextBuilder {

    public static String buildText(RemoteCaller caller, String className, String methodName, StringBuilder target, String text) {
        target.append(caller.queryValue(className, methodName));
        target.append(text);
        return target.toString();
    }
}
