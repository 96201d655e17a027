/*
 * Manages a group's join greeting and join mute. handle lets privileged senders switch each
 * feature on or off, set the greeting text and the mute length, and view the text or its
 * placeholders; all of these live in the section named by the group id plus "/welcome", under
 * "switch". onMemberJoin reads the same settings when a member joins, fills in the template and
 * posts it, then may mute the newcomer. Replies are posted through ReflectiveCallHelper(0), while
 * the mute and the nickname come from RemoteCaller.
 */
package app.command;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import app.handler.CommandHandler;
import app.hooks.IdMatcher;
import app.hooks.MessageHook.Message;
import app.hooks.ReflectiveCallHelper;
import app.hooks.RemoteCaller;
import app.store.SettingsStore;
import app.ui.SettingsDialog;

public class WelcomeCommand implements CommandHandler {

	/**
	 * Shared by onMemberJoin and handle, so the values that commands write are the ones read when
	 * a member joins.
	 */
	public SettingsStore ini = new SettingsStore();

	public WelcomeCommand() {

	}

	/**
	 * Greeting and mute are checked independently, so one join can trigger either, both or
	 * neither.
	 */
	public void onMemberJoin(String group, String qq) {
		if (ini.getInt(group+"/" + "welcome", "switch", "openWelcome") == 1) {
			String wel = ini.getString(group+"/" + "welcome", "switch", "openWelcomeText");
			// An empty stored text falls back to the built-in template, which uses all four
			// placeholders.
			if (wel.equals("")) {
				wel = "╔═╗╔═╗╔═╗╔═╗\n" + "╟欢╢╟迎╢╟新╢╟人╢\n" + "╚═╝╚═╝╚═╝╚═╝\n" + "欢迎新人加入\n" + "名称：[name] \n" + "QQ号：[user] \n"
					+"群号：[group] \n"+ "进群时间:[time]";
			}
			// Every occurrence of each placeholder is replaced, and a token left out of a custom
			// text simply does not appear in the result.
			wel = wel.replace("[user]",qq);
			wel = wel.replace("[group]",group);
			// Join time in local time; for example 7 March at 14:05:09 becomes 03月07日 14:05:09.
			String formattedTime = new SimpleDateFormat("MM月dd日 HH:mm:ss").format(Calendar.getInstance().getTime());
			wel = wel.replace("[time]", formattedTime);
			
			// The nickname is fetched from RemoteCaller for this group and member on each join,
			// after the other placeholders are filled.
			wel = wel.replace("[name]",new RemoteCaller().getNickname(group, qq));

			new ReflectiveCallHelper(0).postMessageParts(group, wel, new String[]{});
		}
		if (ini.getInt(group+"/" + "welcome", "switch", "openWelcome_shutup") == 1) {
			int time = ini.getInt(group+"/" + "welcome", "switch", "openWelcome_time");
			// A stored zero or negative value falls back to 120 seconds; for example, a stored -5
			// mutes for 120.
			if (time <= 0) {
				time = 120;
			}

			new RemoteCaller().mute(group, qq, time);
			new ReflectiveCallHelper(0).postMessageParts(group,
			qq + "被禁言:" + time + " 秒", new String[]{});
		}
	}


