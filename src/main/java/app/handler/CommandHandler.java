package app.handler;

import app.hooks.AtAllHook.Message2;

/** A handler that the message hook hands every group message to. */
public interface CommandHandler {
    void handle(Message2 message);
}
