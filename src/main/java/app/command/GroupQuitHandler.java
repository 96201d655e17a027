/*
 * Manages a group's member-quit notice and its quit blacklist. handle reads chat commands that
 * turn the notice on or off, store a custom template, show the template or its placeholders, and
 * turn blacklisting on or off. It writes these flags and the text under the group's "/quit_tips"
 * settings path. onMemberQuit reads the same keys when someone leaves, fills in the template and
 * posts it. If blacklisting is on, it also marks the user in the group's "black" section.
 */
package app.command;

import app.hooks.IdMatcher;
import app.hooks.MessageHook.Message;
import app.hooks.ReflectiveCallHelper;
import app.hooks.RemoteCaller;
import app.ui.SettingsDialog;
import app.handler.CommandHandler;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import app.store.SettingsStore;

public class GroupQuitHandler implements CommandHandler {
	public SettingsStore settings = new SettingsStore();

	/**
	 * The notice check and the blacklist check are independent, so one departure can trigger
	 * either, both or neither.
	 */
	public void onMemberQuit(String groupId, String userId) {

		if (settings.getLong(groupId+"/quit_tips","switch","quit_tips_switch") == 1) {

			String tipText = settings.getString(groupId+"/quit_tips", "switch", "quit_tipsText");
			// An empty stored template falls back to the built-in default, which is the same text
			// the view command shows.
			if (tipText.equals("")) {
				tipText = "╔═╗╔═╗╔═╗╔═╗\n╟退╢╟群╢╟提╢╟示╢\n╚═╝╚═╝╚═╝╚═╝\n这个人不知好歹退出了本群\n名称：[name] \nQQ号：[user] \n群号：[group] \n退群时间:[time]";
			}
			// Placeholders are replaced in a fixed order with [name] last, so a nickname that
			// itself contains "[user]" stays as typed. For example, "bye [user]" with user 12345
			// becomes "bye 12345".
			tipText = tipText.replace("[user]", userId);
			tipText = tipText.replace("[group]", groupId);
			// The time shows month, day and 24-hour clock with no year, for example 03月07日
			// 14:05:09.
			tipText = tipText.replace("[time]", new SimpleDateFormat("MM月dd日 HH:mm:ss").format(Calendar.getInstance().getTime()));
			tipText = tipText.replace("[name]", new RemoteCaller().getNickname(groupId, userId));
			new ReflectiveCallHelper(0).postMessageParts(groupId, tipText);
			
		}

		if (settings.getLong(groupId+"/quit_tips","switch","quit_group_black") == 1) {
			// A value of 1 keyed by the user id in the group's "black" section records the ban.
			// The member list is refreshed before the notice is posted.
			settings.putLong(groupId, "black", userId, 1);
			new RemoteCaller().refreshMembers(groupId);
			new ReflectiveCallHelper(0).postMessageParts(groupId, "账号:" + userId + "已加入本群黑名单");
		}

	}

	@Override
	public void handle(Message message) {

		// Every command passes two gates. The group's management switch must be on, and the sender
		// must either have 1 in the delegate list or pass IdMatcher.matches(1, ...). If either
		// fails, the method returns without a reply.
		if (new SettingsDialog().isEnabled(message.groupId, "群管系统", "功能开关") == false) {
			return;
		} else {
		}
		if (settings.getLong(message.groupId, "代管列表", message.keyword) == 1 || IdMatcher.matches(1, message.keyword)) {
		} else {
			return;
		}
		if (message.content.equals("开启退群提示")) {
			// Commands that change settings need a second check: an IdMatcher match, or the
			// group's delegated-permission switch for quit tips. The view commands skip this
			// check.
			if (IdMatcher.matches(1, message.keyword) || new SettingsDialog().isEnabled(message.groupId, "设置退群提示", "代管权限开关")) {
			} else {
				return;
			}
			settings.putLong(message.groupId+"/quit_tips", "switch", "quit_tips_switch", 1);
			new ReflectiveCallHelper(0).postMessageParts(message.groupId, "退群提示开启成功");
		} 
		if (message.content.equals("关闭退群提示")) {
			if (IdMatcher.matches(1, message.keyword) || new SettingsDialog().isEnabled(message.groupId, "设置退群提示", "代管权限开关")) {
			} else {
				return;
			}
			settings.putLong(message.groupId+"/quit_tips", "switch", "quit_tips_switch", 0);
			new ReflectiveCallHelper(0).postMessageParts(message.groupId, "退群提示已关闭");
		} 
		if (message.content.startsWith("设置退群提示词")) {
			if (IdMatcher.matches(1, message.keyword) || new SettingsDialog().isEnabled(message.groupId, "设置退群提示", "代管权限开关")) {
			} else {
				return;
			}
			// text after the 7-character command prefix
			String newTip = message.content.substring(7);
			// For example, "设置退群提示词再见[user]" stores "再见[user]". The bare command stores an empty
			// string, which makes the quit path use the default again.
			settings.putString(message.groupId+"/quit_tips", "switch", "quit_tipsText", newTip);
			new ReflectiveCallHelper(0).postMessageParts(message.groupId, "设置成功");
		} 
		if (message.content.equals("查看退群提示词")) {
			// Shows the raw template with its placeholders unfilled. When none is stored, it shows
			// an explanation followed by the default.
			String currentTip = settings.getString(message.groupId+"/quit_tips", "switch", "quit_tipsText");
			if (currentTip.equals("")) {
				currentTip = "您当前未设置退群提示词,初始退群提示词为:\n\n╔═╗╔═╗╔═╗╔═╗\n╟退╢╟群╢╟提╢╟示╢\n╚═╝╚═╝╚═╝╚═╝\n这个人不知好歹退出了本群\n名称：[name] \nQQ号：[user] \n群号：[group] \n退群时间:[time]";
			}
			new ReflectiveCallHelper(0).postMessageParts(message.groupId, currentTip);
		} 
		if (message.content.equals("查看退群提示变量")) {
			new ReflectiveCallHelper(0).postMessageParts(message.groupId, "当前可设置的变量有:\n[group] 群号\n[user] 账号\n[time] 时间\n [name] 在本群的昵称");
			} 
		if (message.content.equals("开启退群拉黑")) {
			if (IdMatcher.matches(1, message.keyword) || new SettingsDialog().isEnabled(message.groupId, "设置退群提示", "代管权限开关")) {
			} else {
				return;
			}
			// Only the flag is written, so turning this off leaves existing blacklist entries in
			// place.
			settings.putLong(message.groupId+"/quit_tips", "switch", "quit_group_black", 1);
			new ReflectiveCallHelper(0).postMessageParts(message.groupId, "退群拉黑开启成功");
		} 
		if (message.content.equals("关闭退群拉黑")) {
			if (IdMatcher.matches(1, message.keyword) || new SettingsDialog().isEnabled(message.groupId, "设置退群提示", "代管权限开关")) {
			} else {
				return;
			}
			settings.putLong(message.groupId+"/quit_tips", "switch", "quit_group_black", 0);
			new ReflectiveCallHelper(0).postMessageParts(message.groupId, "退群拉黑关闭成功");
		}

	}

}
