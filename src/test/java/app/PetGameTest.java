/*
 * Plays the pet game through chat lines sent with say, and checks each reply text together with
 * the stored values behind it. Coins, the carried pet's number and the last show time live in the
 * group's GameDic section, keyed by member number. The member's own path holds the pet list, one
 * section per owned pet, the potions under 宠物 and the working copy 宠物数据. carry writes the state
 * that carrying a pet leaves, so a test can start from an exact level, experience, health,
 * maximum, attack and defence, and pet reads one value of that copy back. Random results such as
 * gifts, dungeon hits and evolution are checked by range, or by repeating until both outcomes have
 * appeared.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import app.time.DurationParser;

/** The pet game, played from chat lines; state in <group>/GameDic and <group>/<number>. */
public class PetGameTest extends ModuleTest {
    /**
     * Group-wide section keyed by member number: 金币, 当前宠物 and 上次展示时间 are read and written here.
     */
    private static final String DIC = GROUP + "/GameDic";
    /**
     * MEMBER's own path: the pet list, one section per owned pet, the 宠物 section with potions, and
     * the working copy 宠物数据.
     */
    private static final String BAG = GROUP + "/" + MEMBER;

    @Test
    public void aRoundOfThePetGame() throws Throwable {
        // 7000 coins pay for the pet and two potions: 7000 − 4000 = 3000 after the pet, then 1000
        // per potion leaves 2000 and finally 1000.
        store.putLong(DIC, MEMBER, "金币", 7000);
        say(MEMBER, "购买宠物小火龙");
        assertTrue(lastText().startsWith("@小明\n恭喜你购买宠物小火龙成功"));
        assertEquals(3000, store.getInt(DIC, MEMBER, "金币"));
        say(MEMBER, "携带宠物小火龙");
        assertEquals("@小明\n成功携带 小火龙\n你可以发送 展示 来查看", lastText());
        say(MEMBER, "展示");
        assertTrue(lastText().contains("展示成功\n你带着 小火龙 来到本群"));
        assertTrue(last("image").contains("DC1246EFA84F49F58240DD23AF4EB934"));
        say(MEMBER, "宠物信息");
        // The freshly bought pet starts at level 1 with full health 39/39 and no experience.
        assertEquals("@小明\n当前携带的是:小火龙\n等级:1\n生命:39/39\n经验:0\n攻击:52\n防御:43", lastText());
        say(MEMBER, "升级宠物");
        // The cost is level times fifty, so level 1 needs 50 and the pet has 0.
        assertTrue(lastText().contains("升级失败您当前经验值不够哦~\n本次升级需要50经验值"));
        say(MEMBER, "购买经验药水");
        assertTrue(lastText().endsWith("剩余金币:2000"));
        say(MEMBER, "使用经验药水");
        assertTrue(lastText().endsWith("当前经验值为: 1000"));
        say(MEMBER, "升级宠物");
        // Upgrading from level 1 to 2 spends 50 of the 1000 the potion gave, leaving the 950
        // checked on the next line.
        assertTrue(lastText().contains("升级成功！\n当前宠物为:小火龙\n等级:2\n生命39/"));
        assertTrue(lastText().endsWith("经验950"));
        say(MEMBER, "购买恢复药水");
        assertTrue(lastText().endsWith("剩余金币:1000"));
        say(MEMBER, "我的背包");
        assertEquals("@小明\n你当前拥有的宠物如下:\n小火龙\n\n道具\n恢复药水: 1\n经验药水: 0", lastText());

        store.putLong(DIC, MEMBER, "上次展示时间", 1);   // yesterday: the next line is the first of the day
        say(MEMBER, "挑战初级副本");
        // The greeting is the second-to-last text because the dungeon reply to the same message is
        // sent after it.
        String greeting = sent("text").get(sent("text").size() - 2);
        assertTrue(greeting.startsWith("@小明\n这是你今天第一次发言\n你带着 小火龙 来到本群\n你获得了"));
        // (?s) lets .* run across line breaks, so only the digits between 你获得了 and 金币 are kept.
        int gift = Integer.parseInt(greeting.replaceAll("(?s).*你获得了(\\d+)金币", "$1"));
        assertTrue(gift >= 100 && gift <= 2000);
        // The greeting replaces the old day stamp with DurationParser.now().
        assertEquals(DurationParser.now(), store.getInt(DIC, MEMBER, "上次展示时间"));
        assertTrue(lastText().contains("挑战成功！"));   // 39 health outlasts 1-10 damage
        say(MEMBER, "挑战终极副本");
        // 终极 always hits for 10; after the 初级 hit of 1 to 10, health is between 29 and 38, so the
        // pet survives.
        assertTrue(lastText().contains("本次对宠物造成了10点伤害"));
        say(MEMBER, "使用恢复药水");
        assertTrue(lastText().contains("使用成功"));

        store.putLong(DIC, OTHER, "金币", 4000);
        say(OTHER, "购买宠物杰尼龟");
        say(OTHER, "携带宠物杰尼龟");
        say(MEMBER, "宠物对战@" + OTHER);      // 小火龙 (52 + upgrade) against 65 defence
        assertTrue(lastText().contains("伤害不够哦,对方的防御在你之上"));
        // Health is read before the counterattack, so the drop it causes can be checked exactly.
        int health = store.getInt(BAG, "宠物数据", "生命");
        int damage = 48 - store.getInt(BAG, "宠物数据", "防御");   // 杰尼龟's attack against 43 + upgrade
        say(OTHER, "宠物对战@" + MEMBER);
        assertTrue(lastText().contains("你攻击了对方\n造成了" + damage + "点伤害"));
        // Only the defender's working copy loses health, and it loses exactly the damage reported.
        assertEquals(health - damage, store.getInt(BAG, "宠物数据", "生命"));

        say(MEMBER, "放回宠物");
        assertTrue(lastText().endsWith("成功将 小火龙放回背包"));
        // Putting the pet back resets the carried number to 0.
        assertEquals(0, store.getInt(DIC, MEMBER, "当前宠物"));
        say(MEMBER, "携带宠物小火龙");
        say(MEMBER, "放生宠物");
        assertTrue(lastText().endsWith("已成功将小火龙放生,不要太想他哦~"));
        // Releasing empties the pet list and also clears the pet's own section.
        assertEquals(0, store.getList(BAG, "宠物列表").length);
        assertEquals(0, store.getList(BAG, "小火龙").length);
    }

