/*
 * Runs a per-group pet game that is driven by chat messages. The single handle method first checks
 * group settings. It then tests the message content against a fixed set of commands for shopping,
 * carrying, levelling, evolving, fighting, potions and dungeons. All game state lives in the
 * SettingsStore held in store, under two paths: groupId + "/GameDic", with message.keyword as the
 * section, holds 当前宠物, 金币 and 上次展示时间; groupId + "/" + message.keyword holds 宠物列表, one section per
 * owned pet, 宠物数据 for the carried pet's live stats, and 宠物 for the 放回 flag and the potion counts.
 * 当前宠物 is a 1-based index into the nine-name pet array, and 0 means no pet is carried. Carrying
 * copies a pet's section into 宠物数据 and putting it back copies it home, so stat-changing commands
 * touch only 宠物数据 in between.
 */
package app.command;

import app.handler.CommandHandler;
import app.hooks.MessageHook.Message;
import app.hooks.RemoteCaller;
import app.hooks.ReflectiveCallHelper;
import app.listener.MessageSender;
import app.store.SettingsStore;
import app.text.TextFormatter;
import app.ui.SettingsDialog;
import app.time.DurationParser;
import app.util.RandomUtil;

/**
 * Keeps no state of its own besides store, so every command reads its inputs from the store and
 * writes its results back before replying. message.keyword serves as the player key in every store
 * path below.
 */
public class PetCommandHandler implements CommandHandler {

    /**
     * This one instance serves every game read and write in handle. The access check at the top
     * builds its own SettingsStore instead, and the battle block uses it to reach other players'
     * data by swapping message.keyword for a tag.
     */
    public SettingsStore store = new SettingsStore();

