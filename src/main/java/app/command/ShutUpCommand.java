/*
 * Reacts to group mutes and handles the commands that configure that reaction. onMemberMuted posts
 * a notice built from a stored or default template and lifts the mute for whitelisted members.
 * handle lets permitted senders toggle the notice and auto-unmute, set and view the template, and
 * edit or view the whitelist. Both sides share the settings under the group's shutUp_listener
 * path: switches sit under switch, and whitelist entries under white with value 1. Both return
 * early unless the group's 功能开关 under 群管系统 is on.
 */
package app.command;

import app.text.TextFormatter;
import app.handler.CommandHandler;
import app.hooks.MessageHook.Message;
import app.hooks.IdMatcher;
import app.hooks.ReflectiveCallHelper;
import app.hooks.RemoteCaller;
import app.store.SettingsStore;
import app.ui.SettingsDialog;
import app.util.NameUtil;
import app.time.DurationParser;
import app.util.PathBuilder;

public class ShutUpCommand implements CommandHandler {
    /** The notice sent on a mute when no text is stored. */
    private static final String DEFAULT_NOTICE = "╔═╗╔═╗╔═╗╔═╗\n"
            + "╟禁╢╟言╢╟提╢╟示╢\n"
            + "╚═╝╚═╝╚═╝╚═╝\n" +
            "检测到有人被禁言\n"
            + "名称：[name] \nQQ号：[user] \n"
            + "群号：[group]\n"
            + "操作人员:[admin] \n"
            + "禁言时间:[time]";

    /**
     * The persistent settings, read by onMemberMuted and written by the commands in handle.
     */
    public SettingsStore store = new SettingsStore();

    /**
     * The host's mute event: admin muted user for so many seconds (0 = lifted, which does
     * nothing). Sends the mute notice when it is on, and unmutes a whitelisted member when
     * auto-unmute is on.
     */
    public void onMemberMuted(String group, String user, String admin, long seconds) {
        // Negative durations return here too, just like a lifted mute.
        if (seconds <= 0 || !new SettingsDialog().isEnabled(group, "群管系统", "功能开关")) {
            return;
        }
        String path = group + "/shutUp_listener";
        // The notice is sent only when the stored switch equals 1. A missing or 0 value sends
        // nothing.
        if (store.readInt(path, "switch", "openshutUp_listener") == 1) {
            String text = store.readValue(path, "switch", "openshutUp_listenerText");
            if (text.equals("")) {
                // An empty stored template falls back to DEFAULT_NOTICE, so setting an empty
                // template restores the default.
                text = DEFAULT_NOTICE;
            }
            // [name] is filled last, as in the welcome, so a nickname is not expanded again.
            text = text.replace("[group]", group).replace("[user]", user).replace("[admin]", admin)
                    .replace("[time]", new DurationParser(2).formatDuration(seconds))
                    .replace("[name]", new RemoteCaller().getNickname(group, user));
            new ReflectiveCallHelper(0).postMessageParts(group, text);
        }
        // Auto-unmute is independent of the notice. It needs both the auto-unmute switch and the
        // muted member's white entry to equal 1, and then applies a zero-second mute.
        if (store.readInt(path, "switch", "openshutUp_listener_jie") == 1 && store.readInt(path, "white", user) == 1) {
            new RemoteCaller().mute(group, user, 0L);
        }
    }

    @Override
    public void handle(Message msg) {
        if (!new SettingsDialog().isEnabled(msg.groupId, "群管系统", "功能开关")) {
            return;
        }

        // Only senders marked in 代管列表 or accepted by IdMatcher.matches(1, …) reach the commands.
        // Commands that change settings also require that match or the 代管权限开关 under 设置禁言处理.
        if (store.readInt(msg.groupId, "代管列表", msg.keyword) == 1
                || IdMatcher.matches(1, msg.keyword)) {
            if (msg.content.equals("开启禁言提示")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置禁言处理", "代管权限开关"))) {
                    // The switch is written as a long 1 or 0, which onMemberMuted reads with
                    // readInt and compares with 1.
                    store.writeLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/shutUp_listener"), "switch", "openshutUp_listener", 1L);
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "禁言提示开启成功");
                }
            }