    @Test
    public void upgradesCostLevelTimesFiftyAndStopAtEachStagesCap() throws Throwable {
        // Each pair is a pet number and the level at which its stage stops upgrading.
        int[][] stages = {{1, 16}, {3, 32}, {5, 50}};   // 小火龙, 火恐龙, 喷火龙
        for (int[] st : stages) {
            // The pet starts one level below the cap with one experience short of the cost; for
            // 小火龙 at level 15 the cost is 750, so 749 is given.
            carry(MEMBER, st[0], st[1] - 1, 50 * (st[1] - 1) - 1, 39, 39, 52, 43);
            say(MEMBER, "升级宠物");
            assertTrue(lastText().contains("本次升级需要" + 50 * (st[1] - 1) + "经验值"));
            // Exactly the cost, so the upgrade leaves 750 − 750 = 0 experience.
            store.putLong(BAG, "宠物数据", "经验", 50 * (st[1] - 1));
            say(MEMBER, "升级宠物");
            assertEquals(st[1], pet(MEMBER, "等级"));
            assertEquals(0, pet(MEMBER, "经验"));
            assertEquals(39, pet(MEMBER, "生命"));   // only the maximum grows
            // 生命R is the maximum health; it started at 39 and grows by 1 to 3.
            int grown = pet(MEMBER, "生命R") - 39;
            assertTrue(grown >= 1 && grown <= 3);
            // A large amount of experience shows that the refusal at the cap comes from the level,
            // not from the cost.
            store.putLong(BAG, "宠物数据", "经验", 99999);
            say(MEMBER, "升级宠物");
            assertTrue(lastText().endsWith("您的宠物已经到达瓶颈\n请进化后再来升级"));
            assertEquals(st[1], pet(MEMBER, "等级"));
        }
    }

