/*
 * Answers two chat commands with a player's game profile for a group: "个人信息" reports the sender's
 * own record, and "查看@" reports one record for each tagged member. Before either runs, handle
 * checks the group's entertainment switch and the menu restriction, and returns silently when the
 * sender is not allowed. Each counter is read with getInt from the section named by the group id
 * plus "/GameDic", keyed by the player. The worn-title index picks a label from rank and, for
 * indexes 1 to 7, a badge from image. The text and the optional image go out through a new
 * MessageSender for each reply.
 */
package app.command;

import app.handler.CommandHandler;
import app.hooks.MessageHook.Message;
import app.hooks.ReflectiveCallHelper;
import app.listener.MessageSender;
import app.store.SettingsStore;
import app.ui.SettingsDialog;

public class GameProfileCommand implements CommandHandler {

	/**
	 * Backing store for every profile read, held as a field so both commands share it across
	 * calls.
	 */
	public SettingsStore ini = new SettingsStore();

	/**
	 * Title labels indexed by the stored 当前佩戴称号 value; index 0, "无", is the no-title entry, and
	 * its 15 entries make 0 to 14 the valid indexes.
	 */
	public String[] rank=new String[]{"无", "刷图帝", "群内色批", "打劫狂魔", "成语百科", "走哪哪炸", "闷砖磁铁", "至强第六感", "菜鸟", "新手", "入门", "一般", "大佬", "巨佬", "萌新"};
	/**
	 * Badge images for titles 1 to 7, so it holds exactly seven entries and is indexed with the
	 * title id minus one.
	 */
	public String[] image=new String[]{"http://gchat.qpic.cn/gchatpic_new/100000001/200000002-2593535066-387C072B211657D287856347D68FEC7A/0?term=2"
		,"http://gchat.qpic.cn/gchatpic_new/100000001/200000002-2439339066-BDF27C7BC3152BB2A6012077AD9A6A48/0?term=2"
		,"http://gchat.qpic.cn/gchatpic_new/100000001/200000002-3080809243-5A56891FD0DBBF86D6A6181B4D8EED00/0?term=2"
		,"http://gchat.qpic.cn/gchatpic_new/100000001/200000002-2395747458-360F86AEEDF4DDB859325D5ACF52F35B/0?term=2"
		,"http://gchat.qpic.cn/gchatpic_new/100000001/200000002-2358557758-1C26619DFD4F5CE61D59ED10518DBFDF/0?term=2"
		,"http://gchat.qpic.cn/gchatpic_new/100000001/200000002-2957330857-6DB859834A201A62CC155CC00796E68F/0?term=2"
		,"http://gchat.qpic.cn/gchatpic_new/100000001/200000002-2472523071-A9C54BDFA1FC8DB628E16341CE352FBE/0?term=2"};

