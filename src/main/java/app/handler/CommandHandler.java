/*
 * Implementations get every group message, in their list's order.
 */
package app.handler;

import app.hooks.MessageHook.Message;

/** A handler that the message hook hands every group message to. */
public interface CommandHandler {
    void handle(Message message);
}
