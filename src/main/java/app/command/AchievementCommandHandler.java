/*
 * Handles group chat commands that show a user's achievement and level progress and let the user
 * choose one title to wear. Each call to handle first passes group settings gates: the
 * entertainment switch, then the menu restriction with its delegate exemption. It then compares
 * the message content exactly against fixed command strings. Counters are read from the stats
 * store under the group's "/GameDic" path, keyed by message.keyword plus a field name. The
 * progress commands list each counter against its limit, and the equip commands compare one
 * counter with its limit and, on success, write a numeric title code to 当前佩戴称号.
 */
package app.command;

import app.handler.CommandHandler;
import app.hooks.MessageHook.Message;
import app.hooks.ReflectiveCallHelper;
import app.listener.MessageSender;
import app.store.SettingsStore;
import app.text.TextFormatter;
import app.ui.SettingsDialog;
import app.util.LogFormatter;
import app.util.PathBuilder;

/**
 * Every command branch is an independent if rather than else-if, but the command strings all
 * differ, so at most one branch fires per message.
 */
public class AchievementCommandHandler implements CommandHandler {
    /**
     * This shared store serves every counter read and every title write; the gate checks use their
     * own fresh SettingsStore and SettingsDialog instances instead.
     */
    public SettingsStore stats = new SettingsStore();