    @Test
    public void evolutionNeedsLevelAndExperienceAndBothOutcomesOfTheChanceHappen() throws Throwable {
        // At level 15 the refusal comes from the level alone, since 3000 experience would cover
        // the cost.
        carry(MEMBER, 1, 15, 3000, 39, 39, 52, 43);
        say(MEMBER, "进化宠物");
        assertTrue(lastText().endsWith("您的宠物等级未达到16级,当前无法进化哦~"));
        store.putLong(BAG, "宠物数据", "等级", 16);
        store.putLong(BAG, "宠物数据", "经验", 2999);
        say(MEMBER, "进化宠物");
        assertTrue(lastText().contains("本次进化需要3000经验值"));
        // 小火龙 (1) evolves at 16 for 3000 into 火恐龙 (3), and 火恐龙 at 32 for 5000 into 喷火龙 (5).
        evolveUntilBothOutcomes(1, 16, 3000, "小火龙", 3, "火恐龙");
        evolveUntilBothOutcomes(3, 32, 5000, "火恐龙", 5, "喷火龙");
        // The last stage still has a level check at 50, and past it there is no further evolution.
        carry(MEMBER, 5, 49, 0, 39, 39, 52, 43);
        say(MEMBER, "进化宠物");
        assertTrue(lastText().endsWith("您的宠物等级未达到50级,当前无法进化哦~"));
        store.putLong(BAG, "宠物数据", "等级", 50);
        say(MEMBER, "进化宠物");
        assertTrue(lastText().endsWith("暂时没开放更高版本的进化,敬请期待哦~"));
    }

    /** Repeats 进化宠物 from the same state until it has failed once and succeeded once. */
    private void evolveUntilBothOutcomes(int id, int level, int cost, String from, int toId, String to) throws Throwable {
        boolean failed = false, evolved = false;
        // Up to 100 attempts; the assertion after the loop fails, naming the pet, if either
        // outcome never appeared.
        for (int i = 0; i < 100 && !(failed && evolved); i++) {
            // A success replaces the list entry and the section, so both are rebuilt with only
            // `from` before every attempt.
            store.clear(BAG, "宠物列表");
            store.putLong(BAG, "宠物列表", from, 1);
            store.putLong(BAG, from, "ID", id);
            // The cost plus 7 makes the remainder 7 whether the attempt fails or succeeds.
            carry(MEMBER, id, level, cost + 7, 39, 39, 52, 43);
            say(MEMBER, "进化宠物");
            assertEquals(7, pet(MEMBER, "经验"));   // paid either way
            if (lastText().contains("进化受到干扰原因,本次进化失败!")) {
                failed = true;
                assertEquals(id, store.getInt(DIC, MEMBER, "当前宠物"));
                // A failure keeps both the carried number and the list entry.
                assertEquals(1, store.getInt(BAG, "宠物列表", from));
            } else {
                evolved = true;
                assertTrue(lastText().contains("进化成功 " + from + "进化为" + to));
                assertEquals(toId, store.getInt(DIC, MEMBER, "当前宠物"));
                // A success swaps the name in the list for the new one and clears the old pet's
                // section.
                assertEquals(Arrays.asList(to), Arrays.asList(store.getList(BAG, "宠物列表")));
                assertEquals(0, store.getList(BAG, from).length);
                say(MEMBER, "放回宠物");                     // the evolved pet gets its own section
                assertEquals(toId, store.getInt(BAG, to, "ID"));
            }
        }
        assertTrue(from, failed && evolved);
    }

    @Test
    public void aReleasedPetIsGoneAndOnlyOnePetIsCarried() throws Throwable {
        // 12000 coins cover three purchases at 4000; the refused duplicate costs nothing, so
        // re-buying after the release leaves 0.
        store.putLong(DIC, MEMBER, "金币", 12000);
        say(MEMBER, "购买宠物小火龙");
        say(MEMBER, "购买宠物小火龙");
        assertTrue(lastText().endsWith("你已经拥有小火龙了,不能再购买了"));
        say(MEMBER, "购买宠物杰尼龟");
        say(MEMBER, "携带宠物小火龙");
        say(MEMBER, "携带宠物杰尼龟");
        // While one pet is carried, carrying another is refused.
        assertTrue(lastText().contains("一次只能携带一个哦"));
        // Only the carried 小火龙 is released; 杰尼龟 stays in the list.
        say(MEMBER, "放生宠物");
        assertEquals(Arrays.asList("杰尼龟"), Arrays.asList(store.getList(BAG, "宠物列表")));
        assertEquals(0, store.getList(BAG, "小火龙").length);
        say(MEMBER, "携带宠物小火龙");
        assertTrue(lastText().endsWith("你还没有小火龙哦,发送 宠物商城 来购买吧"));
        say(MEMBER, "购买宠物小火龙");
        assertTrue(lastText().contains("恭喜你购买宠物小火龙成功"));
        assertEquals(0, store.getInt(DIC, MEMBER, "金币"));
        say(MEMBER, "购买宠物杰尼龟");
        // The duplicate check for 杰尼龟 answers with its own wording.
        assertTrue(lastText().contains("你已经拥有坐骑杰尼龟了"));
        say(MEMBER, "购买宠物妙蛙种子");
        // 妙蛙种子 costs 4000 as well and is refused at 0 coins.
        assertTrue(lastText().endsWith("你需要4000金币购妙蛙种子\n你目前只有0金币"));
    }

