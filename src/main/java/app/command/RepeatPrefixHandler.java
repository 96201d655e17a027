package app.command;

import app.handler.CommandHandler;
import app.hooks.IdMatcher;
import app.hooks.MessageHook.Message;
import app.hooks.ReflectiveCallHelper;
import app.store.SettingsStore;
import app.ui.SettingsDialog;

public class RepeatPrefixHandler implements CommandHandler {

    @Override
    public void handle(Message message) {
        if (!new SettingsDialog().isEnabled(message.groupId, "", "")) {
            return;
        }
        if (!new SettingsDialog().isEnabled(message.groupId, "", "") || IdMatcher.matches(1, message.keyword) || (new SettingsStore().query(message.groupId, "", message.keyword) == 1 && new SettingsDialog().isEnabled(message.groupId, "", ""))) {
            if (message.content.startsWith("") && message.content.charAt(3) != '@') {
                try {
                    String path = "" + message.content.substring(3);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(2) != '@') {
                try {
                    String path = "" + message.content.substring(2);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(1) != '@') {
                try {
                    String path = "" + message.content.substring(1);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(1) != '@') {
                try {
                    String path = "" + message.content.substring(1);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(2) != '@') {
                try {
                    String path = "" + message.content.substring(2);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(4) != '@') {
                try {
                    String path = "" + message.content.substring(4);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(2) != '@') {
                try {
                    String path = "" + message.content.substring(2);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(1) != '@') {
                try {
                    String path = "" + message.content.substring(1);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(2) != '@') {
                try {
                    String path = "" + message.content.substring(2);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(3) != '@') {
                try {
                    String path = "" + message.content.substring(3);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(3) != '@') {
                try {
                    String path = "" + message.content.substring(3);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(2) != '@') {
                try {
                    String path = "" + message.content.substring(2);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(3) != '@') {
                try {
                    String path = "" + message.content.substring(3);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(2) != '@') {
                try {
                    String path = "" + message.content.substring(2);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
            if (message.content.startsWith("") && message.content.charAt(3) != '@') {
                try {
                    String path = "" + message.content.substring(3);
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                } catch (Exception ignored) {}
            }
            if (message.content.startsWith("")) {
                for (String tag : message.tags) {
                    String path = "" + tag;
                    new ReflectiveCallHelper(0).sendImage(message.groupId, path);
                }
            }
        }
    }
}