    @Override
    public void handle(Message message) {
        // 检查娱乐系统开关
        try {
            // When 娱乐系统 is off for the group, no command here answers, not even the read-only
            // progress listings.
            if (!new SettingsDialog().isEnabled(message.groupId, "娱乐系统", "功能开关")) {
                return;
            }
            
            // 检查菜单限制功能
            if (new SettingsDialog().isEnabled(message.groupId, "菜单限制", "功能开关")) {
                // 检查是否是管理员或代管理
                if (!message.keyword.equals(new ReflectiveCallHelper(1).getAccount())) {
                    // A sender who doesn't match getAccount gets past the menu limit only when
                    // both hold: their 代管列表 entry is exactly 1 and the group has 无视菜单限制 enabled.
                    // Either one missing ends handling silently.
                    if (new SettingsStore().getInt(message.groupId, "代管列表", message.keyword) != 1 || 
                        !new SettingsDialog().isEnabled(message.groupId, "无视菜单限制", "代管权限开关")) {
                        // Returning without a reply means a blocked user gets silence rather than
                        // an error message.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the settings lookups lands here and counts as a denial: the stack
            // trace is printed and no command runs, so a failing settings read silences the
            // handler rather than skipping the gates.
            e.printStackTrace();
            return;
        }

        // The limits printed after each slash are the same ones the 佩戴称号 branches below enforce,
        // so the listing shows how far the user is from each title.
        if (message.content.equals("成就称号")) {
            // The nested format and wrap calls build the text from the inside out. The innermost
            // call starts with "@" plus the user key, and each outer pair adds a label, a counter
            // and its "/limit" suffix: first 刷图帝 from 图片发送数量 over 500, then 群内色批 from 强奸成功次数 over
            // 50. The builder ends on the 打劫狂魔 label so the robbery total can be appended next.
            StringBuilder builder = LogFormatter.format(TextFormatter.wrap(LogFormatter.format(TextFormatter.wrap(LogFormatter.format(PathBuilder.build(new StringBuilder("@"), message.keyword, " \n"), "刷图帝:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "图片发送数量"), "/500"), "\n群内色批:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "强奸成功次数"), "/50"), "\n打劫狂魔:");
            // Robbery progress counts every attempt, successful or not: 120 successes and 85
            // failures print 205/200, the same sum the 打劫狂魔 equip check tests.
            int robSuccess = stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "打劫成功次数");
            // Continues the builder by appending the robbery total and "/200", then adds the
            // remaining four achievement lines in the same label, counter and limit pattern, with
            // limits 40, 100, 100 and 40.
            String reply = TextFormatter.wrap(LogFormatter.format(TextFormatter.wrap(LogFormatter.format(TextFormatter.wrap(LogFormatter.format(TextFormatter.wrap(LogFormatter.format(builder.append(stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "打劫失败次数") + robSuccess).append("/200").toString(), "\n成语百科:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "接龙成功次数"), "/40"), "\n走哪哪炸:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "被炸次数"), "/100"), "\n闷砖磁铁:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "被砸次数"), "/100"), "\n至强第六感:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "数字猜出次数"), "/40");
            // Every send in this class passes the same empty arrays and empty string alongside the
            // group and text.
            new MessageSender().send(message.groupId, reply, new String[0],"",new String[0]);
        }

        // Every level line reports the same 经验 counter against a rising limit, so a user with 6000
        // experience sees 6000/1000, 6000/2000, 6000/5000, 6000/10000 and so on.
        if (message.content.equals("等级称号")) {
            // Covers the first three levels, with limits 1000, 2000 and 5000, and leaves the
            // builder ending on the 一般 label.
            StringBuilder builder = LogFormatter.format(TextFormatter.wrap(LogFormatter.format(TextFormatter.wrap(LogFormatter.format(TextFormatter.wrap(LogFormatter.format(PathBuilder.build(new StringBuilder("@"), message.keyword, " \n"), "菜鸟:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验"), "/1000"), "\n新手:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验"), "/2000"), "\n入门:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验"), "/5000"), "\n一般:");
            int experience = stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验");
            // Appends the 10000 limit for 一般, then 大佬 at 50000, 巨佬 at 100000 and 萌新 at 1000000. 经验
            // is fetched again for each line instead of reusing experience.
            String reply = TextFormatter.wrap(LogFormatter.format(TextFormatter.wrap(LogFormatter.format(TextFormatter.wrap(LogFormatter.format(builder.append(experience).append("/10000").toString(), "\n大佬:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验"), "/50000"), "\n巨佬:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验"), "/100000"), "\n萌新:"), stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验"), "/1000000");
            new MessageSender().send(message.groupId, reply, new String[0],"",new String[0]);
        }

        // Each equip branch follows one pattern: a counter below its limit gets the shared refusal
        // text; otherwise the title code is stored and a confirmation is sent.
        if (message.content.equals("佩戴称号刷图帝")) {
            // The check is strict less-than, so reaching the limit exactly qualifies: 500 images
            // sent passes, 499 is refused.
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "图片发送数量") < 500) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                // 当前佩戴称号 holds a single code, so equipping overwrites whatever title was worn
                // before. Achievement titles use codes 1 to 7 in the order of the 成就称号 listing.
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 1L);
                new MessageSender().send(message.groupId, "成功佩戴刷图帝称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号群内色批")) {
            // The limit of 50 matches the second line of the achievement listing.
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "强奸成功次数") < 50) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 2L);
                new MessageSender().send(message.groupId, "成功佩戴群内色批称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号打劫狂魔")) {
            // Sums both robbery counters, so failed attempts count toward this title as much as
            // successful ones.
            int cnt = stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "打劫成功次数") + stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "打劫失败次数");
            if (cnt < 200) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 3L);
                new MessageSender().send(message.groupId, "成功佩戴打劫狂魔称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号成语百科")) {
            // The limit of 40 matches the 成语百科 line of the listing.
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "接龙成功次数") < 40) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 4L);
                new MessageSender().send(message.groupId, "成功佩戴成语百科称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号走哪哪炸")) {
            // 走哪哪炸 and 闷砖磁铁 share the limit of 100 but read different counters, 被炸次数 here and 被砸次数
            // below.
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "被炸次数") < 100) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 5L);
                new MessageSender().send(message.groupId, "成功佩戴走哪哪炸称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号闷砖磁铁")) {
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "被砸次数") < 100) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 6L);
                new MessageSender().send(message.groupId, "成功佩戴闷砖磁铁称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号至强第六感")) {
            // The limit of 40 matches the last line of the achievement listing.
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "数字猜出次数") < 40) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 7L);
                new MessageSender().send(message.groupId, "成功佩戴至强第六感称号", new String[0],"",new String[0]);
            }
        }

        // Level titles are gated only by 经验, so several can be unlocked at once and the user picks
        // one of them. Codes 8 to 14 follow the level order, from the 1000 limit up to 1000000.
        if (message.content.equals("佩戴称号菜鸟")) {
            // For example, 6000 experience passes 菜鸟, 新手 and 入门 (codes 8, 9 and 10) but is refused
            // at 一般.
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验") < 1000) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 8L);
                new MessageSender().send(message.groupId, "成功佩戴菜鸟称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号新手")) {
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验") < 2000) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 9L);
                new MessageSender().send(message.groupId, "成功佩戴新手称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号入门")) {
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验") < 5000) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 10L);
                new MessageSender().send(message.groupId, "成功佩戴入门称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号一般")) {
            // 一般 needs 10000, the same limit appended after the experience variable in the 等级称号
            // listing.
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验") < 10000) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 11L);
                new MessageSender().send(message.groupId, "成功佩戴一般称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号大佬")) {
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验") < 50000) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 12L);
                new MessageSender().send(message.groupId, "成功佩戴大佬称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号巨佬")) {
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验") < 100000) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 13L);
                new MessageSender().send(message.groupId, "成功佩戴巨佬称号", new String[0],"",new String[0]);
            }
        }

        if (message.content.equals("佩戴称号萌新")) {
            // 萌新 has the highest limit although its name sits last in the listing, so reaching it
            // means every other level title is already available.
            if (stats.getInt(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "经验") < 1000000) {
                new MessageSender().send(message.groupId, "你还没得到这个成就呢\n努力努力再来吧", new String[0],"",new String[0]);
            } else {
                // 14 is the highest code written by this handler.
                stats.putLong(PathBuilder.build(new StringBuilder(), message.groupId, "/GameDic"), message.keyword, "当前佩戴称号", 14L);
                new MessageSender().send(message.groupId, "成功佩戴萌新称号", new String[0],"",new String[0]);
            }
        }
    }
}
