package app.command;

import android.app.Activity;

import java.util.Objects;

import app.text.TextFormatter;
import app.handler.CommandHandler;
import app.hooks.IdMatcher;
import app.hooks.MessageHook.Message;
import app.hooks.ReflectiveCallHelper;
import app.hooks.RemoteCaller;
import app.util.PathBuilder;
import app.core.DisplayUtil;
import app.store.SettingsStore;
import app.time.DurationParser;
import app.ui.SettingsDialog;

public class SettingsCommandHandler implements CommandHandler {

    public SettingsStore store = new SettingsStore();
    @Override
    public void handle(Message message) {
        if (!new SettingsDialog().isEnabled(message.groupId, "", "")) {
            return;
        }
        if (IdMatcher.matches(1, message.keyword)) {
            if (message.content.startsWith("设置文字回复语")) {
                String text = message.content.substring(7);
                store.save(PathBuilder.build(new StringBuilder(), message.groupId, "/atcl"), "", "", text);
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, TextFormatter.format("设置成功 回复内容:\n", text), new String[0]);
            }
            if (message.content.startsWith("")) {
                String url = message.content.substring(6);
                store.save(PathBuilder.build(new StringBuilder(), message.groupId, "/atcl"), "", "voice_text", url);
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "设置成功 当前设置的语音为:\n", new String[0]);
                new ReflectiveCallHelper(0).sendVoice(message.groupId, url);
            }
            if (message.content.startsWith("")) {
                String url = message.content.substring(6);
                store.save(PathBuilder.build(new StringBuilder(), message.groupId, "/atcl"), "", "", url);
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "设置成功 当前设置的图片为:\n", new String[0]);
                new ReflectiveCallHelper(0).sendImage(message.groupId, url);
            }
            if (message.content.startsWith("设置艾特禁言时间")) {
                String time = message.content.substring(8);
                store.save(PathBuilder.build(new StringBuilder(), message.groupId, "/atcl"), "", "shutUp", time);
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, TextFormatter.format("设置成功 当前设置的禁言时间为:\n", time), new String[0]);
            }
            if (message.content.equals("")) {
                Activity activity = DisplayUtil.getActivity();
                Objects.requireNonNull(activity);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SettingsDialog dialog = new SettingsDialog(DisplayUtil.getActivity());
                        dialog.account = message.groupId;
                        dialog.buildSettingsView("");
                        dialog.show();
                    }
                });
            }
        }
        if (message.tags.contains(new ReflectiveCallHelper(1).getAccount())) {
            if (new SettingsDialog().isEnabled(message.groupId, "艾特文字回复", "")) {
                String text = store.load(PathBuilder.build(new StringBuilder(), message.groupId, "/atcl"), "", "");
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, text, new String[0]);
            }
            if (new SettingsDialog().isEnabled(message.groupId, "", "")) {
                String url = store.load(PathBuilder.build(new StringBuilder(), message.groupId, "/atcl"), "", "voice_text");
                new ReflectiveCallHelper(0).sendVoice(message.groupId, url);
            }
            if (new SettingsDialog().isEnabled(message.groupId, "", "")) {
                String path = store.load(PathBuilder.build(new StringBuilder(), message.groupId, "/atcl"), "", "");
                new ReflectiveCallHelper(0).sendImage(message.groupId, path);
            }
            if (new SettingsDialog().isEnabled(message.groupId, "", "")) {
                String duration = store.load(PathBuilder.build(new StringBuilder(), message.groupId, "/atcl"), "", "shutUp");
                long seconds =new DurationParser(2).parseDuration(duration);
                new RemoteCaller().mute(message.groupId, message.keyword, seconds);
            }
        }
    }
}