    /**
     * Each command is a separate if on the content, not an else-if chain. A message therefore
     * first goes through the daily greeting step and then runs at most the one command whose
     * literal or prefix it matches. Blocks that reply build one text starting from
     * TextBuilder.buildText and send it once through MessageSender.send; the fourth send argument
     * is either empty or a link taken from petimgs or a literal.
     */
    @Override
    public void handle(Message message) {
        try {
            // Settings are reread on every message, so toggling the switch takes effect on the
            // next message without a restart. When 娱乐系统 is off for this group, the message is
            // dropped before any game state is read or changed.
            boolean enabled = new SettingsDialog().isEnabled(message.groupId, "娱乐系统", "功能开关");
            if (!enabled) return;

            // With 菜单限制 on, only two senders get past this point: one equal to getAccount(), or
            // one whose 代管列表 entry is 1 while 无视菜单限制 is also on.
            if (new SettingsDialog().isEnabled(message.groupId, "菜单限制", "功能开关")) {
                // The account from ReflectiveCallHelper(1).getAccount() is compared with
                // message.keyword, the same value later used as the player key. That sender passes
                // whatever the delegation list holds.
                if (!message.keyword.equals(new ReflectiveCallHelper(1).getAccount())) {
                    // Because || short-circuits, the 无视菜单限制 switch is only read when the 代管列表
                    // value for this sender is exactly 1. Any other value, including one that
                    // getInt reports for a missing entry, ends handling at once.
                    if (new SettingsStore().getInt(message.groupId, "代管列表", message.keyword) != 1 || !new SettingsDialog().isEnabled(message.groupId, "无视菜单限制", "代管权限开关")) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the settings lookups ends handling for this message. A failing
            // settings read therefore blocks the whole game rather than letting the message skip
            // the gate.
            e.printStackTrace();
            return;
        }
        //宠物
        if (DurationParser.now() != store.getInt(message.groupId + "/GameDic", message.keyword, "上次展示时间")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword,new StringBuilder("@"), "\n");
            // With no pet carried, the time is stamped and no reply is sent. A player who carries
            // a pet later in the same period therefore gets no greeting until now() moves on.
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                store.putLong(message.groupId + "/GameDic", message.keyword, "上次展示时间", DurationParser.now());
            } else {
                // Index i in this array and in petimgs belongs to the pet whose ID is i + 1; for
                // example, 当前宠物 3 selects 火恐龙 at index 2. The same two arrays are repeated in
                // several blocks below, so changing the roster means editing every copy and the ID
                // values written on purchase and evolution.
                String[] petName = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
                String[] petimgs = {"http://gchat.qpic.cn/gchatpic_new/0/0-0-DC1246EFA84F49F58240DD23AF4EB934/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-DCEF74D7C4301AE87D4B52AAFC77A0DD/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2435456931-A0FB2DEB3D32FFDE6F40EC0F451A4A37/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2549949763-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2"};
                text = text + "这是你今天第一次发言" + "\n";
                // Subtracting 1 turns the stored ID into an array index. An ID of 0 never reaches
                // here because the branch above handles it.
                text = text + "你带着" + " " + petName[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1] + " " + "来到本群" + "\n";
                // The gold reward is drawn by RandomUtil.randomInRange with 2000 and 100 and added
                // to the running 金币 total. The total is read and rewritten in one call, so the new
                // balance is old balance plus b.
                int b = RandomUtil.randomInRange(2000, 100);
                text = text + "你获得了" + b + "金币";
                store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + b);
                // The time is stamped before the send, so the reward is booked and the greeting is
                // spent even if sending fails.
                store.putLong(message.groupId + "/GameDic", message.keyword, "上次展示时间", DurationParser.now());
                new MessageSender().send(message.groupId, text, new String[]{}, petimgs[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1], new String[]{});
            }
        }
        // 展示 shows the carried pet on demand and grants nothing. With no pet, it also stamps
        // 上次展示时间, which suppresses the greeting until now() changes.
        if (message.content.equals("展示")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "展示失败" + "\n";
                text = text + "你还没有携带宠物哦~" + "\n";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                store.putLong(message.groupId + "/GameDic", message.keyword, "上次展示时间", DurationParser.now());
            } else {
                String[] petName = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
                String[] petimgs = {"http://gchat.qpic.cn/gchatpic_new/0/0-0-DC1246EFA84F49F58240DD23AF4EB934/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-DCEF74D7C4301AE87D4B52AAFC77A0DD/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2435456931-A0FB2DEB3D32FFDE6F40EC0F451A4A37/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2549949763-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2"};
                text = text + "展示成功" + "\n";
                // Unlike the greeting, a successful 展示 adds no gold and leaves 上次展示时间 untouched.
                text = text + "你带着" + " " + petName[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1] + " " + "来到本群" + "\n";
                new MessageSender().send(message.groupId, text, new String[]{}, petimgs[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1], new String[]{});
            }
        }
        // The nine blocks from here are static info cards keyed by the exact pet name. They read
        // no state and answer even when no pet is carried or the asker owns nothing. The prices
        // and stats in the text are display only; the values actually charged and stored live in
        // the 购买宠物 blocks.
        if (message.content.equals("小火龙")) {
            new MessageSender().send(message.groupId, "✤小火龙✤\n价格:4000金币\n生命:39\n伤害:52\n防御:43\n获取方法:宠物商城\n" +
                    "尾巴上的火焰能够表现出它的情绪。当它开心时，火焰会摇曳。如果它被激怒，火焰就会猛烈地燃烧。生下来的时候，尾巴上就有火在燃烧。当尾巴上的火熄灭时，它的生命就结束了",new String[]{},"http://gchat.qpic.cn/gchatpic_new/0/0-0-DC1246EFA84F49F58240DD23AF4EB934/0?term=2",new String[]{});
        }
        if (message.content.equals("杰尼龟")) {
            new MessageSender().send(message.groupId, "✤杰尼龟✤\n价格:4000金币\n生命:44\n伤害:48\n防御:65\n获取方法:宠物商城\n" +
                    "出生后需要一段时间才会变硬的龟甲，十分富有弹性，即使用指头按压，放开后也能马上恢复原状。杰尼龟的壳不仅仅用来保护自己，它圆形的壳和表面的沟壑减小了它在水中的阻力，让这只宝可梦能高速游泳",new String[]{},"http://gchat.qpic.cn/gchatpic_new/0/0-0-DCEF74D7C4301AE87D4B52AAFC77A0DD/0?term=2",new String[]{});
        }
        // Middle-stage cards give stat ranges, while the values stored on purchase are the lower
        // end of each range.
        if (message.content.equals("火恐龙")) {
            new MessageSender().send(message.groupId, "✤火恐龙✤\n价格:8000金币\n生命:55~87\n伤害:68~100\n防御:59~91\n获取方法:\n1,宠物商城\n2,小火龙进化\n" +
                    "火恐龙会用它锋利的爪子残忍地撕裂敌人。如果它的敌人十分强壮，它就会变得好斗。在这种情况下，它尾巴上的火焰会变成带点蓝色的亮白",new String[]{},"http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2",new String[]{});
        }
        if (message.content.equals("卡咪龟")) {
            new MessageSender().send(message.groupId, "✤卡咪龟✤\n价格:8000金币\n生命:60~92\n伤害:64~96\n防御:81~113\n获取方法:" +
                    "\n1,宠物商城\n2,杰尼龟进化\n" +
                    "卡咪龟为水属性乌龟宝可梦，由蓝色身躯、浅咖啡色龟壳及浅蓝色的尾巴组成。当中它的尾巴被长毛覆盖著，被视为长寿的象征。 " +
                    "是杰尼龟的进化，可以进化成水箭龟。它据说可以活一万年，那厚密的白色绒毛尾巴就是它长寿的象征，在水中的游泳速度比陆地上的跑步速度快多了",new String[]{},"http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2",new String[]{});
        }
        // The 喷火龙, 水箭龟 and 妙蛙花 cards list no price, and no purchase block below sells them. In
        // this handler they are reached only through evolution.
        if (message.content.equals("喷火龙")) {
            new MessageSender().send(message.groupId, "✤喷火龙✤\n生命:71~135\n伤害:84~148\n防御:75~139\n获取方法:火恐龙进化\n" +
                    "小火龙的最终进化型，据说强力的喷射火焰甚至可以把岩石融化掉。尾巴上的火焰剧烈地燃烧，眼睛中迸发出斗志，会吐出能融化坚石的高热火焰，常在无意间引发森林火灾而广为人知。可以用翅膀飞过相当于地上一千四百公尺长的距离",new String[]{},"http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2",new String[]{});
        }
        if (message.content.equals("水箭龟")) {
            new MessageSender().send(message.groupId, "✤水箭龟✤\n生命:76~140\n伤害:80~144\n防御:97~161\n获取方法:卡咪龟进化\n" +
                    "关都地区的初学者宝可梦杰尼龟的最终进化形。拖着沉重的躯体向敌人靠近，并给以重击。攻击对手的时候，身体会缩入壳中。甲壳上的火箭炮里发射出的水流有着能将厚重的铁板贯穿的破坏力",new String[]{},"http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2",new String[]{});
        }
        if (message.content.equals("妙蛙种子")) {
            new MessageSender().send(message.groupId, "✤妙蛙种子✤\n生命:45\n伤害:49\n防御:49\n获取方法:宠物商城\n虽然妙蛙种子通常用四条腿行走，但是妙蛙种子可以抬高它的后腿。当它进化成妙蛙草后，它的种子会变成一个较大的蓓蕾，使它几乎无法抬起后腿",new String[]{},"http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2435456931-A0FB2DEB3D32FFDE6F40EC0F451A4A37/0?term=2",new String[]{});
        }
        if (message.content.equals("妙蛙草")) {
            new MessageSender().send(message.groupId, "✤妙蛙草✤\n生命:61~93\n伤害:65~97\n防御:65~97\n获取方法:1,宠物商城\n2,妙蛙种子进化\n" +
                    "头顶的耳朵有了黑色的内耳，上颚的一对尖牙也比进化前更长。妙蛙草最显著的特点在于，它背上的种子成长为了粉色的花苞，从花苞基部长出了四片形似芭蕉叶的绿叶，呈十字形张开，分别向头顶，身后和身体两侧伸展。为了支撑背上花苞的重量，妙蛙草的腰腿变得比进化前更加粗壮有力。",new String[]{},"http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2549949763-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2",new String[]{});
        }
        if (message.content.equals("妙蛙花")) {
            new MessageSender().send(message.groupId, "✤妙蛙花✤\n生命:77~141\n伤害:126~145\n防御:126~145\n获取方法:妙蛙草进化\n" +
                    "妙蛙花的背上有一朵巨大的鲜花。如果它吸收养分、晒太阳，花的颜色就会变得非常鲜艳。花的香气还可以抚慰伤感的人。经常在有阳光的地方定住不动，有人猜测它是在进行光合作用，吸收阳光以便获取能量",new String[]{},"http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2",new String[]{});
        }
        // Each purchase block follows the same three-way pattern: already owned (宠物列表 flag equal
        // to 1), enough 金币, or too little gold. A new pet's section gets a level, zero experience,
        // equal 生命 and 生命R, attack, defence and an ID matching its array slot. The price is taken
        // off only after those writes.
        if (message.content.equals("购买宠物小火龙")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            // Only a flag of exactly 1 counts as owned. Release and evolution remove the flag,
            // which lets the same pet be bought again afterwards.
            if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物列表", "小火龙") == 1) {
                text = text + "你已经拥有小火龙了,不能再购买了";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (store.getInt(message.groupId + "/GameDic", message.keyword, "金币") >= 4000) {
                // Buying never carries the pet: 当前宠物 and 宠物数据 stay as they are until 携带宠物 is sent
                // with this name.
                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "小火龙", 1);
                store.putLong(message.groupId + "/" + message.keyword, "小火龙", "等级", 1);
                store.putLong(message.groupId + "/" + message.keyword, "小火龙", "经验", 0);
                // 生命 is current health and 生命R is the maximum. They start equal, and the potion
                // and battle code later compares 生命 against 生命R.
                store.putLong(message.groupId + "/" + message.keyword, "小火龙", "生命", 39);
                store.putLong(message.groupId + "/" + message.keyword, "小火龙", "生命R", 39);
                store.putLong(message.groupId + "/" + message.keyword, "小火龙", "伤害", 52);
                store.putLong(message.groupId + "/" + message.keyword, "小火龙", "防御", 43);
                store.putLong(message.groupId + "/" + message.keyword, "小火龙", "ID", 1);
                // The balance is read and rewritten in one step. Example: 4500 金币 passes the >=
                // 4000 test and leaves 500; exactly 4000 is enough and leaves 0.
                store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") - 4000);
                text = text + "恭喜你购买宠物小火龙成功" + "\n";
                text = text + "你可以发送 宠物信息 来查看拥有的宠物" + "\n";
                text = text + "发送 携带宠物小火龙 来携带宠物";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                text = text + "你的金币不够哦" + "\n";
                text = text + "你需要4000金币购买宠物" + "\n";
                // Nothing has been deducted in this branch, so the balance shown is the full
                // current one.
                text = text + "你目前只有" + store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + "金币";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            }
        }
        if (message.content.equals("购买宠物杰尼龟")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物列表", "杰尼龟") == 1) {
                text = text + "你已经拥有坐骑杰尼龟了,不能再购买了";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (store.getInt(message.groupId + "/GameDic", message.keyword, "金币") >= 4000) {
                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "杰尼龟", 1);
                store.putLong(message.groupId + "/" + message.keyword, "杰尼龟", "等级", 1);
                store.putLong(message.groupId + "/" + message.keyword, "杰尼龟", "经验", 0);
                store.putLong(message.groupId + "/" + message.keyword, "杰尼龟", "生命", 44);
                store.putLong(message.groupId + "/" + message.keyword, "杰尼龟", "生命R", 44);
                store.putLong(message.groupId + "/" + message.keyword, "杰尼龟", "伤害", 48);
                store.putLong(message.groupId + "/" + message.keyword, "杰尼龟", "防御", 65);
                // ID 2 is the slot of 杰尼龟 in the name arrays. 携带宠物 later copies this ID into 当前宠物.
                store.putLong(message.groupId + "/" + message.keyword, "杰尼龟", "ID", 2);
                store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") - 4000);
                text = text + "恭喜你购买宠物杰尼龟成功" + "\n";
                text = text + "你可以发送 宠物信息 来查看拥有的宠物" + "\n";
                text = text + "发送 携带宠物杰尼龟 来携带宠物";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                text = text + "你的金币不够哦" + "\n";
                text = text + "你需要4000金币购买杰尼龟" + "\n";
                text = text + "你目前只有" + store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + "金币";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            }
        }
        // Middle-stage pets cost 8000 and start at level 16, which is the level where base pets
        // stop levelling. They therefore begin at the bottom of the middle band.
        if (message.content.equals("购买宠物火恐龙")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物列表", "火恐龙") == 1) {
                text = text + "你已经拥有坐骑火恐龙了,不能再购买了";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (store.getInt(message.groupId + "/GameDic", message.keyword, "金币") >= 8000) {
                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "火恐龙", 1);
                // With level 16 and zero experience, this pet can level up as soon as it has 16 ×
                // 50 = 800 experience.
                store.putLong(message.groupId + "/" + message.keyword, "火恐龙", "等级", 16);
                store.putLong(message.groupId + "/" + message.keyword, "火恐龙", "经验", 0);
                store.putLong(message.groupId + "/" + message.keyword, "火恐龙", "生命", 55);
                store.putLong(message.groupId + "/" + message.keyword, "火恐龙", "生命R", 55);
                store.putLong(message.groupId + "/" + message.keyword, "火恐龙", "伤害", 68);
                store.putLong(message.groupId + "/" + message.keyword, "火恐龙", "防御", 59);
                // ID 3 indexes 火恐龙 at slot 2 of the name arrays, the same value the 小火龙 evolution
                // writes.
                store.putLong(message.groupId + "/" + message.keyword, "火恐龙", "ID", 3);
                store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") - 8000);
                text = text + "恭喜您购买宠物火恐龙成功" + "\n";
                text = text + "你可以发送 宠物信息 来查看拥有的宠物" + "\n";
                text = text + "发送 携带宠物火恐龙 来携带宠物";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                text = text + "你的金币不够哦" + "\n";
                text = text + "你需要8000金币购买火恐龙" + "\n";
                text = text + "你目前只有" + store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + "金币";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            }
        }
        if (message.content.equals("购买宠物卡咪龟")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物列表", "卡咪龟") == 1) {
                text = text + "你已经拥有宠物卡咪龟了,不能再购买了";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (store.getInt(message.groupId + "/GameDic", message.keyword, "金币") >= 8000) {
                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "卡咪龟", 1);
                store.putLong(message.groupId + "/" + message.keyword, "卡咪龟", "等级", 16);
                store.putLong(message.groupId + "/" + message.keyword, "卡咪龟", "经验", 0);
                store.putLong(message.groupId + "/" + message.keyword, "卡咪龟", "生命", 60);
                store.putLong(message.groupId + "/" + message.keyword, "卡咪龟", "生命R", 60);
                store.putLong(message.groupId + "/" + message.keyword, "卡咪龟", "伤害", 64);
                store.putLong(message.groupId + "/" + message.keyword, "卡咪龟", "防御", 81);
                // ID 4 is the same value the 杰尼龟 evolution writes into 当前宠物, so bought and evolved
                // 卡咪龟 resolve to the same slot.
                store.putLong(message.groupId + "/" + message.keyword, "卡咪龟", "ID", 4);
                store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") - 8000);
                text = text + "恭喜您购买宠物卡咪龟成功" + "\n";
                text = text + "你可以发送 宠物信息 来查看拥有的宠物" + "\n";
                text = text + "发送 携带宠物卡咪龟 来携带宠物";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                text = text + "你的金币不够哦" + "\n";
                text = text + "你需要8000金币购卡咪龟" + "\n";
                text = text + "你目前只有" + store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + "金币";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            }
        }
        // 妙蛙种子 gets ID 7 rather than 5, because slots 4 and 5 of the arrays (IDs 5 and 6) belong
        // to the evolved fire and water pets.
        if (message.content.equals("购买宠物妙蛙种子")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物列表", "妙蛙种子") == 1) {
                text = text + "你已经拥有妙蛙种子了,不能再购买了";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (store.getInt(message.groupId + "/GameDic", message.keyword, "金币") >= 4000) {
                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "妙蛙种子", 1);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙种子", "等级", 1);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙种子", "经验", 0);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙种子", "生命", 45);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙种子", "生命R", 45);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙种子", "伤害", 49);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙种子", "防御", 49);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙种子", "ID", 7);
                store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") - 4000);
                text = text + "恭喜您购买宠物妙蛙种子成功" + "\n";
                text = text + "你可以发送 宠物信息 来查看拥有的宠物" + "\n";
                text = text + "发送 携带宠物妙蛙种子 来携带宠物";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                text = text + "你的金币不够哦" + "\n";
                text = text + "你需要4000金币购妙蛙种子" + "\n";
                text = text + "你目前只有" + store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + "金币";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            }
        }
        // 妙蛙草 is sold at the middle-stage price and starting level, like 火恐龙 and 卡咪龟.
        if (message.content.equals("购买宠物妙蛙草")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物列表", "妙蛙草") == 1) {
                text = text + "你已经拥有妙蛙草了,不能再购买了";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (store.getInt(message.groupId + "/GameDic", message.keyword, "金币") >= 8000) {
                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "妙蛙草", 1);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙草", "等级", 16);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙草", "经验", 0);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙草", "生命", 61);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙草", "生命R", 61);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙草", "伤害", 65);
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙草", "防御", 65);
                // ID 8 matches the value the 妙蛙种子 evolution writes into 当前宠物.
                store.putLong(message.groupId + "/" + message.keyword, "妙蛙草", "ID", 8);
                store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") - 8000);
                text = text + "恭喜您购买宠物妙蛙草成功" + "\n";
                text = text + "你可以发送 宠物信息 来查看拥有的宠物" + "\n";
                text = text + "发送 携带宠物妙蛙草 来携带宠物";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                text = text + "你的金币不够哦" + "\n";
                text = text + "你需要8000金币购妙蛙草" + "\n";
                text = text + "你目前只有" + store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + "金币";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            }
        }
        // 携带宠物 is a prefix command: the pet name is whatever follows the four-character prefix, so
        // 携带宠物杰尼龟 gives 杰尼龟. The name then serves as a store section, and only the 宠物列表 check
        // below keeps names the player does not own out.
        if (message.content.startsWith("携带宠物")) {
            String petName = message.content.substring(4);
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            // Sending just 携带宠物 leaves an empty name and only prompts for one.
            if (petName.equals("")) {
                text = text + "请输入您需要携带的宠物名字";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物", "放回") == 1) {
                text = text + "一次只能携带一个哦" + "\n";
                text = text + "请放回当前宠物之后,再带另一个宠物出战";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物列表", petName) == 0) {
                text = text + "你还没有" + petName + "哦,发送 宠物商城 来购买吧";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                // The pet's stored ID becomes 当前宠物, and every other block finds the carried pet's
                // name and image through it. The six stats are then copied from the pet's own
                // section into 宠物数据. Levelling, fights, potions and dungeons change them there.
                store.putLong(message.groupId + "/GameDic", message.keyword, "当前宠物", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, petName, "ID"));
                store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, petName, "生命"));
                store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "等级", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, petName, "等级"));
                store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, petName, "经验"));
                store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命R", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, petName, "生命R"));
                store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "防御", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, petName, "防御"));
                store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "伤害", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, petName, "伤害"));
                // Setting 放回 marks the slot as taken. Without it, a second 携带宠物 would overwrite
                // 宠物数据, and the first pet's changes would be lost at the next 放回.
                store.putLong(message.groupId + "/" + message.keyword, "宠物", "放回", 1);
                text = text + "成功携带 " + petName + "\n";
                text = text + "你可以发送 展示 来查看";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            }
        }
        // 放回宠物 reverses 携带宠物: it writes 宠物数据 back into the section named after the carried pet, so
        // progress made while carried stays with that pet.
        if (message.content.equals("放回宠物")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "你还未携带宠物,没有宠物放回哦~";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                String[] petname = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
                String[] petimgs = {"http://gchat.qpic.cn/gchatpic_new/0/0-0-DC1246EFA84F49F58240DD23AF4EB934/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-DCEF74D7C4301AE87D4B52AAFC77A0DD/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2435456931-A0FB2DEB3D32FFDE6F40EC0F451A4A37/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2549949763-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2"};
                // The name and image are taken while 当前宠物 still holds the ID. It is reset to 0
                // only at the end; reading it after that would index slot -1.
                String a = petname[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1];
                String b = petimgs[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1];
                store.putLong(message.groupId + "/" + message.keyword, "宠物", "放回", 0);
                // The ID is rewritten from 当前宠物 because 宠物数据 has no ID entry. After an evolution,
                // this write also creates the new form's section, which did not exist until now.
                store.putLong(message.groupId + "/" + message.keyword, a, "ID", store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物"));
                store.putLong(message.groupId + "/" + message.keyword, a, "等级", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级"));
                store.putLong(message.groupId + "/" + message.keyword, a, "经验", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验"));
                store.putLong(message.groupId + "/" + message.keyword, a, "生命", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命"));
                store.putLong(message.groupId + "/" + message.keyword, a, "生命R", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R"));
                store.putLong(message.groupId + "/" + message.keyword, a, "伤害", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害"));
                store.putLong(message.groupId + "/" + message.keyword, a, "防御", CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "防御"));
                // Clearing 当前宠物 last makes every command that needs a carried pet refuse until the
                // next 携带宠物.
                store.putLong(message.groupId + "/GameDic", message.keyword, "当前宠物", 0);
                text = text + "\n" + "成功将 " + a + "放回背包";
                new MessageSender().send(message.groupId, text, new String[]{}, b, new String[]{});
            }
        }
        // 放生宠物 releases the carried pet: its 宠物列表 flag and its whole section are removed, and 当前宠物
        // and 放回 both go to 0. 宠物数据 is left in place, but every block that reads it first checks
        // 当前宠物 against 0, and the next carry overwrites it.
        if (message.content.equals("放生宠物")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "您当前还未携带宠物,无法升级哦~";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                String[] petname = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
                // The name is resolved before 当前宠物 is cleared, since the removals need it to find
                // the section and the list entry.
                String a = petname[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1];
                store.remove(message.groupId + "/" + message.keyword, "宠物列表", a);
                store.putLong(message.groupId + "/GameDic", message.keyword, "当前宠物", 0);
                store.clear(message.groupId + "/" + message.keyword, a);
                store.putLong(message.groupId + "/" + message.keyword, "宠物", "放回", 0);
                text = text + "已成功将" + a + "放生,不要太想他哦~";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            }
        }
        // 升级宠物 charges 等级 × 50 experience per level: level 10 needs 500, and 620 experience leaves
        // 120 after levelling. Levelling is allowed only while the level is under 16, 32 or 50 for
        // base, middle and final pets, so base pets top out at 16. At the cap, the reply asks for
        // evolution instead.
        if (message.content.equals("升级宠物")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "您当前还未携带宠物,无法升级哦~";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                int a;
                // The cost is computed from the current level before any write, so it is the price
                // of going from this level to the next.
                a = store.getInt(message.groupId + "/" + message.keyword, "宠物数据", "等级") * 50;
                // Experience is tested before the level cap, so a pet at its cap with too little
                // experience gets the shortage message rather than the evolve hint.
                if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验") < a) {
                    text = text + "升级失败" + "您当前经验值不够哦~" + "\n";
                    text = text + "本次升级需要" + a + "经验值" + "\n";
                    text = text + "您目前只有:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验") + "经验";
                    new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                } else {
                    String[] petname = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
                    // The stage is decided by the carried pet's name, looked up through 当前宠物. The
                    // three name groups below together cover all nine names.
                    String petname2 = petname[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1];
                    if (petname2.equals("小火龙") || petname2.equals("杰尼龟") || petname2.equals("妙蛙种子")) {
                        int z, s, f;
                        if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级") < 16) {
                            // Growth of max health, attack and defence is drawn separately by
                            // RandomUtil.randomInRange(3, 1) and written through the offset
                            // helper. Current 生命 is not raised, so after a level-up it can sit
                            // below 生命R until a healing potion is used.
                            z = RandomUtil.randomInRange(3, 1);
                            s = RandomUtil.randomInRange(3, 1);
                            f = RandomUtil.randomInRange(3, 1);
                            // Level is written first. The report further down reads every stat
                            // again after all five writes, so it shows the new values.
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "等级", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级", 1));
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命R", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R", z));
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "伤害", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害", s));
                            // Experience drops by the cost a computed before the level changed,
                            // keeping the price tied to the old level.
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", store.getInt(message.groupId + "/" + message.keyword, "宠物数据", "经验") - a);
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "防御", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "防御", f));
                            text = text + "升级成功！" + "\n" + "当前宠物为:" + petname2 + "\n" + "等级:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级") + "\n" + "生命" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命") + "/" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R") + "\n" + "攻击" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害") + "\n" + "防御" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "防御") + "\n" + "经验" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验");
                            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        } else {
                            text = text + "您的宠物已经到达瓶颈" + "\n";
                            text = text + "请进化后再来升级";
                            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        }
                    } else if (petname2.equals("火恐龙") || petname2.equals("卡咪龟") || petname2.equals("妙蛙草")) {
                        int z, s, f;
                        // Same steps as the base stage, with the band ending below 32.
                        if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级") < 32) {
                            z = RandomUtil.randomInRange(3, 1);
                            s = RandomUtil.randomInRange(3, 1);
                            f = RandomUtil.randomInRange(3, 1);
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "等级", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级", 1));
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命R", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R", z));
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "伤害", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害", s));
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", store.getInt(message.groupId + "/" + message.keyword, "宠物数据", "经验") - a);
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "防御", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "防御", f));
                            text = text + "升级成功！" + "\n" + "当前宠物为:" + petname2 + "\n" + "等级:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级") + "\n" + "生命" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命") + "/" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R") + "\n" + "攻击" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害") + "\n" + "防御" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "防御") + "\n" + "经验" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验");
                            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        } else {
                            text = text + "您的宠物已经到达瓶颈" + "\n";
                            text = text + "请进化后再来升级";
                            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        }
                    } else if (petname2.equals("喷火龙") || petname2.equals("水箭龟") || petname2.equals("妙蛙花")) {
                        int z, s, f;
                        // Final-stage pets level up to 50, and 进化宠物 offers nothing beyond that.
                        if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级") < 50) {
                            z = RandomUtil.randomInRange(3, 1);
                            s = RandomUtil.randomInRange(3, 1);
                            f = RandomUtil.randomInRange(3, 1);
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "等级", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级", 1));
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命R", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R", z));
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "伤害", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害", s));
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", store.getInt(message.groupId + "/" + message.keyword, "宠物数据", "经验") - a);
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "防御", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "防御", f));
                            text = text + "升级成功！" + "\n" + "当前宠物为:" + petname2 + "\n" + "等级:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级") + "\n" + "生命" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命") + "/" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R") + "\n" + "攻击" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害") + "\n" + "防御" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "防御") + "\n" + "经验" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验");
                            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        } else {
                            text = text + "您的宠物已经到达瓶颈" + "\n";
                            text = text + "请进化后再来升级";
                            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        }
                    }
                }
            }
        }
        // 进化宠物 needs level 16 and 3000 experience for base pets, or level 32 and 5000 for middle
        // pets; final pets only get a notice. Once both checks pass, the experience is spent
        // whether the random roll succeeds or fails.
        if (message.content.equals("进化宠物")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "您当前还未携带宠物,无法进化哦~";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                String[] petname = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
                String a = petname[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1];
                if (a.equals("小火龙") || a.equals("杰尼龟") || a.equals("妙蛙种子")) {
                    // The level is tested before experience, so an underlevelled pet never sees
                    // the experience message.
                    if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级") < 16) {
                        text = text + "您的宠物等级未达到16级,当前无法进化哦~";
                        new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                    } else if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验") < 3000) {
                        text = text + "您的经验值不够哦~" + "\n";
                        text = text + "本次进化需要3000经验值" + "\n";
                        text = text + "您目前只有:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验") + "经验";
                        new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                    } else {
                        // Math.random() is in [0,1), so 4 × it is below 1 one time in four. A
                        // first evolution therefore fails with that chance and succeeds otherwise.
                        if (4 * Math.random() < 1) {
                            text = text + "宠物进化失败" + "\n";
                            text = text + "进化受到干扰原因,本次进化失败!" + "\n";
                            text = text + "不要气馁,再试一次吧";
                            // A failed attempt still costs the full 3000, written through the
                            // offset helper with -3000.
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验", -3000));
                            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        } else {
                            // On success the old pet's section and 宠物列表 flag are removed and the
                            // next stage's flag is added. 宠物数据 keeps its level, experience and
                            // stats, and the new form's section is created only when the pet is
                            // put back.
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验", -3000));
                            store.clear(message.groupId + "/" + message.keyword, a);
                            store.remove(message.groupId + "/" + message.keyword, "宠物列表", a);
                            if (a.equals("小火龙")) {
                                // 3 is the 火恐龙 slot, so the next 展示 or 宠物信息 shows the new form
                                // with the stats already carried.
                                store.putLong(message.groupId + "/GameDic", message.keyword, "当前宠物", 3);
                                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "火恐龙", 1);
                                text = text + "\n" + "进化成功" + " " + "小火龙进化为火恐龙" + "\n" + "本次花费3000经验" + "\n" + "你可以发送 展示 来查看";
                                new MessageSender().send(message.groupId, text, new String[]{}, "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", new String[]{});
                            }
                            if (a.equals("杰尼龟")) {
                                store.putLong(message.groupId + "/GameDic", message.keyword, "当前宠物", 4);
                                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "卡咪龟", 1);
                                text = text + "\n" + "进化成功" + " " + "杰尼龟进化为卡咪龟" + "\n" + "本次花费3000经验" + "\n" + "你可以发送 展示 来查看";
                                new MessageSender().send(message.groupId, text, new String[]{}, "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2", new String[]{});
                            }
                            if (a.equals("妙蛙种子")) {
                                // 8 is the 妙蛙草 slot in the name arrays, the same ID written when
                                // 妙蛙草 is bought.
                                store.putLong(message.groupId + "/GameDic", message.keyword, "当前宠物", 8);
                                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "妙蛙草", 1);
                                text = text + "\n" + "进化成功" + " " + "妙蛙种子进化为妙蛙草" + "\n" + "本次花费3000经验" + "\n" + "你可以发送 展示 来查看";
                                new MessageSender().send(message.groupId, text, new String[]{}, "http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-3055295220-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2",new String[]{});
                            }
                        }
                    }
                } else if (a.equals("火恐龙") || a.equals("卡咪龟") || a.equals("妙蛙草")) {
                    if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级") < 32) {
                        text = text + "您的宠物等级未达到32级,当前无法进化哦~";
                        new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                    } else if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验") < 5000) {
                        text = text + "您的经验值不够哦~" + "\n";
                        text = text + "本次进化需要5000经验值" + "\n";
                        text = text + "您目前只有:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验") + "经验";
                        new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                    } else {
                        // the second evolution only succeeds with a one-in-four chance
                        if (4 * Math.random() >= 1) {
                            text = text + "宠物进化失败" + "\n";
                            text = text + "进化受到干扰原因,本次进化失败!" + "\n";
                            text = text + "不要气馁,再试一次吧";
                            // Here too a failed attempt still costs the full 5000.
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验", -5000));
                            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        } else {
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验", -5000));
                            store.clear(message.groupId + "/" + message.keyword, a);
                            store.remove(message.groupId + "/" + message.keyword, "宠物列表", a);
                            if (a.equals("火恐龙")) {
                                // IDs 5, 6 and 9 are the final-stage slots of 喷火龙, 水箭龟 and 妙蛙花.
                                store.putLong(message.groupId + "/GameDic", message.keyword, "当前宠物", 5);
                                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "喷火龙", 1);
                                text = text + "\n" + "进化成功" + " " + "火恐龙进化为喷火龙" + "\n" + "本次花费5000经验" + "\n" + "你可以发送 展示 来查看";
                                new MessageSender().send(message.groupId, text, new String[]{}, "http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2", new String[]{});
                            }
                            if (a.equals("卡咪龟")) {
                                store.putLong(message.groupId + "/GameDic", message.keyword, "当前宠物", 6);
                                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "水箭龟", 1);
                                text = text + "\n" + "进化成功" + " " + "卡咪龟进化为水箭龟" + "\n" + "本次花费5000经验" + "\n" + "你可以发送 展示 来查看";
                                new MessageSender().send(message.groupId, text, new String[]{}, "http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2", new String[]{});
                            }
                            if (a.equals("妙蛙草")) {
                                store.putLong(message.groupId + "/GameDic", message.keyword, "当前宠物", 9);
                                store.putLong(message.groupId + "/" + message.keyword, "宠物列表", "妙蛙花", 1);
                                text = text + "\n" + "进化成功" + " " + "妙蛙草进化为妙蛙花" + "\n" + "本次花费5000经验" + "\n" + "你可以发送 展示 来查看";
                                new MessageSender().send(message.groupId, text, new String[]{}, "http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2", new String[]{});
                            }
                        }
                    }
                } else if (a.equals("喷火龙") || a.equals("水箭龟") || a.equals("妙蛙花")) {
                    // For final pets, reaching 50 only changes the notice; nothing in the store is
                    // written.
                    if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级") < 50) {
                        text = text + "您的宠物等级未达到50级,当前无法进化哦~";
                        new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                    } else {
                        text = text + "暂时没开放更高版本的进化,敬请期待哦~";
                        new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                    }
                }
            }
        }
        // 我的背包 needs no carried pet. Each name returned by getList for 宠物列表 is joined onto the
        // text with TextFormatter.joinWith and a newline, and the two potion counts under 宠物
        // follow.
        if (message.content.equals("我的背包")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n你当前拥有的宠物如下:" + "\n");
            String[] he = store.getList(message.groupId + "/" + message.keyword, "宠物列表");
            for (String einfo : he) {
                text = TextFormatter.joinWith(text, einfo, "\n");
            }
            text = text + "\n" + "道具";
            text = text + "\n" + "恢复药水: ";
            text = text + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物", "恢复药水");
            text = text + "\n" + "经验药水: ";
            text = text + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物", "经验药水");
            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
        }
        // 宠物对战@ treats each key in message.tags as a target player key and attacks that player's
        // carried pet. Damage is the attacker's 伤害 minus the target's 防御, and nothing happens when
        // defence is equal or higher.
        if (message.content.startsWith("宠物对战@")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"),"\n");
            // The attacker must carry a living pet. Its health rises again only through 使用恢复药水.
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "你还未携带宠物,不能与对方发起对战";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命") <= 0) {
                text = text + "你的宠物已经阵亡" + "\n" + "无法继续对战了";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                for (String tag : message.tags) {
                    // Target checks read the target's own 当前宠物 and 宠物数据, so only a carried, living
                    // pet can be hit; either failure ends the whole command.
                    if (store.getInt(message.groupId + "/GameDic", tag, "当前宠物") == 0) {
                        text = text + "对方未携带宠物,不能发起对战哦";
                        new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        return;
                    }
                    if (store.getInt(message.groupId + "/" + tag, "宠物数据", "生命") <= 0) {
                        text = text + "对方宠物阵亡了" + "\n" + "你不能继续攻击对方";
                        new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        return;
                    }
                    // Example: attacker 伤害 52 against 防御 43 gives a = 9. A target with 7 health is
                    // knocked out, and the report shows 7, not 9.
                    int d = store.getInt(message.groupId + "/" + tag, "宠物数据", "防御");
                    int s = CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害");
                    if (d >= s) {
                        text = text + "伤害不够哦,对方的防御在你之上" + "\n" + "你当前只能给对面造成0点的伤害";
                        new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                        return;
                    } else {
                        int a = s - d;
                        // When a reaches the target's health, health is set to 0 and the damage
                        // shown is the health that was left.
                        if (a >= store.getInt(message.groupId + "/" + tag, "宠物数据", "生命")) {
                            text = text + "你攻击了对方" + "\n" + "造成了";
                            text = text + store.getInt(message.groupId + "/" + tag, "宠物数据", "生命");
                            text = text + "点伤害" + "\n" + "对方生命值:";
                            store.putLong(message.groupId + "/" + tag, "宠物数据", "生命", 0);
                            text = text + store.getInt(message.groupId + "/" + tag, "宠物数据", "生命") + "/";
                            // StoredValueAppender.append receives the text so far and the path of
                            // the target's 生命R, and its result becomes the new text.
                            text = StoredValueAppender.append(store, message.groupId + "/" + tag, "宠物数据", "生命R", new StringBuilder(text)) + "\n" + "对方宠物已经死亡";
                            // Both branches draw the same rewards, gold by randomInRange(10000,
                            // 1000) and experience by randomInRange(500, 500). Only the attacker's
                            // balance and 宠物数据 receive them.
                            int b = RandomUtil.randomInRange(10000, 1000);
                            text = text + "\n" + "你获得了" + b + "金币";
                            store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + b);
                            int c = RandomUtil.randomInRange(500, 500);
                            text = text + "\n" + "本次获得了" + c + "经验";
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验", c));
                            // This branch has no return, so the loop moves to the next tag with
                            // text still holding this report. Every other outcome returns after
                            // the first tag.
                            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});

                        } else {
                            text = text + "你攻击了对方" + "\n";
                            text = text + "造成了" + a + "点伤害" + "\n";
                            text = text + "对方生命值:";
                            // The target loses a from current health only; its 生命R stays as it
                            // was.
                            store.putLong(message.groupId + "/" + tag, "宠物数据", "生命", store.getInt(message.groupId + "/" + tag, "宠物数据", "生命") - a);
                            text = text + store.getInt(message.groupId + "/" + tag, "宠物数据", "生命") + "/";
                            text = StoredValueAppender.append(store, message.groupId + "/" + tag, "宠物数据", "生命R", new StringBuilder(text));
                            int b = RandomUtil.randomInRange(10000, 1000);
                            text = text + "\n" + "你获得了" + b + "金币";
                            store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + b);
                            int c = RandomUtil.randomInRange(500, 500);
                            text = text + "\n" + "本次获得了" + c + "经验";
                            store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验", c));
                            new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                            return;
                        }
                    }
                }
            }
        }
        // 宠物信息 shows the carried pet's live stats from 宠物数据 along with its image. The pet's own
        // section is not read, so changes made since carrying already show here.
        if (message.content.equals("宠物信息")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "你还未携带宠物,请携带后查看";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                String[] petname = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
                String[] petimgs = {"http://gchat.qpic.cn/gchatpic_new/0/0-0-DC1246EFA84F49F58240DD23AF4EB934/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-DCEF74D7C4301AE87D4B52AAFC77A0DD/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2435456931-A0FB2DEB3D32FFDE6F40EC0F451A4A37/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2549949763-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2","http://gchat.qpic.cn/gchatpic_new/1000000001/100000001-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2"};
                text = text + "当前携带的是:" + petname[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1];
                String b = petimgs[store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") - 1];
                text = text + "\n" + "等级:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "等级");
                text = text + "\n" + "生命:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命") + "/" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R");
                text = text + "\n" + "经验:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验");
                text = text + "\n" + "攻击:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害");
                text = text + "\n" + "防御:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "防御");
                new MessageSender().send(message.groupId, text, new String[]{}, b, new String[]{});
            }
        }
        // Potion purchases cost 1000 金币 and add one to the count under 宠物; exactly 1000 is enough.
        // The balance in the reply is appended after the deduction is written, so it shows what
        // remains.
        if (message.content.equals("购买恢复药水")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "金币") < 1000) {
                text = text + "你的金币不够哦~" + "\n";
                text = text + "恢复药水需金币:1000" + "\n";
                text = text + "你目前拥有金币";
                String a = StoredValueAppender.append(store, message.groupId + "/GameDic", message.keyword, "金币", new StringBuilder(text));
                new MessageSender().send(message.groupId, a, new String[]{}, "", new String[]{});
            } else {
                store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") - 1000);
                text = text + "购买成功" + "\n";
                text = text + "本次商品为:恢复药水" + "\n";
                text = text + "花费金币:1000" + "\n";
                text = text + "剩余金币:";
                String a = StoredValueAppender.append(store, message.groupId + "/GameDic", message.keyword, "金币", new StringBuilder(text));
                // The count is raised after the reply text is built, so the reply mentions only
                // the gold side of the purchase.
                store.putLong(message.groupId + "/" + message.keyword, "宠物", "恢复药水", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物", "恢复药水", 1));
                new MessageSender().send(message.groupId, a, new String[]{}, "", new String[]{});
            }
        }
        // 使用恢复药水 needs a carried pet, at least one potion, and health below 生命R. It then restores
        // up to 10 points and spends one potion either way.
        if (message.content.equals("使用恢复药水")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "您当前未携带宠物,没有目标进行生命恢复";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物", "恢复药水") <= 0) {
                text = text + "您当前没有恢复药水,无法使用哦";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命") >= CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R")) {
                text = text + "当前您的宠物很健康,无须恢复生命值哦~";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                int a = CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命");
                int b = store.getInt(message.groupId + "/" + message.keyword, "宠物数据", "生命R");
                int c = CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R");
                // c is the maximum health. Example: 生命 30 with 生命R 39 gives 40 >= 39, so health is
                // set to 39, not 40; with 生命 20 it becomes 30.
                if ((a) + 10 >= c) {
                    store.putLong(message.groupId + "/" + message.keyword, "宠物", "恢复药水", store.getInt(message.groupId + "/" + message.keyword, "宠物", "恢复药水") - 1);
                    store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命", store.getInt(message.groupId + "/" + message.keyword, "宠物数据", "生命R"));
                    text = text + "使用成功" + "\n" + "当前生命值已恢复满";
                    new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                } else {
                    store.putLong(message.groupId + "/" + message.keyword, "宠物", "恢复药水", store.getInt(message.groupId + "/" + message.keyword, "宠物", "恢复药水") - 1);
                    store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命", 10));
                    text = text + "使用成功" + "\n" + "已为您恢复10点生命值" + "\n" + "当前生命值为: ";
                    text = text + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命");
                    new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                }
            }
        }
        // 经验药水 is bought like the healing potion, with the same price and check but a separate
        // count under 宠物.
        if (message.content.equals("购买经验药水")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "金币") < 1000) {
                text = text + "你的金币不够哦~" + "\n";
                text = text + "经验药水需金币:1000" + "\n";
                text = text + "你目前拥有金币";
                String a = StoredValueAppender.append(store, message.groupId + "/GameDic", message.keyword, "金币", new StringBuilder(text));
                new MessageSender().send(message.groupId, a, new String[]{}, "", new String[]{});
            } else {
                store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") - 1000);
                text = text + "购买成功" + "\n";
                text = text + "本次商品为:经验药水" + "\n";
                text = text + "花费金币:1000" + "\n";
                text = text + "剩余金币:";
                String a = StoredValueAppender.append(store, message.groupId + "/GameDic", message.keyword, "金币", new StringBuilder(text));
                store.putLong(message.groupId + "/" + message.keyword, "宠物", "经验药水", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物", "经验药水", 1));
                new MessageSender().send(message.groupId, a, new String[]{}, "", new String[]{});
            }
        }
        // Each 经验药水 adds 1000 experience to 宠物数据, which can then pay for levels or evolution.
        if (message.content.equals("使用经验药水")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "您当前未携带宠物,没有目标增加经验";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物", "经验药水") <= 0) {
                text = text + "您当前没有经验药水,无法使用哦";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                // The potion is spent before the experience is added, and the new total is read
                // back after both writes for the reply.
                store.putLong(message.groupId + "/" + message.keyword, "宠物", "经验药水", store.getInt(message.groupId + "/" + message.keyword, "宠物", "经验药水") - 1);
                store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验", 1000));
                text = text + "使用成功" + "\n" + "已为您携带的宠物增加1000点经验值" + "\n" + "当前经验值为: ";
                text = text + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验");
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            }
        }
        // 挑战初级副本 risks the carried pet. Damage a comes from randomInRange(10, 1) and is compared
        // with current health; a hit that reaches it knocks the pet out with no reward. Example:
        // with 生命 6, a roll of 6 or more fails, while a roll of 4 leaves 2 health.
        if (message.content.equals("挑战初级副本")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "你还未携带宠物,不能与对方发起对战";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命") <= 0) {
                text = text + "当前宠物已经阵亡,无法继续挑战哦";
                text = text + "\n" + "请宠物恢复健康再来继续挑战吧";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                int a = RandomUtil.randomInRange(10, 1);
                // The test is >=, so a roll equal to current health counts as a loss rather than
                // leaving the pet alive on 0.
                if (a >= CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命")) {
                    text = text + "本次挑战失败";
                    text = text + "\n" + "您的宠物在副本中阵亡了";
                    text = text + "\n" + "请治疗健康在继续挑战吧";
                    store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命", 0);
                    new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                } else {
                    int b = RandomUtil.randomInRange(10000, 1000);
                    text = text + "挑战成功！";
                    text = text + "\n" + "本次获得了" + b + "金币";
                    store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + b);
                    // (int)(Math.random() * 1000) truncates into 0 to 999, so a win can bring no
                    // experience at all.
                    int c = (int) (Math.random() * 1000);
                    text = text + "\n" + "本次获得了" + c + "经验";
                    store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验", c));
                    text = text + "\n" + "本次对宠物造成了" + a + "点伤害";
                    store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命", store.getInt(message.groupId + "/" + message.keyword, "宠物数据", "生命") - a);
                    // A fair coin, Math.random() * 2 < 1, decides whether bonus healing potions,
                    // drawn by randomInRange(3, 1), are added.
                    if (Math.random() * 2 < 1) {
                        int z = RandomUtil.randomInRange(3, 1);
                        text = text + "\n" + "本次挑战时额外获得了" + z + "瓶恢复药水！";
                        store.putLong(message.groupId + "/" + message.keyword, "宠物", "恢复药水", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物", "恢复药水", z));
                    }
                    // The status lines are read after every write, so they show health after the
                    // dungeon damage and experience after the reward.
                    text = text + "\n" + "当前宠物状态";
                    text = text + "\n" + "经验:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验");
                    text = text + "\n" + "生命" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命") + "/" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R");
                    text = text + "\n" + "攻击" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害");
                    text = text + "\n" + "防御" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "防御");
                    new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                }
            }
        }
        // 挑战终极副本 follows the same steps as the basic dungeon, with randomInRange(10, 10) for
        // damage and larger gold and experience draws. It adds two coin flips, one for healing
        // potions and one for experience potions.
        if (message.content.equals("挑战终极副本")) {
            String text = TextBuilder.buildText(new RemoteCaller(), message.groupId, message.keyword, new StringBuilder("@"), "\n");
            if (store.getInt(message.groupId + "/GameDic", message.keyword, "当前宠物") == 0) {
                text = text + "你还未携带宠物,不能与对方发起对战";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else if (CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命") <= 0) {
                text = text + "当前宠物已经阵亡,无法继续挑战哦";
                text = text + "\n" + "请宠物恢复健康再来继续挑战吧";
                new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
            } else {
                int a = RandomUtil.randomInRange(10, 10);
                // The same >= rule applies, so a pet whose health does not exceed the rolled
                // damage is knocked out and earns nothing.
                if (a >= CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命")) {
                    text = text + "本次挑战失败";
                    text = text + "\n" + "您的宠物在副本中阵亡了";
                    text = text + "\n" + "请治疗健康在继续挑战吧";
                    store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命", 0);
                    new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                } else {
                    int b = RandomUtil.randomInRange(20000, 1000);
                    text = text + "挑战成功！";
                    text = text + "\n" + "本次获得了" + b + "金币";
                    store.putLong(message.groupId + "/GameDic", message.keyword, "金币", store.getInt(message.groupId + "/GameDic", message.keyword, "金币") + b);
                    int c = RandomUtil.randomInRange(1000, 1000);
                    text = text + "\n" + "本次获得了" + c + "经验";
                    store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "经验", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验", c));
                    text = text + "\n" + "本次对宠物造成了" + a + "点伤害";
                    store.putLong(message.groupId + "/" + message.keyword, "宠物数据", "生命", store.getInt(message.groupId + "/" + message.keyword, "宠物数据", "生命") - a);
                    if (Math.random() * 2 < 1) {
                        int z = RandomUtil.randomInRange(5, 1);
                        text = text + "\n" + "本次挑战时额外获得了" + z + "瓶恢复药水！";
                        store.putLong(message.groupId + "/" + message.keyword, "宠物", "恢复药水", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物", "恢复药水", z));
                    }
                    // This flip is independent of the one above, so a win can bring both potion
                    // kinds, one, or neither.
                    if (Math.random() * 2 < 1) {
                        int z = RandomUtil.randomInRange(5, 1);
                        text = text + "\n" + "本次挑战时额外获得了" + z + "瓶经验药水！";
                        store.putLong(message.groupId + "/" + message.keyword, "宠物", "经验药水", OffsetCountQueryHelper.appendAndQueryWithOffset(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物", "经验药水", z));
                    }
                    text = text + "\n" + "当前宠物状态";
                    text = text + "\n" + "经验:" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "经验");
                    text = text + "\n" + "生命" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命") + "/" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "生命R");
                    text = text + "\n" + "攻击" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "伤害");
                    text = text + "\n" + "防御" + CountQueryHelper.appendAndQuery(new StringBuilder(message.groupId + "/"), message.keyword, store, "宠物数据", "防御");
                    new MessageSender().send(message.groupId, text, new String[]{}, "", new String[]{});
                }
            }
        }
    }
}