	@Override
	public void handle(Message content) {
		// Two gates apply to every command: the group's 群管系统 switch must be on, and the sender
		// must either have value 1 in 代管列表 or be matched by IdMatcher.matches(1, ...).
		if (!new SettingsDialog().isEnabled(content.groupId, "群管系统", "功能开关"))return;
		if (!(ini.getInt(content.groupId, "代管列表", content.keyword) == 1 ||
					(IdMatcher.matches(1, content.keyword)))) {
			return;
		}

		if (content.content.equals("开启入群欢迎")) {
			// Senders not matched by IdMatcher got in through 代管列表, and they may change settings
			// only while the group's 设置入群欢迎 delegate switch is on; the same check guards each
			// write command below.
			if (!(IdMatcher.matches(1, content.keyword))
					&&!new SettingsDialog().isEnabled(content.groupId, "设置入群欢迎", "代管权限开关")) {
				return;
			}
			ini.setLong(content.groupId+"/" + "welcome", "switch", "openWelcome", 1);
			new ReflectiveCallHelper(0).postMessageParts(content.groupId,
			"入群欢迎开启成功", new String[]{});
		}

		if (content.content.equals("关闭入群欢迎")) {
			if (!(IdMatcher.matches(1, content.keyword))
					&&!new SettingsDialog().isEnabled(content.groupId, "设置入群欢迎", "代管权限开关")) {
				return;
			}
			ini.setLong(content.groupId+"/" + "welcome", "switch", "openWelcome", 0);
			new ReflectiveCallHelper(0).postMessageParts(content.groupId,
			"入群欢迎已关闭", new String[]{});
		}

		if (content.content.startsWith("设置入群欢迎词")) {
			if (!(IdMatcher.matches(1, content.keyword))
					&&!new SettingsDialog().isEnabled(content.groupId, "设置入群欢迎", "代管权限开关")) {
				return;
			}
			// Drops the seven-character command prefix, so "设置入群欢迎词你好" stores "你好"; an empty
			// remainder brings back the default template on join.
			String in = content.content.substring(7);
			ini.setString(content.groupId+"/" + "welcome", "switch", "openWelcomeText", in);
			new ReflectiveCallHelper(0).postMessageParts(content.groupId,
			"设置成功", new String[]{});
		}

		// Viewing commands skip the delegate switch check and need only the two gates at the top.
		if (content.content.equals("查看入群欢迎词")) {
			String wel = ini.getString(content.groupId+"/" + "welcome", "switch", "openWelcomeText");
			String msg = "当前入群欢迎词为:\n";
			if (wel.equals("")) {
				wel = "您当前未设置入群欢迎词,初始欢迎词为:\n\n╔═╗╔═╗╔═╗╔═╗\n" + "╟欢╢╟迎╢╟新╢╟人╢\n" + "╚═╝╚═╝╚═╝╚═╝\n" + "欢迎新人加入\n" + "名称：[name] \n" + "QQ号：[user] \n"
					+"群号：[group] \n"+ "进群时间:[time]";
			}
			new ReflectiveCallHelper(0).postMessageParts(content.groupId,
			msg + wel, new String[]{});
		}
		if (content.content.equals("查看入群欢迎变量")) {
			new ReflectiveCallHelper(0).postMessageParts(content.groupId,
			"[group] 群号\n[user] 账号\n[time] 时间\n [name] 在本群的昵称", new String[]{});
		}

		if (content.content.equals("开启入群禁言")) {
			if (!(IdMatcher.matches(1, content.keyword))
					&&!new SettingsDialog().isEnabled(content.groupId, "设置入群欢迎", "代管权限开关")) {
				return;
			}
			ini.setLong(content.groupId+"/" + "welcome", "switch", "openWelcome_shutup", 1);
			new ReflectiveCallHelper(0).postMessageParts(content.groupId,
			"入群禁言开启成功", new String[]{});
		}

		if (content.content.equals("关闭入群禁言")) {
			if (!(IdMatcher.matches(1, content.keyword))
					&&!new SettingsDialog().isEnabled(content.groupId, "设置入群欢迎", "代管权限开关")) {
				return;
			}
			ini.setLong(content.groupId+"/" + "welcome", "switch", "openWelcome_shutup", 0);
			new ReflectiveCallHelper(0).postMessageParts(content.groupId,
			"入群禁言关闭成功", new String[]{});
		}

		if (content.content.startsWith("设置入群禁言时间")) {
			if (!(IdMatcher.matches(1, content.keyword))
					&&!new SettingsDialog().isEnabled(content.groupId, "设置入群欢迎", "代管权限开关")) {
				return;
			}
			// Drops the eight-character prefix; for example, "设置入群禁言时间60" leaves "60".
			String in = content.content.substring(8);
			try {
				// only validates that the input is numeric
				Integer.parseInt(in);
				// The digits are saved as the string that parsed, and onMemberJoin reads the key
				// back with getInt. An input like "-5" passes here but becomes 120 on join, while
				// " 60" or "abc" throws and lands in the failure reply.
				ini.setString(content.groupId+"/" + "welcome", "switch", "openWelcome_time", in);
				new ReflectiveCallHelper(0).postMessageParts(content.groupId,
				"设置成功,当前入群禁言时间为:" + in + " 秒", new String[]{});
			} catch (Exception e) {
				new ReflectiveCallHelper(0).postMessageParts(content.groupId,
				"设置失败，请输入纯数字形式", new String[]{});
			}
		}
	}

}
