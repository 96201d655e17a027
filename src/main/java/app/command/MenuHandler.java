/*
 * Answers fixed text commands in a group chat with prebuilt help menus, one reply per recognised
 * command. handle first runs two gates that read group settings: the menu feature switch, then an
 * optional restriction that lets through only senders matched by IdMatcher or permitted proxy
 * admins. Failing either gate returns silently. The content is then compared against a chain of
 * independent if statements whose literals are all distinct, so at most one menu is sent per
 * message. The menus form a tree: the top-level and second menus list category names, most of
 * which are commands handled further down, and only the proxy-permission listing builds its reply
 * from live settings.
 */
package app.command;

import java.util.List;

import org.json.JSONObject;

import app.handler.CommandHandler;
import app.hooks.IdMatcher;
import app.hooks.MessageHook.Message;
import app.listener.MessageSender;
import app.store.SettingsStore;
import app.ui.SettingsDialog;

/**
 * Apart from the store field, the class keeps no state between messages; a fresh SettingsDialog
 * and MessageSender are created wherever one is needed.
 */
public class MenuHandler implements CommandHandler {
    /**
     * Read only by the restriction gate. There, getInt(groupId, "代管列表", keyword) must return
     * exactly 1 for the sender to count as a proxy admin; any other value fails that test.
     */
    public SettingsStore store = new SettingsStore();