	@Override
	public void handle(Message content) {
	    // Any exception while reading these switches is printed and the message is dropped, so a
	    // failing settings lookup stops the command instead of letting it run unchecked.
	    try{ if(!new SettingsDialog().isEnabled(content.groupId, "娱乐系统", "功能开关")){
				return;
			}
			// With the menu restriction on, only the id from getAccount passes, plus delegates
			// whose bypass switch is on.
			if(new SettingsDialog().isEnabled(content.groupId, "菜单限制", "功能开关")){
				if(!content.keyword.equals(new ReflectiveCallHelper(1).getAccount())){
					// A delegate passes only when its 代管列表 entry equals 1 and the group's 无视菜单限制
					// bypass switch is on; either one alone is not enough.
					if(!(new SettingsStore().getInt(content.groupId, "代管列表", content.keyword)==1&&new SettingsDialog().isEnabled(content.groupId, "无视菜单限制", "代管权限开关"))){
						return;
					}
				}

			}
		}catch(Exception e){
			e.printStackTrace();return;
		}
		// Both branches are plain ifs, but content equal to "个人信息" cannot also start with "查看@",
		// so at most one runs per message.
		if (content.content.equals("个人信息")) {
			// The reply starts by mentioning the sender, then adds one labelled line per counter
			// in a fixed order that the second branch repeats.
			String val="@"+content.keyword+"\n[你的金币]:";
			val=val+ini.getInt(content.groupId+"/GameDic",content.keyword,"金币");
			val=val+"\n[你的经验]:";
			val=val+ini.getInt(content.groupId+"/GameDic",content.keyword,"经验");
			val=val+"\n[炸弹数量]:";
			val=val+ini.getInt(content.groupId+"/GameDic",content.keyword,"炸弹");
			val=val+"\n[闷砖数量]:";
			val=val+ini.getInt(content.groupId+"/GameDic",content.keyword,"闷砖");
			val=val+"\n[签到累计]:";
			val=val+ini.getInt(content.groupId+"/GameDic",content.keyword,"签到总天数");
			val=val+"\n[金币卡]:";
			val=val+ini.getInt(content.groupId+"/GameDic",content.keyword,"金币卡");
			val=val+"\n[经验卡]:";
			val=val+ini.getInt(content.groupId+"/GameDic",content.keyword,"经验卡");
			val=val+"\n[禁言卡]:";
			val=val+ini.getInt(content.groupId+"/GameDic",content.keyword,"禁言卡");
			val=val+"\n[解禁卡]:";
			val=val+ini.getInt(content.groupId+"/GameDic",content.keyword,"解禁卡");
			val=val+"\n[随机卡]:";
			val=val+ini.getInt(content.groupId+"/GameDic",content.keyword,"随机卡");
			// The stored index is used directly into rank, so it has to stay within 0 to 14.
			int titleid=ini.getInt(content.groupId+"/GameDic",content.keyword,"当前佩戴称号");
			String value=val+"\n[当前称号]:"+rank[titleid];
			// titles 1-7 come with a badge image
			if(titleid>0&&titleid<8){
				// Title 1 maps to image[0] and title 7 to image[6].
				new MessageSender().send(content.groupId,value, new String[]{}, image[titleid-1], new String[]{});
			}else{
				// Titles outside 1 to 7, including 0, are sent with an empty image argument, so
				// only the text goes out.
				new MessageSender().send(content.groupId,value, new String[]{}, "", new String[]{});
			}
		}
		// Each tagged object is its own store key and gets its own reply, so tagging three members
		// sends three messages, and a message with no tags gets no reply.
		if (content.content.startsWith("查看@")) { for(Object obj:content.tags){
		String value="查看的人:"+content.keyword+"\n[他的金币]:";
        value=value+ini.getInt(content.groupId+"/GameDic",obj,"金币");
		value=value+"\n[他的经验]:";
        value=value+ini.getInt(content.groupId+"/GameDic",obj,"经验");
		value=value+"\n[炸弹数量]:";
        value=value+ini.getInt(content.groupId+"/GameDic",obj,"炸弹");
		value=value+"\n[闷砖数量]:";
        value=value+ini.getInt(content.groupId+"/GameDic",obj,"闷砖");
		value=value+"\n[签到累计]:";
        value=value+ini.getInt(content.groupId+"/GameDic",obj,"签到总天数");
		value=value+"\n[金币卡]:";
        value=value+ini.getInt(content.groupId+"/GameDic",obj,"金币卡");
		value=value+"\n[经验卡]:";
        value=value+ini.getInt(content.groupId+"/GameDic",obj,"经验卡");
		value=value+"\n[禁言卡]:";
        value=value+ini.getInt(content.groupId+"/GameDic",obj,"禁言卡");
		value=value+"\n[解禁卡]:";
        value=value+ini.getInt(content.groupId+"/GameDic",obj,"解禁卡");
		value=value+"\n[随机卡]:";
        value=value+ini.getInt(content.groupId+"/GameDic",obj,"随机卡");
		int titleid=ini.getInt(content.groupId+"/GameDic",obj,"当前佩戴称号");
		value=value+"\n[当前称号]:"+rank[titleid];
		if(titleid>0&&titleid<8){
			new MessageSender().send(content.groupId,value, new String[]{}, image[titleid-1], new String[]{});
		}else{
			new MessageSender().send(content.groupId,value, new String[]{}, "", new String[]{});
		}
		}
		}
	}
}
