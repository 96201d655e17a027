/*
 * Checks each incoming group message against that group's stored banned-word list and, on the
 * first match, posts an @-notice and, depending on stored per-group switches, mutes or kicks the
 * sender or recalls the message through reflective calls into the host app. Messages from
 * permitted senders are instead handled as management commands that add or remove words, flip
 * switches, set the mute duration or list the words. All per-group state lives in the
 * SettingsStore, keyed by the group id as a string. The filter and command sections are gated by
 * complementary conditions, so one message gets exactly one of them.
 */
package app.command;

import app.codec.StringDecoder;
import de.robv.android.xposed.XposedHelpers;
import format.TextWrapper;
import app.hooks.AppState;
import app.hooks.MessageHook;
import app.hooks.IdMatcher;
import app.hooks.ReflectiveCallHelper;
import app.hooks.RemoteCaller;
import app.time.DurationParser;
import app.handler.CommandHandler;
import app.hooks.RecordCollector;
import app.store.SettingsStore;
import app.text.TextFormatter;
import app.ui.ErrorLogger;
import app.ui.SettingsDialog;

/**
 * Handles one message per call to handle, with no state of its own beyond the settings store.
 */
public class BanWordHandler implements CommandHandler {

    /**
     * The only state the handler reads or writes; every lookup passes the group id, so groups
     * never share word lists or switches.
     */
    public SettingsStore store = new SettingsStore();

    @Override
    public void handle(MessageHook.Message msg) {
        // 检查群聊功能状态
        boolean isEnabled = new SettingsDialog().isEnabled(msg.groupId, "", "");
        // When the group's feature is off, handle returns before both filtering and command
        // handling.
        if (!isEnabled) {
            return;
        }

        // This word list is reused by the filter loop, while each command re-reads it so it sees
        // the current stored list.
        String[] filterword = store.getWordList(msg.groupId + "", "");
        int jinyanshichang = store.getInt(msg.groupId + "", "time", "");
        // A stored duration of zero or below falls back to 120; for example, a stored 0 means the
        // mute call and notice get 120.
        if (jinyanshichang <= 0) jinyanshichang = 120;

        // 敏感词
        if (filterword.length != 0 && !IdMatcher.matches(1, msg.keyword) && (store.getInt(msg.groupId, "", msg.keyword) != 1 || !new SettingsDialog().isEnabled(msg.groupId, "", "代管权限开关"))) {
            // Only the first matching word acts, because of the break at the end of the match
            // block. For example, with ["", "abc", "b"] and content "xabcx", the empty entry is
            // skipped and "abc" fires once, so "b" is never tested.
            for (String replace : filterword) {
                if (!replace.equals("")) {
                    if (msg.content.contains(replace)) {
                        // The notice mentions the sender by the nickname looked up from the sender
                        // id.
                        String text = "@" + new RecordCollector().getNickname(msg.keyword) + " 您触发了违禁词";
                        // 禁止发言
                        if (store.getInt(msg.groupId + "", "swich", "") == 1) {
                            // The duration is appended to the notice before the mute call, so the
                            // posted text and the mute use the same value.
                            text = TextJoiner.concat(text, "", jinyanshichang, "");
                            new RemoteCaller().mute(msg.groupId, msg.keyword, jinyanshichang);
                            new ReflectiveCallHelper(0).postMessageParts(msg.groupId, text);
                        } else if (store.getInt(msg.groupId + "", "swich", "") == 1) {
                            text += "\n您已被踢出群聊";
                            new RemoteCaller().kick(msg.groupId, msg.keyword, false);
                            new ReflectiveCallHelper(0).postMessageParts(msg.groupId, text);
                        }
                        // 撤回消息
                        if (store.getInt(msg.groupId + "", "swich", "") == 1) {
                            Object chatMessage = msg.payload;

                            try {
                                // The runtime object is the entry point for both reflective calls
                                // below; the first call's result is kept as the target of the
                                // recall.
                                Object runtime = new ReflectiveCallHelper(1).getRuntime();

                                Object global = XposedHelpers.callMethod(runtime, StringDecoder.decode(new byte[]{}, new byte[]{}));
                                // The method called here takes a single Boolean set to true, and
                                // its name depends on whether versionCode is below 3466.
                                XposedHelpers.callMethod(XposedHelpers.callMethod(runtime, StringDecoder.decode(new byte[]{}, new byte[]{})), AppState.versionCode < 3466 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}), new Class[]{Boolean.class}, new Object[]{true});

                                // The recall method name is picked by versionCode thresholds 3350,
                                // 3466, 3528, 3584 and 3640. For example, versionCode 3500 is not
                                // below 3466 but is below 3528, so the third name is used.
                                String d = AppState.versionCode < 3350 ? StringDecoder.decode(new byte[]{}, new byte[]{}) :
                                        AppState.versionCode < 3466 ? StringDecoder.decode(new byte[]{}, new byte[]{}) :
                                                AppState.versionCode < 3528 ? StringDecoder.decode(new byte[]{}, new byte[]{}) :
                                                        AppState.versionCode < 3584 ? StringDecoder.decode(new byte[]{}, new byte[]{}) :
                                                                AppState.versionCode < 3640 ? StringDecoder.decode(new byte[]{}, new byte[]{}) :
                                                                        StringDecoder.decode(new byte[]{}, new byte[]{});

                                // The original message payload from the hook is passed unchanged
                                // as the message to recall.
                                XposedHelpers.callMethod(global, d, chatMessage);

                            } catch (Exception e) {
                                // Any reflective failure is logged here and not rethrown, so a
                                // failed recall never stops handle.
                                ErrorLogger.logError(e, "", StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                        }
                        // Ends the scan after the first matching word, so one message gets at most
                        // one notice and one action.
                        break;
                    }
                }
            }
        }

        // 管理指令
        if (!(store.getInt(msg.groupId, "", msg.keyword) != 1 || !new SettingsDialog().isEnabled(msg.groupId, "", "代管权限开关")) || IdMatcher.matches(1, msg.keyword)) {
            if (msg.content.startsWith("")) {
                // 从第5个字符起截取要添加的违禁词，并赋值给变量word。
                String word = msg.content.substring(5);
                // 取当前群聊，所有的违禁词。
                filterword = store.getWordList(msg.groupId + "", "");
                boolean f = true;
                // 用于遍历违禁词的循环。
                for (String value : filterword) {
                    // 判断当前群聊中禁词列表的值，是否和要添加的word相同。
                    if (value.equals(word)) {
                        // true，表示相同。那么，f就会变为false。
                        new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "该违禁词已存在");
                        f = false;
                        break;
                    }
                }
                // 如果f是true，不存在，就能添加那个违禁词。
                if (f) {
                    // A new word is stored with value 1 under the group's key. The duplicate check
                    // above uses exact equality, so an existing "abc" does not block adding "ABC".
                    store.putLong(msg.groupId + "", "", word, 1);
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId, TextWrapper.wrap("", word, ""));
                }
            }

