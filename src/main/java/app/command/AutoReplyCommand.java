/*
 * Answers group messages with stored auto-replies and lets permitted senders manage those replies.
 * handle first checks the group's 功能开关 setting under 自动回复. It then loads the group's stored rules
 * into the shared static lists once, and posts the reply of each exact rule whose trigger equals
 * the message and of each vague rule whose trigger occurs in it. Senders marked in the group's
 * 代管列表, or accepted by IdMatcher.matches(1, …), can then run commands that add, delete or list
 * rules and toggle receiveEnabled. Adding and deleting change both the store and the in-memory
 * lists, so a rule takes effect at once.
 */
package app.command;

import app.handler.CommandHandler;
import app.hooks.MessageHook.Message;
import app.hooks.IdMatcher;
import app.hooks.ReflectiveCallHelper;
import app.model.Settings;
import app.store.SettingsStore;
import app.ui.SettingsDialog;
import app.util.PathBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AutoReplyCommand implements CommandHandler {
    /**
     * Exact-match rules for every group loaded so far, shared by all instances: key holds the
     * group id, value the trigger and label the reply.
     */
    public static List<Settings> exactRules = new ArrayList<>();
    /**
     * Vague rules with the same layout as exactRules, but a trigger matches when it occurs
     * anywhere in the message.
     */
    public static List<Settings> vagueRules = new ArrayList<>();
    /**
     * Whether the account's own messages trigger replies, per group, as loadRules read it or the
     * last 开启/关闭接收回复内容 set it.
     */
    public static Map<String, Boolean> receiveEnabled = new HashMap<>();
    /**
     * The groups whose stored rules loadRules has read: each group's rules are read once, with the
     * first message handled in that group.
     */
    public static List<String> rulesLoaded = new ArrayList<>();

    /**
     * The persistent settings. Rules live under automatic_exact and automatic_vague keyed by
     * trigger, and the receive switch lives under switch/switch_jszj_flag.
     */
    public SettingsStore store = new SettingsStore();

    @Override
    public void handle(Message msg) {
        // When the feature is off, nothing else runs: no rules are loaded and no management
        // command is handled.
        if (!new SettingsDialog().isEnabled(msg.groupId, "自动回复", "功能开关")) {
            return;
        }

        if (!rulesLoaded.contains(msg.groupId)) {
            loadRules(msg.groupId);
        }

        // Exact matching is skipped when the sender passes IdMatcher.matches(1, …) and the group's
        // receiveEnabled is false, or when no exact rule exists for any group. The map has an
        // entry for this group here, because loadRules has just run or ran earlier.
        if ((IdMatcher.matches(1, msg.keyword) && !receiveEnabled.get(msg.groupId))
            || (exactRules.size() == 0)) {
            // 精确匹配前置短路
        } else {
            // The list holds all groups' rules, so the group id is compared too. Each rule that
            // matches posts its reply, not just the first.
            for (Settings rule : exactRules) {
                if (rule.key.equals(msg.groupId) && rule.value.equals(msg.content)) {
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId,
                        rule.label
                    );
                }
            }
        }

        // After the first check has loaded the group, it is already in rulesLoaded, so this check
        // does nothing.
        if (!rulesLoaded.contains(msg.groupId)) {
            loadRules(msg.groupId);
        }

        if ((IdMatcher.matches(1, msg.keyword) && !receiveEnabled.get(msg.groupId))
            || (vagueRules.size() == 0)) {
            // 模糊匹配前置短路
        } else {
            for (Settings rule : vagueRules) {
                // Substring match: for example, trigger 好 fires on 你好吗. One message can therefore
                // fire several vague rules as well as an exact rule.
                if (rule.key.equals(msg.groupId) && msg.content.contains(rule.value)) {
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId,
                        rule.label
                    );
                }
            }
        }

        // Management commands need this gate. Each command that changes state also needs
        // IdMatcher.matches(1, …) or the group's 代管权限开关 under 设置自动回复, while the list-viewing
        // commands need only this gate.
        if (store.readInt(msg.groupId, "代管列表", msg.keyword) == 1
                || IdMatcher.matches(1, msg.keyword)) {
            if (msg.content.startsWith("添加精确回复") && msg.content.contains("|")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置自动回复", "代管权限开关"))) {
                    // The format is 添加精确回复<trigger>|<reply>, with a 6-character prefix. The split
                    // is at the first "|", so only the reply may contain "|". For example,
                    // "添加精确回复你好|欢迎" gives trigger "你好" and reply "欢迎". Without "|", the
                    // command is ignored.
                    String value = msg.content.substring(6, msg.content.indexOf("|"));
                    String label = msg.content.substring(msg.content.indexOf("|") + 1);
                    store.writeValue(msg.groupId, "automatic_exact", value, label);
                    Settings rule = new Settings();
                    rule.key = msg.groupId;
                    rule.value = value;
                    rule.label = label;
                    // The in-memory list is updated too, so the rule works without a reload.
                    // Adding the same trigger again replaces its rule, as in the store.
                    for (int i = exactRules.size() - 1; i >= 0; i--) {
                        if (exactRules.get(i).key.equals(msg.groupId) && exactRules.get(i).value.equals(value)) {
                            exactRules.remove(i);
                        }
                    }
                    exactRules.add(rule);
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId,
                            "添加成功\n触发语: \n"
                            + value
                            + "\n回复语: "
                            + label
                    );
                }
            }

            if (msg.content.startsWith("删除精确回复")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置自动回复", "代管权限开关"))) {
                    boolean have = false;
                    // The trigger is everything after the 6-character prefix and is compared
                    // exactly, so a space after the prefix becomes part of the trigger.
                    String key = msg.content.substring(6);

                    // The iterator allows removal during the walk. Every in-memory rule for this
                    // group with this trigger is dropped, and the store entry is removed for each
                    // one.
                    Iterator<Settings> iterator = exactRules.iterator();
                    while (iterator.hasNext()) {
                        Settings modeRule = iterator.next();
                        if (modeRule.key.equals(msg.groupId) && modeRule.value.equals(key)) {
                            iterator.remove();
                            store.removeValue(msg.groupId, "automatic_exact", key);
                            have = true;
                        }
                    }

                    // The reply depends only on whether the in-memory list held the trigger.
                    if (have) {
                        new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "删除成功");

                    } else {
                        new ReflectiveCallHelper(0).postMessageParts(msg.groupId,
                                "删除失败,未找到该触发语"
                        );
                    }
                }
            }

            if (msg.content.startsWith("添加模糊回复") && msg.content.contains("|")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置自动回复", "代管权限开关"))) {
                    // Same "|" split and 6-character prefix as exact replies, so input without "|"
                    // is ignored here too, and the same trigger again replaces its rule.
                    String value = msg.content.substring(6, msg.content.indexOf("|"));
                    String label = msg.content.substring(msg.content.indexOf("|") + 1);
                    Settings rule = new Settings();
                    rule.key = msg.groupId;
                    rule.value = value;
                    rule.label = label;
                    for (int i = vagueRules.size() - 1; i >= 0; i--) {
                        if (vagueRules.get(i).key.equals(msg.groupId) && vagueRules.get(i).value.equals(value)) {
                            vagueRules.remove(i);
                        }
                    }
                    vagueRules.add(rule);
                    store.writeValue(msg.groupId, "automatic_vague", value, label);
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId,
                            "添加成功\n触发语: \n"
                            + value
                            + "\n回复语: "
                            + label
                    );
                }
            }

            if (msg.content.startsWith("删除模糊回复")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置自动回复", "代管权限开关"))) {
                    boolean have = false;

                    // The trigger is taken after the 6-character prefix, as in exact deletion.
                    String key = msg.content.substring(6);
                    Iterator<Settings> iterator = vagueRules.iterator();
                    while (iterator.hasNext()) {
                        Settings modeRule = iterator.next();
                        if (modeRule.key.equals(msg.groupId) && modeRule.value.equals(key)) {

                            store.removeValue(msg.groupId, "automatic_vague", key);
                            iterator.remove();
                            have = true;
                        }
                    }
                    if (have) {
                        new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "删除成功");
                    } else {
                        new ReflectiveCallHelper(0).postMessageParts(msg.groupId,
                                "删除失败,未找到该触发语"
                        );
                    }
                }
            }

            if (msg.content.equals("查看精确回复列表")) {
                String list = "";

                // The list is built from the store rather than from vagueRules or exactRules, so
                // it shows what is persisted for this group. With no stored triggers, an empty
                // text is posted.
                String[] exactTriggers = store.readKeys(msg.groupId, "automatic_exact");

                for (String s : exactTriggers) {
                    // Each trigger adds its 触发语 and 回复语 lines, with the reply read back from the
                    // store, followed by a blank-line separator.
                    list = PathBuilder.build(new StringBuilder().append(list).append("触发语: ").append(s)
                                    .append("\n回复语: "), 
                            store.readValue(msg.groupId, "automatic_exact", s), 
                            "\n\n"
                    );
                }

                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, list);
            }

            if (msg.content.equals("查看模糊回复列表")) {
                String list = "";

                String[] vagueTriggers = store.readKeys(msg.groupId, "automatic_vague");

                for (String s : vagueTriggers) {
                    list = PathBuilder.build(new StringBuilder().append(list).append("触发语: ").append(s)
                                    .append("\n回复语: "), 
                            store.readValue(msg.groupId, "automatic_vague", s), 
                            "\n\n"
                    );
                }

                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, list);
            }

            if (msg.content.equals("开启接收回复内容")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置自动回复", "代管权限开关"))) {
                    // The flag is persisted so that loadRules restores it later. receiveEnabled is
                    // set as well, because loadRules will not run again for this group.
                    store.writeValue(msg.groupId, "switch", "switch_jszj_flag", true);
                    receiveEnabled.put(msg.groupId, true);
                    new ReflectiveCallHelper(0).postMessageParts(
                        msg.groupId, "已开启自己接收回复消息\n自己可以触发自动回复了"
                    );
                }

            }

            if (msg.content.equals("关闭接收回复内容")) {
                if (IdMatcher.matches(1, msg.keyword) || (new SettingsDialog().isEnabled(msg.groupId, "设置自动回复", "代管权限开关"))) {
                    // Same pairing as the enable command: store and map must agree, or the change
                    // would be lost or delayed.
                    store.writeValue(msg.groupId, "switch", "switch_jszj_flag", false);
                    receiveEnabled.put(msg.groupId, false);
                    new ReflectiveCallHelper(0).postMessageParts(msg.groupId,
                        "已关闭自己接收回复消息\n自己不再触发自动回复"
                    );
                }
            }
            // Posts every loaded exact rule from all groups as group id, trigger and reply. It
            // then posts the total rule count and whether this group is in rulesLoaded.
            if (msg.content.equals("查看")) {
                String list = "";
                for (Settings taRule : exactRules) {
                    list += taRule.key + '\n' + taRule.value + '\n' + taRule.label;
                }
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, list);
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, exactRules.size()+""+"\n"+rulesLoaded.contains(msg.groupId));
            }

        }
    }

    /**
     * Appends the group's stored rules to the static lists without clearing them, so a second call
     * for a group would duplicate its rules. handle calls it only for a group not in rulesLoaded.
     */
    public void loadRules(String groupId) {
        // 第一次加载初始化数据
        String[] vagueTriggers = store.readKeys(groupId, "automatic_vague");
        
        // Each stored vague trigger becomes a rule whose reply is read from the store. An empty
        // key array adds nothing.
        if (vagueTriggers.length != 0) {
            for (String s : vagueTriggers) {
                Settings rule = new Settings();
                rule.key = groupId;
                rule.value = s;
                rule.label = store.readValue(groupId, "automatic_vague", s);
                vagueRules.add(rule);
            }
        }
        
        String[] exactTriggers = store.readKeys(groupId, "automatic_exact");
        
        // Exact rules load the same way as vague ones.
        if (exactTriggers.length != 0) {
            for (String s : exactTriggers) {
                Settings rule = new Settings();
                rule.key = groupId;
                rule.value = s;
                rule.label = store.readValue(groupId, "automatic_exact", s);
                exactRules.add(rule);
            }
        }

        // An empty stored flag means it was never set, so it defaults to false and false is
        // written, which lets later reads find a value. Otherwise Boolean.parseBoolean decides, so
        // any text except true (ignoring case) counts as false.
        if (store.readValue(groupId, "switch", "switch_jszj_flag").equals("")) {
            receiveEnabled.put(groupId, false);
            store.writeValue(groupId, "switch", "switch_jszj_flag", false);
        } else {
            receiveEnabled.put(groupId, Boolean.parseBoolean(store.readValue(groupId, "switch", "switch_jszj_flag")));
        }
        
        // The group is marked only after both lists and the flag are filled, which keeps handle
        // from loading it again.
        rulesLoaded.add(groupId);
    }
}
