/*
 * Runs join verification for groups. Authorised members use chat commands to turn it on or off,
 * choose code or level mode, and set the minimum level, the timeout and a whitelist; all of these
 * live in SettingsStore under the key groupId + "/jqyz". When a member joins, onMemberJoin does
 * one of two things. In code mode it posts a random code, adds a PendingVerify to the shared
 * static list and starts a thread that kicks the member once the timeout passes if the record is
 * still listed. In level mode it kicks a member whose level is below the minimum. handle checks
 * each incoming message against that list and removes a record when the right code arrives.
 */
package app.command;

import app.handler.CommandHandler;
import app.hooks.MessageHook;
import app.hooks.IdMatcher;
import app.hooks.ReflectiveCallHelper;
import app.hooks.RemoteCaller;
import app.hooks.RecordCollector;
import app.store.SettingsStore;
import app.ui.SettingsDialog;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupVerifier implements CommandHandler {
    /**
     * Shared by every instance and by the worker threads below; each record is one member still
     * owing a verification code. Each loop walks a snapshot, so the threads may add and remove at
     * any time.
     */
    public static List<PendingVerify> pendingVerifies = new CopyOnWriteArrayList<>();
    /**
     * Each GroupVerifier has its own SettingsStore handle, but every setting is addressed by group
     * id, so all instances use the same keys.
     */
    public SettingsStore store = new SettingsStore();

    /**
     * An inner (non-static) class, so each record created in onMemberJoin is tied to the
     * GroupVerifier that made it. The list compares records by identity, because equals is not
     * overridden.
     */
    public class PendingVerify {
        public String groupId;
        public String userId;
        /**
         * A four-digit code kept as text and compared exactly with the member's whole message.
         */
        public String code;
    }

    @Override
    public void handle(final MessageHook.Message message) {
        // 进群验证开启且有待验证成员时，处理成员发送的验证码
        if (store.getInt(message.groupId + "/jqyz", "jqyz_data", "switch") == 1 && (pendingVerifies.size() != 0)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 遍历需要验证的成员
                    for (PendingVerify v : pendingVerifies) {
                        // message.keyword is compared with the stored userId, so it serves as the
                        // sender's id. Only the first record for this member in this group is
                        // examined.
                        if (v.groupId.equals(message.groupId) && v.userId.equals(message.keyword)) {
                            if (message.content.equals(v.code)) {
                                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "验证成功,欢迎加入本群", new String[]{message.keyword});
                                pendingVerifies.remove(v);
                            } else {
                                // A wrong answer leaves the record in place, so the member can
                                // retry any number of times until the timer thread removes it.
                                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "验证失败，请重新输入", new String[]{message.keyword});
                            }
                            break;
                        }
                    }
                }
            }).start();
        }
        // 群管系统功能开关未开启时不处理以下指令
        if (!new SettingsDialog().isEnabled(message.groupId, "群管系统", "功能开关")) {
            return;
        }

        // 检查权限
        if (store.getInt(message.groupId, "代管列表", message.keyword) == 1 || IdMatcher.matches(1, message.keyword)) {
            // 进群验证功能开启
            if (message.content.equals("开启进群验证")) {
                // A sender who passes IdMatcher.matches(1, ...) skips this check; others also need
                // 代管权限开关 enabled. The return leaves handle, but the command texts are mutually
                // exclusive, so no other command is skipped.
                if (!IdMatcher.matches(1,message.keyword) && !new SettingsDialog().isEnabled(message.groupId, "设置进群验证", "代管权限开关")){
                    return;
                }
                // Only switch == 1 enables verification, in both handle and onMemberJoin. The
                // value 0 turns it off.
                store.putLong(message.groupId + "/jqyz", "jqyz_data", "switch", 1L);
                // 首次设置类型的默认为群内验证
                if (store.getString(message.groupId + "/jqyz", "jqyz_data", "type").equals("")) {
                    store.putLong(message.groupId + "/jqyz", "jqyz_data", "type", 0L);
                }
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "进群验证开启成功", new String[0]);
            }
            // 进群验证功能关闭
            if (message.content.equals("关闭进群验证")) {
                if (!IdMatcher.matches(1,message.keyword) && !new SettingsDialog().isEnabled(message.groupId, "设置进群验证", "代管权限开关")){
                    return;
                }
                store.putLong(message.groupId + "/jqyz", "jqyz_data", "switch", 0L);
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "进群验证已关闭", new String[0]);
            }
            // 进群验证类型切换
            if (message.content.equals("切换等级验证")) {
                if (!IdMatcher.matches(1,message.keyword) && !new SettingsDialog().isEnabled(message.groupId, "设置进群验证", "代管权限开关")){
                    return;
                }
                // Type 1 is level mode and type 0 is code mode. onMemberJoin ignores any other
                // value.
                store.putLong(message.groupId + "/jqyz", "jqyz_data", "type", 1L);
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "已切换为等级验证", new String[0]);
            }
            if (message.content.equals("切换验证码验证")) {
                if (!IdMatcher.matches(1,message.keyword) && !new SettingsDialog().isEnabled(message.groupId, "设置进群验证", "代管权限开关")){
                    return;
                }
                store.putLong(message.groupId + "/jqyz", "jqyz_data", "type", 0L);
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "已切换为群内验证码验证", new String[0]);
            }

            // 设置等级和时间的解析
            if (message.content.startsWith("设置验证等级")) {
                if (!IdMatcher.matches(1,message.keyword) && !new SettingsDialog().isEnabled(message.groupId, "设置进群验证", "代管权限开关")){
                    return;
                }
				// The prefix 设置验证等级 is six characters long, so "设置验证等级15" yields "15".
				String level = message.content.substring(6);
                if (level.equals("")) {
                    new ReflectiveCallHelper(0).postMessageParts(message.groupId, "等级不能为零哦", new String[0]);
                    return;
                }
                try {
                    // The parse only validates the text; the original text is what gets stored. A
                    // stored value of 0 or less, such as "-3", makes onMemberJoin fall back to 10.
                    Integer.parseInt(level);//判断是否为数字
                    store.putString(message.groupId + "/jqyz", "jqyz_data", "level", level);

                    new ReflectiveCallHelper(0).postMessageParts(message.groupId, "设置成功,进群最低等级为:" + level + "级", new String[0]);
                } catch (Exception e) {
					new ReflectiveCallHelper(0).postMessageParts(message.groupId, "设置失败，请输入数字", new String[0]);
                }
            }

            if (message.content.startsWith("设置验证时间")) {
                if (!IdMatcher.matches(1,message.keyword) && !new SettingsDialog().isEnabled(message.groupId, "设置进群验证", "代管权限开关")){
                    return;
                }
				// The same six-character prefix rule applies: "设置验证时间60" stores "60". Values of 0
				// or less make onMemberJoin use 120 seconds.
				String time = message.content.substring(6);
                if (time.equals("")) {
                    new ReflectiveCallHelper(0).postMessageParts(message.groupId, "时间不能为零哦", new String[0]);
                    return;
                }
                try {
                    Integer.parseInt(time);//判断是否为数字
                    store.putString(message.groupId + "/jqyz", "jqyz_data", "time", time);
                    new ReflectiveCallHelper(0).postMessageParts(message.groupId, "设置成功,时间设置为:" + time + "秒", new String[0]);
                } catch (Exception e) {
                    new ReflectiveCallHelper(0).postMessageParts(message.groupId, "设置失败，请输入数字", new String[0]);
                }
            }

            if (message.content.startsWith("添加验证白名单")) {
                if (!IdMatcher.matches(1,message.keyword) && !new SettingsDialog().isEnabled(message.groupId, "设置进群验证", "代管权限开关")){
                    return;
                }
				// The prefix is seven characters, and ids are separated by "&". For example,
				// "添加验证白名单111&222" whitelists 111 and 222, each stored as jq_list/<id> = 1.
				String[] userNumber = message.content.substring(7).split("&");
				String response = "已将:\n";
				for (String number : userNumber) {
                    store.putLong(message.groupId + "/jqyz", "jq_list", number, 1L);
					response += (number + "\n");
				}
				response += "添加到进群验证白名单";
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, response, new String[0]);
            }

            if (message.content.startsWith("移除验证白名单")) {
                if (!IdMatcher.matches(1,message.keyword) && !new SettingsDialog().isEnabled(message.groupId, "设置进群验证", "代管权限开关")){
                    return;
                }
				String[] userNumber = message.content.substring(7).split("&");
				String response = "已将:\n";
				for (String number : userNumber) {
                    // Each id is removed on its own. The reply lists every id given, whether or
                    // not it was whitelisted.
                    store.remove(message.groupId + "/jqyz", "jq_list", number);
					response += (number + "\n");
				}
				response += "移除进群验证白名单";
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, response, new String[0]);
            }

            if (message.content.equals("查看本群验证白名单")) {
                // The whitelist is the set of keys under jq_list, so listing the keys lists its
                // members.
                String[] jqMember = store.listKeys(message.groupId + "/jqyz", "jq_list");
				if (jqMember.length == 0) {
                    new ReflectiveCallHelper(0).postMessageParts(message.groupId, "本群当前无白名单人员", new String[0]);
				} else {
                    String response = "本群验证白名单有:\n";
                    for (String member : jqMember) {
                        response += (member + "\n");
                    }
                    new ReflectiveCallHelper(0).postMessageParts(message.groupId, response, new String[0]);
				}
            }
        }
    }

    // 查找该成员是否有待验证记录，remove 为 true 时同时移除
    public boolean removePending(String groupId, String userId, boolean remove) {
        // An empty list returns false straight away. Otherwise the search stops at the first
        // record matching both group and user, so at most one record is removed per call.
        if (pendingVerifies.size() == 0) {
            return false;
        } else {
            for (PendingVerify p : pendingVerifies) {
                if (p.groupId.equals(groupId) && p.userId.equals(userId)) {
                    if (remove) {
                        pendingVerifies.remove(p);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    // 对进群成员执行进群验证
    public void onMemberJoin(final String groupId, final String userId) {
        // Nothing happens unless the group's switch is 1. A whitelisted id returns before any code
        // is posted or any level is checked.
        if (store.getInt(groupId + "/jqyz", "jqyz_data", "switch") == 1) {
            String[] whitelist = store.listKeys(groupId + "/jqyz", "jq_list");
			if (whitelist.length != 0) {
                for (String s : whitelist) {
                    if (userId.equals(s)) {
                        return;
                    }
                }
			}
            if (store.getInt(groupId + "/jqyz", "jqyz_data", "type") == 0) {
                // 生成验证码
				int min = 1000;
				int max = 9999;
				// Math.random() lies in [0, 1), so the code ranges from 1000 to 9998. For example,
				// 0.5 gives 0.5 * 8999 + 1000 = 5499.5, which truncates to "5499".
				final String code = String.valueOf((int) (Math.random() * (max - min) + min));
                // 从数据中读取时间，为空时默认120秒
                final int timeout = store.getInt(groupId + "/jqyz", "jqyz_data", "time") > 0 ? store.getInt(groupId + "/jqyz", "jqyz_data", "time") : 120;
				// 如果进群人员已有等待的验证任务，移除它
                removePending(groupId, userId, true);
				final PendingVerify p = new PendingVerify();
				p.groupId = groupId;
				p.userId = userId;
				p.code = code;
                pendingVerifies.add(p);

                new ReflectiveCallHelper(0).postMessageParts(groupId, "您需要在 " + timeout + " 秒内发送验证码→ " + code + " ←" + "  否则将被移除本群", new String[]{userId});
                // The timer waits on its own thread so onMemberJoin returns right after posting
                // the code.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The wait counts whole seconds, one sleep per second. An interrupt is
                        // printed and counting simply continues, so the timeout still runs to the
                        // end.
                        for (int i = 0; i < timeout; i++) {
                            // 秒级计时
							try {
                                Thread.sleep(1000);
							} catch (InterruptedException e) {
                                e.printStackTrace();
							}
						}
                        // Kicks only if this join's record is still present; a correct answer or a
                        // later join of the same member removed it earlier.
                        if (pendingVerifies.remove(p)) {
                            new ReflectiveCallHelper(0).postMessageParts(groupId, "超时未完成验证，已执行踢出", new String[]{userId});
                            new RemoteCaller().kick(groupId, userId, false);
						}
                    }
                }).start();
			} else if (store.getInt(groupId+ "/jqyz", "jqyz_data", "type") == 1) {
                int level;
				// 获取用户的等级
                level = new RecordCollector().getLevel(userId);
				if (level == -1) {
                    new ReflectiveCallHelper(0).postMessageParts(groupId, "未获取到您的等级，请稍后再试", new String[]{userId});
                    new RemoteCaller().kick(groupId, userId, false);
                    return;
				}
                // 从数据中读取等级，为空时默认10级
                int minLevel = store.getInt(groupId + "/jqyz", "jqyz_data", "level") > 0 ? store.getInt(groupId + "/jqyz", "jqyz_data", "level") : 10;
                if (level < minLevel) {
                    new ReflectiveCallHelper(0).postMessageParts(groupId, "检测到您的等级为:" + level + " 级" + "\n最低进群等级为:" + minLevel + " 级\n您已被移出本群", new String[]{userId});
                    new RemoteCaller().kick(groupId, userId, false);
				}
            }
        }
    }
}