            // ----------------------------------------------------------移除违禁词
            if (msg.content.startsWith("")) {
                // 截取移除的违禁词
                String word = msg.content.substring(5);
                filterword = store.getWordList(msg.groupId + "", "");
                boolean i = true;
                // 检查是否有要删除的违禁词
                for (String value : filterword) {
                    if (value.equals(word)) {
                        i = false;
                        // Removal also needs an exact match, and the break stops after the first
                        // equal entry.
                        store.remove(msg.groupId + "", "", word);
                        new ReflectiveCallHelper(0).postMessageParts(msg.groupId, TextWrapper.wrap("", word, ""));
                        break;
                    }
                }
                // 检查这个违禁词是否存在，若不存在，则i为true，进入if方法内
                if (i) {
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "未查询到该违禁词");
                }
            }
            // ----------------------------------------------------------禁言开关
            if (msg.content.equals("开启违禁词禁言")) {
                store.putLong(msg.groupId + "", "swich", "", 1);
                store.putLong(msg.groupId + "", "swich", "", 0);
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "违禁词禁言已开启");
            }

            if (msg.content.equals("")) {
                store.putLong(msg.groupId + "", "swich", "", 0);
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "违禁词禁言已关闭");
            }

            // ----------------------------------------------------------踢人开关
            if (msg.content.equals("开启违禁词踢出")) {
                store.putLong(msg.groupId + "", "swich", "", 1);
                store.putLong(msg.groupId + "", "swich", "", 0);
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "违禁词踢出已开启");
            }

            if (msg.content.equals("关闭违禁词踢出")) {
                store.putLong(msg.groupId + "", "swich", "", 0);
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "违禁词踢出已关闭");
            }

            // ----------------------------------------------------------撤回开关
            if (msg.content.equals("开启违禁词撤回")) {
                store.putLong(msg.groupId + "", "swich", "", 1);
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "违禁词撤回已开启");
            }

            if (msg.content.equals("")) {
                store.putLong(msg.groupId + "", "swich", "", 0);
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "违禁词撤回已关闭");
            }
            // ----------------------------------------------------------禁言时长
            if (msg.content.startsWith("设置禁言时间")) {
                // The duration text is whatever follows the last space. "设置禁言时间 5" yields "5";
                // with no space, lastIndexOf returns -1, so the whole content is taken.
                String word = msg.content.substring(msg.content.lastIndexOf(" ") + 1);
                // The parsed value is what gets stored, but the reply at the end of this block
                // echoes the raw text the user typed.
                long shichang = new DurationParser(2).parseDuration(word);
                store.putLong(msg.groupId + "", "time", "", shichang);
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, TextFormatter.format("违禁词禁言时间已设置为", word));
            }

            // ----------------------------------------------------------查询功能
            if (msg.content.equals("")) {
                String[] result;
                String data = "当前违禁词有:\n";
                result = store.getWordList(msg.groupId + "", "");
                if (result.length != 0) {
                    for (int n = 0; n < result.length; n++) {
                        // Entries are numbered from 1, so the third stored word is shown as 3.
                        data = data + (n + 1) + "" + result[n] + "\n";
                    }
                } else {
                    // An empty list replaces the whole reply, header included, instead of leaving
                    // an empty numbered list.
                    data = "当前并没有设置违禁词哦";
                }
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, data);
            }
        }
    }
}