            if (msg.content.equals("关闭禁言提示")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置禁言处理", "代管权限开关"))) {
                    store.writeLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/shutUp_listener"), "switch", "openshutUp_listener", 0L);
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "禁言提示已关闭");
                }
            }

            if (msg.content.startsWith("设置禁言提示词")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置禁言处理", "代管权限开关"))) {
                    // Everything after the 7-character prefix becomes the template, placeholders
                    // included. For example, 设置禁言提示词[user]被禁言[time] stores [user]被禁言[time].
                    String text = msg.content.substring(7);
                    store.writeValue(PathBuilder.build(new StringBuilder(), msg.groupId, "/shutUp_listener"), "switch", "openshutUp_listenerText", text);
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "设置成功");
                }
            }

            if (msg.content.equals("查看禁言提示词")) {

                String text = store.readValue(PathBuilder.build(new StringBuilder(), msg.groupId, "/shutUp_listener"), "switch", "openshutUp_listenerText");
                if (text.equals("")) {
                    // With no template stored, the reply shows the default that onMemberMuted
                    // would use.
                    text = "您当前未设置禁言提示词,初始提示词为:\n\n" + DEFAULT_NOTICE;
                }
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, TextFormatter.format("当前禁言提示词为:\n", text));
            }

            if (msg.content.equals("查看禁言提示变量")) {
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId,
                        "[group] 群号\n" +
                                "[user] 账号\n" +
                                "[time] 时间\n" +
                                " [name] 在本群的昵称\n" +
                                " [admin] 操作人员");
            }

            if (msg.content.equals("开启自动解禁")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置禁言处理", "代管权限开关"))) {
                    // This is the switch onMemberMuted checks before it unmutes a whitelisted
                    // member.
                    store.writeLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/shutUp_listener"), "switch", "openshutUp_listener_jie", 1L);
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "自动解禁已开启\n当有名单内人员被禁言时会自动解开");
                }
            }
            if (msg.content.equals("关闭自动解禁")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置禁言处理", "代管权限开关"))) {
                    store.writeLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/shutUp_listener"), "switch", "openshutUp_listener_jie", 0L);
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "自动解禁已关闭");
                }
            }

            // The prefix 添加自动解禁白名单 is 9 characters. A typed name is handled here and an @
            // mention by the next branch.
            if (msg.content.startsWith("添加自动解禁白名单") && !msg.content.startsWith("添加自动解禁白名单@")) {
                try {
                    // This override compares the keyword with getAccount() instead of
                    // IdMatcher. Any exception in here is swallowed, so no write and no reply
                    // happen.
                    if (msg.keyword.equals(new ReflectiveCallHelper(1).getAccount()) || (new SettingsDialog().isEnabled(msg.groupId, "设置禁言处理", "代管权限开关"))) {
                        // names is the text after the 9-character prefix. When NameUtil.isValid
                        // rejects it, the method returns with no reply.
                        String names = msg.content.substring(9);
                        if (!NameUtil.isValid(names))
                            return;
                        // The entry is keyed by the text as typed. onMemberMuted looks up the
                        // muted member's id, so the entry takes effect only when the text equals
                        // that id.
                        store.writeLong(msg.groupId + "/shutUp_listener", "white", names, 1L);
                        new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "已将" + names + "添加到自动解禁白名单");
                    }
                } catch (Exception ignored) {

                }
            }
            if (msg.content.startsWith("添加自动解禁白名单@")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置禁言处理", "代管权限开关"))) {
                    String names = "\n";
                    // One entry is written per mentioned member in msg.tags, and the reply lists
                    // each on its own line. With no tags, nothing is written but the reply is
                    // still sent.
                    for (String qq : msg.tags) {
                        store.writeLong(PathBuilder.build(new StringBuilder(), msg.groupId, "/shutUp_listener"), "white", qq, 1L);
                        names = TextJoiner.join(names, qq, "\n");
                    }
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId, TextJoiner.join("已将", names, "添加到自动解禁白名单"));
                }
            }

            if (msg.content.startsWith("移除自动解禁白名单") && !msg.content.startsWith("移除自动解禁白名单@")) {
                try {
                    if (msg.keyword.equals(new ReflectiveCallHelper(1).getAccount()) || (new SettingsDialog().isEnabled(msg.groupId, "设置禁言处理", "代管权限开关"))) {
                        // This uses the same prefix length and validation as the typed add, so a
                        // rejected name ends the method silently.
                        String names = msg.content.substring(9);
                        if (!NameUtil.isValid(names)) return;
                        store.removeValue(msg.groupId + "/shutUp_listener", "white", names);
                        new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "已将" + names + "从白名单中移除");
                    }
                } catch (Exception ignored) {

                }
            }

            if (msg.content.startsWith("移除自动解禁白名单@")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置禁言处理", "代管权限开关"))) {
                    String names = "\n";
                    for (String qq : msg.tags) {
                        // Each mentioned member's white entry is removed, which stops auto-unmute
                        // for that member.
                        store.removeValue(PathBuilder.build(new StringBuilder(), msg.groupId, "/shutUp_listener"), "white", qq);
                        names = PathBuilder.build(new StringBuilder().append(names), qq, "\n");
                    }
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId, TextJoiner.join("已将", names, "从白名单中移除"));
                }
            }

            if (msg.content.equals("查看自动解禁白名单")) {
                // The whitelist keys, member ids or typed names, are posted one per line without
                // their stored values.
                String[] keys = (store.readKeys(msg.groupId + "/shutUp_listener", "white"));

                String str = "\n";
                for (String item : keys) {
                    str = TextJoiner.join(str, item, "\n");
                }
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId,
                    TextFormatter.format("当前白名单有", str));
            }
        }
    }
}