    @Override
    public void handle(Message msg) {
        // command and msg.content are the same reference, and later branches use the two spellings
        // interchangeably. Matching is exact String.equals, so surrounding spaces or extra text,
        // such as "菜单 " or "菜单1", match no branch and nothing is sent.
        String command = msg.content;
        // Same value as msg.groupId; later branches pass either one to the sender with identical
        // effect.
        String groupId = msg.groupId;
        // The master switch "菜单" in the "功能开关" category. When it is off, every command here is
        // ignored before any text is compared, including the permission listing.
        if (!new SettingsDialog().isEnabled(msg.groupId, "菜单", "功能开关")) {
            return;
        }
        // With the menu restriction on, only privileged users or proxy admins allowed to ignore it get a menu
        if (new SettingsDialog().isEnabled(msg.groupId, "菜单限制", "功能开关") && !IdMatcher.matches(1, msg.keyword)
                && (this.store.getInt(msg.groupId, "代管列表", msg.keyword) != 1
                || !new SettingsDialog().isEnabled(msg.groupId, "无视菜单限制", "代管权限开关"))) {
            // Worked case: the restriction is on, IdMatcher.matches(1, keyword) is false, the
            // store gives 1, but "无视菜单限制" is off. The OR is then true, the whole condition holds,
            // and the handler returns. With the restriction off, the first operand is false and
            // nobody is filtered here.
            return;
        }
        // Top-level menu with three "[e]"-marked entries per line. Most entries are themselves
        // command literals matched below, for example "群管系统" and "第二菜单". Renaming an entry here
        // means renaming its branch as well, or the listed command will get no reply.
        if (command.equals("菜单")) {
            final String data = new StringBuilder()
                    .append("[e]图片系统[e]音乐系统[e]词条系统").append("\n")
                    .append("[e]接口系统[e]群管系统[e]开关系统").append("\n")
                    .append("[e]视频系统[e]休闲系统[e]查询系统").append("\n")
                    .append("[e]一起听歌[e]站长系统[e]第二菜单").toString();
            // Every send in this handler passes the same trailing arguments, two empty String
            // arrays and an empty string. Only the group and the text vary between branches.
            new MessageSender().send(msg.groupId, data, new String[0], "", new String[0]);
        }
        // Second page, reached through the last entry of the top-level menu. Each of its nine
        // entries is a command literal with its own branch further down.
        if (command.equals("第二菜单")) {
            final String data = new StringBuilder()
                    .append("[e]配置设置[e]娱乐系统[e]加密系统").append("\n")
                    .append("[e]番剧推送[e]王者荣耀[e]英雄联盟").append("\n")
                    .append("[e]艾特处理[e]自动回复[e]表情制作").toString();
            new MessageSender().send(msg.groupId, data, new String[0], "", new String[0]);
        }
        // The closing line, after a blank line, tells users to append a number or an @mention to
        // each image command listed above it.
        if (msg.content.equals("表情制作")){
            final String data = new StringBuilder()
                    .append("[e]看电影 [e]地图 [e]爬").append("\n")
                    .append("[e]摸 [e]猎手 [e]教你做事").append("\n")
                    .append("[e]羡慕 [e]举 [e]滚出").append("\n")
                    .append("[e]抱着哭 [e]单身狗 [e]心碎").append("\n")
                    .append("[e]群最帅[e]偷瞄[e]处对象").append("\n\n")
                    .append("输入以上指令+QQ/@ 即可").toString();
            new MessageSender().send(msg.groupId, data, new String[0], "", new String[0]);
        }
        // Advertises trigger/reply commands whose text uses "|" to separate the trigger from the
        // reply. This branch only sends the text.
        if (msg.content.equals("自动回复")){
            final String data = new StringBuilder()
                    .append("[e]添加精确回复+触发语|回复语").append("\n")
                    .append("[e]添加模糊回复+触发语|回复语").append("\n")
                    .append("[e]删除精确/模糊回复+触发语").append("\n")
                    .append("[e]开启/关闭接收回复内容(自己是否触发自动回复)").append("\n")
                    .append("[e]查看精确/模糊回复列表").toString();
            new MessageSender().send(msg.groupId, data, new String[0], "", new String[0]);
        }
        if (command.equals("王者荣耀")) {
            String menu = new StringBuilder()
                    .append("[e]热门新闻[e]王者新闻")
                    .append("\n").append("[e]王者公告[e]王者活动\n")
                    .append("[e]王者赛事[e]王者优化\n")
                    .append("[e]王者英雄列表\n").append("[e]王者赛季")
                    .append("[e]英雄语音+英雄名字").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        if (command.equals("英雄联盟")) {
            String menu = new StringBuilder()
                    .append("[e]综合新闻[e]联盟赛事\n")
                    .append("[e]联盟公告[e]联盟攻略\n")
                    .append("[e]联盟社区[e]联盟赛季\n")
                    .append("[e]联盟英雄列表\n").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        if (command.equals("加密系统")) {
            String menu = new StringBuilder()
                    .append("[e]UR加密/解密+内容\n")
                    .append("[e]base64加密/解密+内容\n")
                    .append("[e]MD5加密+内容").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // Builds the list with a StringBuilder, then extends the resulting String by plain
        // concatenation. Because the built text ends with "网址:", the first appended piece
        // completes that line, and a source note follows on its own line.
        if (command.equals("番剧推送")) {
            String menu = new StringBuilder()
                    .append("[e]开启/关闭番剧推送").append("\n")
                    .append("[e]每日推荐").append("\n").append("[e]查看已开启推送的群聊")
                    .append("\n\n网址:").toString();

            CheckUtil checkUtil = new CheckUtil();
            List<JSONObject> list = CheckUtil.items;
            menu= menu + "https://www.agemys.cc";
            menu = menu + "\n本数据来自于age动漫,自动推送";
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // One long menu with three entries per line for the picture categories, followed by single
        // entries that take content appended after "+".
        if (command.equals("图片系统")) {
            String menu = new StringBuilder()
                    .append("[e]美女图[e]爱情图[e]风景图").append("\n")
                    .append("[e]清新图[e]动漫图[e]明星图").append("\n").append("[e]萌宠图[e]游戏图[e]汽车图")
                    .append("\n").append("[e]时尚图[e]日历图[e]影视图").append("\n")
                    .append("[e]军事图[e]体育图[e]萌娃图").append("\n")
                    .append("[e]格言图[e]美腿图").append("\n[e]斗图+内容").append("\n[e]搜狗+内容")
                    .append("\n[e]60秒看世界").append("\n[e]看帅哥")
                    .toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        if (command.equals("词条系统")) {
            String menu = new StringBuilder()
                    .append("[e]彩虹屁[e]毒鸡汤[e]随机一言").append("\n")
                    .append("[e]舔狗日记[e]随机诗句[e]人生话语").append("\n")
                    .append("[e]土味情话[e]来个笑话[e]网易乐评").append("\n")
                    .append("[e]伤感语录[e]历史上的今天").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // Each entry written as "名称+参数" expects the argument to be appended directly after the
        // command name.
        if (command.equals("查询系统")) {
            String menu = new StringBuilder()
                    .append("[e]冬奥排行[e]头条榜单").append("\n")
                    .append("[e]天气查询+地区(省)").append("\n").append("[e]疫情查询+地区(省)")
                    .append("\n").append("[e]搜狗百科+内容").append("\n")
                    .append("[e]邮政编码查询+地区游标").append("\n")
                    .append("[e]手机号地址+手机号").append("\n").append("[e]车牌归属地+车牌号")
                    .append("\n").append("[e]域名注册时间+域名")
                    .append("\n").append("[e]王者战力+英雄").append("\n")
                    .append("[e]梗知识搜索+内容").append("\n")
                    .append("[e]文案搜索+内容").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        if (command.equals("视频系统")) {
            new MessageSender().send(msg.groupId,
                    "[e]随机小姐姐 [e]快手二次元视频\n[e]快手热门视频 [e]快手搞笑视频\n[e]快手网易热评 [e]快手情感视频\n[e]快手颜值视频 [e]快手音乐视频",
                    new String[0], "", new String[0]);
        }
        if (command.equals("音乐系统")) {
            String menu = new StringBuilder()
                    .append("[e]点歌+歌名").append("\n")
                    .append("[e]QQ点歌+歌名").append("\n")
                    .append("[e]网易点歌+歌名").append("\n")
                    .append("[e]酷狗点歌+歌名").append("\n")
                    .append("[e]VIP点歌+歌名").append("\n")
                    .append("[e]语音点歌+歌名").append("\n")
                    .append("[e]VIP语音点歌+歌名").append("\n")
                    .append("[e]铃声点歌+歌名").append("\n")
                    .append("[e]最热音乐 [e]流行音乐\n[e]最嗨音乐 [e]情感音乐\n[e]动漫音乐 [e]最新音乐\n[e]搞笑音乐 [e]来电音乐\n")
                    .toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }


        // Single literal with "\n" breaks; the line in parentheses annotates the entry before it
        // rather than being a command.
        if (command.equals("休闲系统")) {
            new MessageSender().send(msg.groupId,"[e]看漫画+内容\n[e]看动漫+内容\n(AGE动漫哦)\n[e]看小说+内容\n[e]星座+内容\n[e]腾讯视频+内容\n[e]看b站+内容\n[e]看快手+内容\n[e]QQ估价+QQ号  [e]估价+@",
                    new String[0], "", new String[0]);

        }
        if (command.equals("站长系统")) {
            new MessageSender().send(msg.groupId,"[e]ping+空格+域名\n[e]访问+域名\n[e]提交+域名+空格+数据\n[e]短网址生成+域名\n[e]备案查询+域名\n[e]收录量查询+域名\n[e]IP定位+IP\n[e]域名注册状态+域名",
                    new String[0], "", new String[0]);

        }
        // Group-management hub. Most of its entries, such as 基础功能, 黑名单 and 禁言处理, have their own
        // branches below. Some of those branches test msg.content and others test command, which
        // are the same string.
        if (command.equals("群管系统")) {
            String menu = new StringBuilder()
                    .append("[e]基础功能 [e]头衔设置 [e]代管设置\n")
                    .append("[e]谁在窥屏 [e]发言检测 [e]黑名单\n")
                    .append("[e]进群验证 [e]入群欢迎 [e]退群提示\n")
                    .append("[e]禁言处理\n").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // Lists join-welcome commands, including a mute duration given in seconds.
        if (msg.content.equals("入群欢迎")) {
            String data = new StringBuilder()
                    .append("[e]开启入群欢迎").append("\n").append("[e]关闭入群欢迎").append("\n")
                    .append("[e]设置入群欢迎词+内容").append("\n").append("[e]查看入群欢迎词").append("\n")
                    .append("[e]查看入群欢迎变量").append("\n").append("[e]开启入群禁言").append("\n")
                    .append("[e]关闭入群禁言").append("\n").append("[e]设置入群禁言时间+秒").append("\n")
                    .toString();
            new MessageSender().send(msg.groupId, data, new String[0], "", new String[0]);
        }
        if (msg.content.equals("退群提示")) {
            String data = new StringBuilder()
                    .append("[e]开启退群提示").append("\n").append("[e]关闭退群提示").append("\n")
                    .append("[e]设置退群提示词+内容").append("\n").append("[e]查看退群提示词").append("\n")
                    .append("[e]查看退群提示变量").append("\n").append("[e]开启退群拉黑").append("\n")
                    .append("[e]关闭退群拉黑").append("\n")
                    .toString();
            new MessageSender().send(msg.groupId, data, new String[0], "", new String[0]);
        }
        // Whitelist commands take several numbers at once, separated by "&", as the menu text
        // states.
        if (msg.content.equals("进群验证")) {
            String data = new StringBuilder()
                    .append("[e]开启进群验证").append("\n").append("[e]关闭进群验证").append("\n")
                    .append("[e]切换验证码验证").append("\n").append("[e]切换等级验证").append("\n")
                    .append("[e]设置验证等级+等级").append("\n").append("[e]设置验证时间+秒").append("\n")
                    .append("[e]添加验证白名单+QQ(多个QQ用&隔开)").append("\n")
                    .append("[e]移除验证白名单+QQ(多个QQ用&隔开)").append("\n")
                    .append("[e]查看本群验证白名单").append("\n")
                    .toString();
            new MessageSender().send(msg.groupId, data, new String[0], "", new String[0]);
        }
        if (msg.content.equals("黑名单")) {
            String data = new StringBuilder()
                    .append("[e]拉黑+@/QQ").append("\n").append("[e]全局拉黑+@/QQ").append("\n")
                    .append("[e]移除黑名单+QQ").append("\n").append("[e]移除全局黑名单+QQ").append("\n")
                    .append("[e]本群黑名单列表").append("\n").append("[e]全局黑名单列表").append("\n")
                    .append("[e]清空黑名单").append("\n").append("[e]清空全局黑名单").append("\n")
                    .toString();
            new MessageSender().send(msg.groupId, data, new String[0], "", new String[0]);
        }
        if (msg.content.equals("发言检测")) {
            String data = new StringBuilder()
                    .append("[e]添加违禁词+违禁词").append("\n").append("[e]删除违禁词+违禁词").append("\n")
                    .append("[e]开启/关闭违禁词禁言").append("\n").append("[e]开启/关闭违禁词踢出").append("\n")
                    .append("[e]开启/关闭违禁词撤回").append("\n").append("[e]设置禁言时间+空格+单位")
                    .append("\n").append("[e]违禁词列表").append("\n")
                    .toString();
            new MessageSender().send(msg.groupId, data, new String[0], "", new String[0]);
        }
        if (command.equals("基础功能")) {
            String data = new StringBuilder()
                    .append("[e]踢出+@/QQ").append("\n").append("[e]解禁+QQ/@")
                    .append("\n").append("[e]禁言+QQ/@+空格+时间").append("\n").append("[e]全禁")
                    .append("\n").append("[e]全解").append("\n").append("[e]清屏")
                    .append("\n").append("[e]上管理+@/QQ").append("\n")
                    .append("[e]下管理+@/QQ").append("\n").toString();
            new MessageSender().send(msg.groupId, data, new String[0], "", new String[0]);
        }
        if (command.equals("头衔设置")) {
            String tip = new StringBuilder()
                    .append("[e]开启自助头衔").append("\n").append("[e]关闭自助头衔")
                    .append("\n").append("[e]添加头衔违禁词+内容").append("\n")
                    .append("[e]删除头衔违禁词+内容").append("\n").append("[e]设置头衔+QQ/@+空格+内容")
                    .append("\n").append("[e]头衔违禁词列表").toString();
            new MessageSender().send(msg.groupId, tip, new String[0], "", new String[0]);
        }
        // Lists 查看代管权限, whose branch below is the one reply built from live settings rather than
        // fixed text.
        if (command.equals("代管设置")) {
            String sz = new StringBuilder()
                    .append("[e]添加代管+QQ/@\n").append("[e]删除代管+QQ/@").append("\n")
                    .append("[e]设置代管权限\n").append("[e]查看代管权限\n").append("[e]代管列表")
                    .toString();
            new MessageSender().send(msg.groupId, sz, new String[0], "", new String[0]);
        }



        if (command.equals("艾特处理")) {
            String cl = new StringBuilder()
                    .append("[e]设置文字回复语+文字\n").append("[e]设置回复语音+本地绝对路径/网络链接")
                    .append("\n").append("[e]设置回复图片+本地绝对路径/网络链接").append("\n")
                    .append("[e]设置艾特禁言时间+时间+单位").append("\n").append("[e]设置艾特处理")
                    .toString();
            new MessageSender().send(msg.groupId, cl, new String[0], "", new String[0]);
        }
        if (command.equals("禁言处理")) {
            String cl = new StringBuilder()
                    .append("[e]开启/关闭禁言提示").append("\n")
                    .append("[e]设置禁言提示词+内容").append("\n").append("[e]查看禁言提示词")
                    .append("\n").append("[e]查看禁言提示变量").append("\n")
                    .append("[e]开启/关闭自动解禁").append("\n")
                    .append("[e]添加/移除自动解禁白名单+QQ/@").append("\n")
                    .append("[e]查看自动解禁白名单").append("\n").toString();
            new MessageSender().send(msg.groupId, cl, new String[0], "", new String[0]);
        }
        // Builds a status report. It iterates the keys of defaultSettings("代管权限开关"), so the listed
        // switches are exactly the default keys, in that map's iteration order, and each one is
        // looked up live for this group. Example: keys A (on) and B (off) give the header, then
        // "[e]A:开\n[e]B:关\n", two blank lines, and the hint to send 设置代管权限.
        if (command.equals("查看代管权限")) {
            SettingsDialog dialog = new SettingsDialog();
            String sz = "当前群代管权限状态:\n\n";
            // The default map supplies only the names. The state shown for each name comes from
            // isEnabled on the same dialog instance, not from the map's values.
            for (String item : dialog.defaultSettings("代管权限开关").keySet()) {
                // Each key appends one line of the form "[e]name:开" or "[e]name:关", followed by a
                // newline.
                sz = sz + "[e]" + item + ":" + (dialog.isEnabled(groupId, item, "代管权限开关") ? "开" : "关") + "\n";
            }
            sz = sz + "\n\n你可以发送 设置代管权限 来修改代管状态";
            new MessageSender().send(msg.groupId, sz, new String[0], "", new String[0]);
        }


        // Mode-switch commands in one literal; the parenthesised note belongs to the image-mode
        // entry.
        if (command.equals("配置设置")) {
            new MessageSender().send(msg.groupId,
                    "[e]开机\n[e]关机\n[e]切换文字模式\n[e]切换卡片模式\n[e]切换图片模式(延迟大)\n[e]切换转发卡片模式\n[e]所有群设置",
                    new String[0], "", new String[0]);
        }
        // One long literal. The skin entries numbered 0 to 6 correspond to the "切换皮肤+序号" syntax
        // listed above them, and the final note says the bot must be an admin or the group owner.
        if (command.equals("一起听歌")) {
            new MessageSender().send(msg.groupId,
                    "[e]打开一起听歌\n[e]关闭一起听歌\n[e]添加歌曲+歌曲名称\n[e]删除歌曲+序号\n[e]歌曲列表 [e]听歌状态 [e]听歌人数\n[e]切换歌曲+序号\n[e]切换皮肤+序号\n[e]0默认数据(免费)[e]1弗拉明戈(SVIP)\n[e]2樱花情语(SVIP)[e]3音乐排队(大VIP)\n[e]4硬橙声响(VIP)[e]5课间那首歌(SVIP)\n[e]6下午茶时光(SVIP)\n(所有在听歌的群成员都可见)\n[e]导入歌单+群号\n(将其他群歌单导入到本群)\n[e]清空歌单(清空本群歌单)\n[e]切换上/下一首\n[e]切换单曲循环\n[e]切换顺序播放\n[e]切换随机播放\n[e]设置/关闭群成员开关听歌\n(必须自己发起的,自己才可以关哦~)\n[e]设置/关闭群成员添加歌曲\n[e]设置/取消关闭后保留歌单\n\n注:使用前本功能需要机器人为管理或者群主",
                    new String[0], "", new String[0]);
        }
        if (command.equals("接口系统")) {
            String menu = new StringBuilder()
                    .append("[e]抖音主页解析+主页链接").append("\n")
                    .append("[e]b站用户解析+主页链接").append("\n")
                    .append("[e]网易云音乐解析+音乐id").append("\n")
                    .append("[e]全民k歌音乐解析+音乐链接").append("\n")
                    .append("[e]酷狗铃声解析+内容").append("\n")
                    .append("[e]中文翻译+内容").append("\n")
                    .append("[e]腾讯云图床外链+腾讯图床链接").append("\n")
                    .append("[e]赞我").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // Entertainment hub. Its entries name sub-menus handled below, such as 钓鱼游戏, 银行系统 and
        // 宠物系统. This branch and the pet branches pass the local groupId rather than msg.groupId,
        // which is the same value.
        if (command.equals("娱乐系统")) {
            String menu = new StringBuilder()
                    .append("[e]查询信息 [e]签到礼包 [e]出场坐骑[e]").append("\n")
                    .append("[e]钓鱼游戏 [e]打劫系统 [e]红包系统[e]").append("\n")
                    .append("[e]银行系统 [e]炸弹游戏 [e]购物商城[e]").append("\n")
                    .append("[e]特权卡包 [e]主人系统 [e]成就系统[e]").append("\n")
                    .append("[e]排行系统 [e]对决系统 [e]宠物系统[e]").toString();
            new MessageSender().send(groupId, menu, new String[0], "", new String[0]);
        }
        // Points users to 宠物系统指南, handled next, and to 宠物商城 and 宠物图鉴, which have branches further
        // down.
        if (command.equals("宠物系统")) {
            new MessageSender().send(groupId,
                    "[e]宠物商城 [e]宠物图鉴\n[e]我的背包 [e]携带宠物\n[e]放回宠物 [e]放生宠物\n[e]升级宠物 [e]进化宠物\n[e]宠物信息 [e]宠物对战@\n[e]展示\n副本:\n[e]挑战初级副本\n[e]挑战终极副本\n\n[e]宠物系统指南\n注意:第一次玩宠物系统一定要先看指南哦~",
                    new String[0], "", new String[0]);
        }
        // The guide's level caps of 16, 32 and 50 for the pet tiers are literals in this text;
        // nothing here computes or checks them.
        if (command.equals("宠物系统指南")){
            new MessageSender().send(groupId,
                    "[e]宠物:\n宠物分为不同档次,初级,终极,高级.获得更好的宠物需要从初级开始培育哦~\n\n[e]宠物商城:\n宠物商城内可以购买宠物,道具.宠物只能购买初级,中级的,而商城内的中级宠物数据为中级宠物的最低值,想要更好的需要从初级开始培育哦~\n\n[e]宠物图鉴\n记录了宠物系统目前的所有宠物,数据\n\n[e]携带宠物:\n您购买的宠物会自动放进您的背包里面,需要对宠物培育,升级,进化...等等操作,需要将背包里面的宠物携带哦~\n\n[e]放回宠物:\n将携带的宠物放回到背包里面\n\n[e]升级宠物\n宠物培育的唯一途径,升级所需要的经验随着等级的增加而增加,每次升级,宠物的攻击,生命,防御,都会随机增加哦~\n\n[e]宠物进化:\n当宠物升级到达瓶颈期的时候就需要来进化,转化形态,并提升宠物升级的上限,初级上限:16级,终极上限:32级,满级:50级\n\n[e]宠物信息:\n查看当前所携带的宠物的信息\n\n[e]我的背包:\n查看背包里面的宠物,道具\n\n[e]展示\n展示当前所携带的宠物\n\n[e]宠物对决\n玩家与玩家之间的对决,可击杀对方携带的宠物,当对方宠物防御>您的攻击时,攻击无效哦.对决可获得经验,金币\n\n[e]副本:\n获得经验,金币,道具的一个好地方,初级副本掉落恢复药水,终极副本掉落恢复药水以及经验药水,随着难度的增加获得的金币经验也会增加",
                    new String[0], "", new String[0]);
        }
        // Nine pet names, three per line, followed by a note to send a pet's name to view it.
        if (command.equals("宠物图鉴")) {
            new MessageSender().send(groupId,
                    "[e]小火龙 [e]火恐龙 [e]喷火龙\n[e]杰尼龟 [e]卡咪龟 [e]水箭龟\n[e]妙蛙种子[e]妙蛙草 [e]妙蛙花\n\n恢复宠物名字来查看宠物",
                    new String[0], "", new String[0]);
        }
        if (command.equals("查询信息")) {
            new MessageSender().send(groupId,
                    "[e]个人信息\n[e]查看@xx", new String[0], "", new String[0]);
        }
        if (command.equals("抢楼系统")) {
            new MessageSender().send(groupId,
                    "[e]开启抢楼\n[e]关闭抢楼", new String[0], "", new String[0]);
        }
        if (command.equals("签到礼包")) {
            new MessageSender().send(groupId,
                    "[e]签到\n[e]领取每日礼包\n[e]领取每月礼包\n[e]领取新人礼包", new String[0], "", new String[0]);
        }
        if (command.equals("炸弹游戏")) {
            new MessageSender().send(groupId,
                    "[e]埋炸弹\n[e]炸@xx\n[e]抛闷砖\n[e]扔@xx\n[e]拆炸弹", new String[0], "", new String[0]);
        }
        if (command.equals("出场坐骑")) {
            new MessageSender().send(groupId,
                    "[e]发送 坐骑商城 来购买坐骑\n[e]可以发送 使用坐骑+坐骑名称 来使用\n[e]发送 查看我的坐骑 来查看坐骑列表\n[e]发送 出场 来查看",
                    new String[0], "", new String[0]);
        }
        // Unlike most menus, these lines carry no "[e]" markers. They show "@xx" placeholders and
        // "物品|数量" syntax for grant and deduct commands.
        if (command.equals("主人系统")) {
            String menu = new StringBuilder()
                    .append("充值金币@xx+数量").append("\n")
                    .append("奖励物品@xx 物品|数量").append("\n")
                    .append("扣除金币@xx 数量").append("\n")
                    .append("没收物品@xx 物品|数量").append("\n")
                    .append("增加宠物经验@xx 数量").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        if (command.equals("银行系统")) {
            String menu = new StringBuilder()
                    .append("存款+数量").append("\n")
                    .append("取款+数量").append("\n")
                    .append("转账@xx 金额").append("\n")
                    .append("查询存款").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        if (command.equals("钓鱼游戏")) {
            String menu = new StringBuilder()
                    .append("发送 钓鱼 即可钓鱼").append("\n")
                    .append("发送 我的钓鱼信息 即可查看信息").append("\n")
                    .append("发送  钓鱼商城  即可购买或出售物品").append("\n")
                    .append("第一次使用可以发送 领取新人钓鱼礼包").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        if (command.equals("红包系统")) {
            String menu = new StringBuilder()
                    .append("发红包 总金额|数量").append("\n")
                    .append("抢红包").append("\n")
                    .append("红包池").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        if (command.equals("打劫系统")) {
            String menu = new StringBuilder()
                    .append("你可以发送 打劫@xx 来打劫一个人").append("\n")
                    .append("发送 装备商城 来购买装备").append("\n")
                    .append("还可以 打劫群主 打劫银行").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // States five card kinds and their ranges: 2500-7500 coins, 500-1000 experience, and a 2-5
        // minute mute. These figures are display text only.
        if (command.equals("特权卡包")) {
            String menu = new StringBuilder()
                    .append("特权卡有5种").append("\n")
                    .append("金币卡 随机获得2500-7500金币 可购买").append("\n")
                    .append("经验卡 随机获得500-1000经验 可购买").append("\n")
                    .append("解禁卡 在被禁言时可以解禁").append("\n")
                    .append("禁言卡 指定禁言一个人2-5分钟").append("\n")
                    .append("随机卡 随机获得上述4种卡的一种").append("\n\n")
                    .append("发送 卡包商城 可以购买").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // Lists three games; the first two, 猜数字 and 猜拳, have branches directly after this one.
        if (command.equals("概率游戏")) {
            new MessageSender().send(msg.groupId,
                    "[e]猜数字\n[e]猜拳\n[e]赛马", new String[0], "", new String[0]);
        }
        if (command.equals("猜数字")) {
            String menu = new StringBuilder()
                    .append("发送 开始猜数字 开始游戏").append("\n")
                    .append("发送 我猜+数字 来进行游戏").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        if (command.equals("猜拳")) {
            new MessageSender().send(msg.groupId,
                    "发送 猜拳石头/剪刀/布进行游戏", new String[0], "", new String[0]);
        }
        if (command.equals("排行系统")) {
            new MessageSender().send(msg.groupId,
                    "排行榜显示状态前10的用户状态\n金币排行榜\n经验排行榜\n打劫排行\n被炸排行\n被砸排行\n签到排行榜\n猜数字排行\n接龙排行榜",
                    new String[0], "", new String[0]);
        }
        if (command.equals("对决系统")) {
            new MessageSender().send(msg.groupId,
                    "我的对决信息\n对决@xx\n对决系统商城", new String[0], "", new String[0]);
        }
        if (command.equals("成就系统")) {
            new MessageSender().send(msg.groupId,
                    "等级称号\n成就称号\n佩戴称号+称号名称", new String[0], "", new String[0]);
        }
        // Shop hub. The reply starts with "@" plus msg.keyword on its own line, followed by four
        // shop names, each of which has a branch below.
        if (msg.content.equals("购物商城")) {
            String menu = new StringBuilder()
                    .append("@").append(msg.keyword).append("\n")
                    .append("[e]道具商城").append("\n")
                    .append("[e]坐骑商城").append("\n")
                    .append("[e]钓鱼商城").append("\n")
                    .append("[e]装备商城").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // Prices are literals in the text. The example "购买炸弹10" writes the item name and the count
        // together, with no separator.
        if (msg.content.equals("道具商城")) {
            String menu = new StringBuilder()
                    .append("@").append(msg.keyword).append("\n")
                    .append("炸弹  500金币").append("\n")
                    .append("闷砖   500金币").append("\n")
                    .append("拆弹钳  800金币").append("\n")
                    .append("铁头盔  800金币").append("\n")
                    .append("发送 购买+物品+数量来购买").append("\n")
                    .append("如 购买炸弹10").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // Page one of the mount shop. The @ line ends with a space instead of a newline, so
        // "坐骑列表:" follows on the same line. The entry 坐骑商城第二页 leads to the next branch.
        if (msg.content.equals("坐骑商城")) {
            String menu = new StringBuilder()
                    .append("@").append(msg.keyword).append(" ")
                    .append("坐骑列表:").append("\n")
                    .append("北冥白羽 [e]彩衣花轿 [e]鲲西之莲").append("\n")
                    .append("南方冥龙 [e]破天飞剑 [e]破天轮回").append("\n")
                    .append("神鹿金角 [e]西行青龙 [e]星宿雯心").append("\n")
                    .append("潾芯惧意 [e]幽魂鬼猫 [e]战幽之马").append("\n\n")
                    .append("[e]坐骑商城第二页").append("\n")
                    .append("发送购买坐骑+名称来进行购买").append("\n")
                    .append("发送坐骑名称来查看坐骑信息").toString();

            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // Page two uses the same layout as page one, but has no link onward.
        if (msg.content.equals("坐骑商城第二页")) {
            String menu = new StringBuilder()
                    .append("@").append(msg.keyword).append(" ")
                    .append("坐骑列表:").append("\n")
                    .append("幽冥白虎 [e]金羽凤凰 [e]金鹏狮鹫").append("\n")
                    .append("闲云游鹤 [e]幽冥灵猫 [e]赤焰穷奇").append("\n")
                    .append("深海幻境 [e]天空领主 [e]瑞祥麒麟").append("\n")
                    .append("邪眸白虎 [e]七彩神鹿 [e]荷潾清莲").append("\n")
                    .append("发送购买坐骑+名称来进行购买").append("\n")
                    .append("发送坐骑名称来查看坐骑信息").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // Lists pets at 4000 and 8000 coins and two potions at 1000 coins each, with each potion's
        // effect on the line below it. All of this is display text only.
        if (msg.content.equals("宠物商城")) {
            String menu = new StringBuilder()
                    .append("@").append(msg.keyword).append(" ")
                    .append("宠物:").append("\n")
                    .append("[e]小火龙 4000金币").append("\n")
                    .append("[e]妙蛙种子 4000金币").append("\n")
                    .append("[e]杰尼龟 4000金币").append("\n")
                    .append("[e]卡咪龟 8000金币").append("\n")
                    .append("[e]火恐龙 8000金币").append("\n")
                    .append("[e]妙蛙草 8000金币").append("\n")
                    .append("道具:").append("\n")
                    .append("[e]恢复药水 1000金币").append("\n")
                    .append("每次恢复10点生命").append("\n")
                    .append("[e]经验药水 1000金币").append("\n")
                    .append("每次增加1000点经验").append("\n\n")
                    .append("发送购买宠物+名称来进行购买").append("\n")
                    .append("发送宠物名称来查看宠物信息").append("\n")
                    .append("发送携带宠物+名称来进行携带").append("\n")
                    .append("发送购买+道具名称进行购买").append("\n")
                    .append("使用+道具名称进行使用").toString();
            new MessageSender().send(msg.groupId, menu, new String[0], "", new String[0]);
        }
        // One concatenated literal listing gear prices and fish sale prices; unlike the other shop
        // branches, it has no "@" line.
        if (msg.content.equals("钓鱼商城")) {
            new MessageSender().send(msg.groupId,
                    "鱼线 5000金币\n" +
                            "鱼竿 5000金币\n" +
                            "鱼饵 4000金币 \n" +
                            "\n" +
                            "♧卖鱼♧\n" +
                            "青鱼 800金币 \n" +
                            "鳙鱼 750金币\n" +
                            "鲤鱼 850金币\n" +
                            "草鱼 800金币\n" +
                            "鲶鱼 700金币 \n" +
                            "桂鱼 600金币" +
                            "\n" +
                            "\n" +
                            "垃圾 随机100-2000金币\n" +
                            "你可以发送购买+物品名+数量来进行购买\n" +
                            "发送出售+物品名+数量来出售物品",
                    new String[0], "", new String[0]);
        }
        // Seven equipment items numbered 1 to 7, priced from 1000 to 2000000 coins, followed by
        // the buy and use syntax.
        if (msg.content.equals("装备商城")) {
            new MessageSender().send(msg.groupId,
                    "装备商城\n" +
                            "1.匕首 1000金币\n" +
                            "2.电棍 5000金币\n" +
                            "3.手枪 20000金币\n" +
                            "4.激光剑 50000金币\n" +
                            "5.火箭筒 150000金币\n" +
                            "6.导弹 500000金币\n" +
                            "7.核弹 2000000金币 \n" +
                            "可以发送 购买装备+名字 来进行购买\n" +
                            "发送 使用装备+名字 来使用装备",
                    new String[0], "", new String[0]);
        }
        // Three purchasable cards, plus a batch-use command that the text limits to no more than
        // 500 cards at a time.
        if (msg.content.equals("卡包商城")) {
            new MessageSender().send(msg.groupId,
                    "1.金币卡 5000金币\n" +
                            "2.经验卡 3000金币\n" +
                            "3.随机卡 10000金币\n\n" +
                            "可以发送 购买+名称+数量来进行购买\n" +
                            "发送 使用+名称来使用\n" +
                            "发送 一键使用+名称 来使用不多于500张卡片",
                    new String[0], "", new String[0]);
        }
    }
}