    @Test
    public void potionsHealUpToTheMaximumAndAreUsedOnlyWhenThereIsOne() throws Throwable {
        say(MEMBER, "使用恢复药水");
        assertTrue(lastText().endsWith("您当前未携带宠物,没有目标进行生命恢复"));
        // 35 of 39 health and no potions of either kind.
        carry(MEMBER, 1, 1, 0, 35, 39, 52, 43);
        say(MEMBER, "使用恢复药水");
        assertTrue(lastText().endsWith("您当前没有恢复药水,无法使用哦"));
        say(MEMBER, "使用经验药水");
        assertTrue(lastText().endsWith("您当前没有经验药水,无法使用哦"));
        store.putLong(DIC, MEMBER, "金币", 999);
        say(MEMBER, "购买恢复药水");
        // 999 is one coin short of the 1000 price.
        assertTrue(lastText().endsWith("恢复药水需金币:1000\n你目前拥有金币999"));
        // Potions are counted directly in the 宠物 section of the bag.
        store.putLong(BAG, "宠物", "恢复药水", 2);
        say(MEMBER, "使用恢复药水");                 // 35 + 10 passes 39: stops at 39
        assertTrue(lastText().endsWith("当前生命值已恢复满"));
        assertEquals(39, pet(MEMBER, "生命"));
        say(MEMBER, "使用恢复药水");                 // full: refused, the potion kept
        assertTrue(lastText().endsWith("当前您的宠物很健康,无须恢复生命值哦~"));
        // Of the two potions, one was spent healing to 39 and the refused use kept the other.
        assertEquals(1, store.getInt(BAG, "宠物", "恢复药水"));
        store.putLong(BAG, "宠物数据", "生命", 20);
        say(MEMBER, "使用恢复药水");
        // 20 + 10 = 30 stays below the maximum of 39, so the full 10 is reported.
        assertTrue(lastText().endsWith("已为您恢复10点生命值\n当前生命值为: 30"));
        assertEquals(0, store.getInt(BAG, "宠物", "恢复药水"));
    }

    @Test
    public void battleDamageIsAttackMinusDefenceAndALethalHitStopsAtZero() throws Throwable {
        say(MEMBER, "宠物对战@" + OTHER);
        assertTrue(lastText().endsWith("你还未携带宠物,不能与对方发起对战"));
        carry(MEMBER, 1, 1, 0, 39, 39, 52, 43);
        say(MEMBER, "宠物对战@" + OTHER);
        assertTrue(lastText().endsWith("对方未携带宠物,不能发起对战哦"));
        // The opponent is pet 2 with 44 maximum, attack 48 and defence 52, which equals MEMBER's
        // attack of 52.
        carry(OTHER, 2, 1, 0, 39, 44, 48, 52);
        say(MEMBER, "宠物对战@" + OTHER);                 // defence equal to the attack
        assertTrue(lastText().contains("你当前只能给对面造成0点的伤害"));
        // A battle that deals no damage pays no coins.
        assertEquals(0, store.getInt(DIC, MEMBER, "金币"));
        // With defence 43 the hit is 52 − 43 = 9, taking 39 down to 30 of 44.
        carry(OTHER, 2, 1, 0, 39, 44, 48, 43);
        say(MEMBER, "宠物对战@" + OTHER);
        assertTrue(lastText().contains("造成了9点伤害\n对方生命值:30/44\n你获得了"));
        assertTrue(lastText().endsWith("本次获得了500经验"));
        assertEquals(30, pet(OTHER, "生命"));
        assertEquals(39, pet(MEMBER, "生命"));           // the attacker takes nothing
        assertEquals(500, pet(MEMBER, "经验"));
        int coins = store.getInt(DIC, MEMBER, "金币");
        // A winning hit pays between 1000 and 10000 coins.
        assertTrue(coins >= 1000 && coins <= 10000);
        store.putLong(GROUP + "/" + OTHER, "宠物数据", "生命", 6);
        say(MEMBER, "宠物对战@" + OTHER);                 // 9 against 6: reports 6, leaves 0
        assertTrue(lastText().contains("造成了6点伤害\n对方生命值:0/44\n对方宠物已经死亡"));
        assertEquals(0, pet(OTHER, "生命"));
        // A dead opponent cannot be attacked again, and the owner of a dead pet cannot start a
        // battle either.
        say(MEMBER, "宠物对战@" + OTHER);
        assertTrue(lastText().endsWith("对方宠物阵亡了\n你不能继续攻击对方"));
        say(OTHER, "宠物对战@" + MEMBER);
        assertTrue(lastText().endsWith("你的宠物已经阵亡\n无法继续对战了"));
    }

    @Test
    public void dungeonsDamageThePetAndKillItWhenTheHitReachesItsHealth() throws Throwable {
        say(MEMBER, "挑战初级副本");
        assertTrue(lastText().endsWith("你还未携带宠物,不能与对方发起对战"));
        carry(MEMBER, 1, 1, 0, 11, 39, 52, 43);           // 初级 hits 1-10: 11 always survives
        say(MEMBER, "挑战初级副本");
        // The hit is recovered from the health drop, starting from 11.
        int hit = 11 - pet(MEMBER, "生命");
        assertTrue(hit >= 1 && hit <= 10);
        assertTrue(lastText().contains("本次对宠物造成了" + hit + "点伤害"));
        // 初级 pays less experience than the 1000 that 终极 gives.
        assertTrue(pet(MEMBER, "经验") < 1000);
        int coins = store.getInt(DIC, MEMBER, "金币");
        assertTrue(coins >= 1000 && coins <= 10000);
        store.putLong(BAG, "宠物数据", "生命", 1);        // any hit reaches 1
        say(MEMBER, "挑战初级副本");
        assertTrue(lastText().contains("本次挑战失败"));
        assertEquals(0, pet(MEMBER, "生命"));
        say(MEMBER, "挑战终极副本");
        assertTrue(lastText().contains("当前宠物已经阵亡,无法继续挑战哦"));
        carry(MEMBER, 1, 1, 0, 10, 39, 52, 43);           // 终极 always hits 10
        say(MEMBER, "挑战终极副本");
        assertTrue(lastText().contains("您的宠物在副本中阵亡了"));
        assertEquals(0, pet(MEMBER, "生命"));
        carry(MEMBER, 1, 1, 0, 11, 39, 52, 43);
        say(MEMBER, "挑战终极副本");
        assertEquals(1, pet(MEMBER, "生命"));
        // 11 − 10 leaves 1 health, and 终极 pays 1000 experience.
        assertEquals(1000, pet(MEMBER, "经验"));
    }

    /** The state 携带宠物 leaves: the carried pet's number and its working copy 宠物数据. */
    private void carry(String who, int id, int level, int exp, int health, int max, int attack, int defence) {
        store.putLong(DIC, who, "当前宠物", id);
        String path = GROUP + "/" + who;
        // Keys and values are paired by index; 生命R is the maximum and 伤害 is the attack.
        String[] keys = {"等级", "经验", "生命", "生命R", "伤害", "防御"};
        int[] values = {level, exp, health, max, attack, defence};
        for (int i = 0; i < keys.length; i++) {
            store.putLong(path, "宠物数据", keys[i], values[i]);
        }
        // Also sets the 放回 mark in the 宠物 section, which the javadoc counts as part of the state
        // carrying leaves.
        store.putLong(path, "宠物", "放回", 1);
    }

    private int pet(String who, String key) {
        return store.getInt(GROUP + "/" + who, "宠物数据", key);
    }

    /**
     * Latest sent action of the given kind; get throws IndexOutOfBoundsException when none was
     * sent.
     */
    private String last(String kind) {
        return sent(kind).get(sent(kind).size() - 1);
    }
}
