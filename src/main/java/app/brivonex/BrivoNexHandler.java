/*
 * Handles chat commands. It answers fixed list commands by fetching heroes, news in several
 * categories or seasons from dataSource, numbering the entries and sending them. A prefixed
 * command fetches a JSON list of voice lines over HTTP. Each list is saved as a Session in the
 * static pendingSessions map under the message's keyword, so a later reply of one to three digits
 * from the same keyword can pick an entry and get its details, season matches or voice clip. A
 * settings-based access gate runs before any command, including the numeric replies.
 */
package app.brivonex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.SettingsDialog;

import app.hooks.MessageHook;
import app.hooks.ReflectiveCallHelper;
import app.hooks.IdMatcher;

import app.listener.MessageSender;

import app.handler.CommandHandler;

import app.store.SettingsStore;

import app.net.HttpClient;

public class BrivoNexHandler implements CommandHandler {

    /**
     * Static, so every handler instance shares it. Each keyword holds at most one Session, and a
     * new list from that keyword replaces the old one. Entries are removed only when a numeric
     * reply finds them expired.
     */
    public static HashMap<String, Session> pendingSessions = new HashMap<>();

    /**
     * Supplies every list used here: heroes, news by category, seasons, and the matches of a
     * season.
     */
    public ActionLauncher dataSource = new HeroDataSource();
    public HttpClient httpClient = new HttpClient(4);

    /**
     * One listed result set awaiting a numeric pick. kind selects how a pick is shown: 1 hero, 2
     * news, 3 season, 4 voice. Kinds 1 to 3 fill items, kind 4 fills mediaUrls, and the other
     * field stays null.
     */
    public class Session {
        public long timestamp;
        public int kind;
        public List<HashMap<String, String>> items;
        public List<Object> mediaUrls;
    }

    /**
     * The command blocks below are separate ifs, but list commands need an exact match, the voice
     * command is longer than three characters, and picks are one to three digits, so at most one
     * block acts on a message.
     */
    @Override
    public void handle(MessageHook.Message message) {
        // With the menu restriction on, only privileged users or delegated admins (when allowed) may continue
        if (new SettingsDialog().isEnabled(
            message.groupId, "菜单限制", "功能开关")
            && !IdMatcher.matches(1, message.keyword)
            && (new SettingsStore().getInt(
                message.groupId, "代管列表", message.keyword) != 1
            || !new SettingsDialog().isEnabled(
                message.groupId, "无视菜单限制", "代管权限开关"))) {
            // Returning here also blocks numeric picks, so a blocked user cannot use a list saved
            // before the restriction was turned on.
            return;
        }

        if (message.content.equals("王者英雄列表")) {
            List<HashMap<String, String>> heroList = this.dataSource.getHeroes();
            String heroListStr = "";
            for (int i = 0; i < heroList.size(); i++) {
                HashMap<String, String> hero = heroList.get(i);
                // Entries are numbered from 1, so the number a user types minus one is the index
                // into items; the pick branch relies on this.
                heroListStr += "[e]" + (i + 1) + "、" + hero.get("name") + "\n";
            }
            Session session = new Session();
            session.timestamp = message.timestamp;
            session.items = heroList;
            session.kind = 1;
            // Saving before sending means a reply can be resolved as soon as the list arrives. It
            // overwrites any earlier list for this keyword, whose numbers then point into this new
            // list.
            pendingSessions.put(message.keyword, session);

            heroListStr += "注: 输入序号可直接查看攻略";
            MessageSender sender = new MessageSender();
            sender.send(message.groupId, heroListStr, new String[0], "", new String[0]);
        }

        if (message.content.equals("热门新闻")) {
            // The five news commands differ only in the category string passed here. All store
            // kind 2, so a pick from any of them shows the same detail layout.
            List<HashMap<String, String>> newsList = this.dataSource.getNewsList("热门");
            String newsListStr = "";
            for (int i = 0; i < newsList.size(); i++) {
                HashMap<String, String> news = newsList.get(i);
                newsListStr += "[e]" + (i + 1) + "、" + news.get("title") + "\n";
            }
            Session session = new Session();
            session.timestamp = message.timestamp;
            session.items = newsList;
            session.kind = 2;
            pendingSessions.put(message.keyword, session);

            newsListStr += "注: 输入序号可查看新闻详情";
            MessageSender sender = new MessageSender();
            sender.send(message.groupId, newsListStr, new String[0], "", new String[0]);
        }

        if (message.content.equals("王者新闻")) {
            List<HashMap<String, String>> newsList = this.dataSource.getNewsList("新闻");
            String newsListStr = "";
            for (int i = 0; i < newsList.size(); i++) {
                HashMap<String, String> news = newsList.get(i);
                newsListStr += "[e]" + (i + 1) + "、" + news.get("title") + "\n";
            }
            Session session = new Session();
            session.timestamp = message.timestamp;
            session.items = newsList;
            session.kind = 2;
            pendingSessions.put(message.keyword, session);

            newsListStr += "注: 输入序号可查看新闻详情";
            MessageSender sender = new MessageSender();
            sender.send(message.groupId, newsListStr, new String[0], "", new String[0]);
        }

        if (message.content.equals("王者公告")) {
            List<HashMap<String, String>> newsList = this.dataSource.getNewsList("公告");
            String newsListStr = "";
            for (int i = 0; i < newsList.size(); i++) {
                HashMap<String, String> news = newsList.get(i);
                newsListStr += "[e]" + (i + 1) + "、" + news.get("title") + "\n";
            }
            Session session = new Session();
            session.timestamp = message.timestamp;
            session.items = newsList;
            session.kind = 2;
            pendingSessions.put(message.keyword, session);

            newsListStr += "注: 输入序号可查看新闻详情";
            MessageSender sender = new MessageSender();
            sender.send(message.groupId, newsListStr, new String[0], "", new String[0]);
        }

        if (message.content.equals("王者活动")) {
            List<HashMap<String, String>> newsList = this.dataSource.getNewsList("活动");
            String newsListStr = "";
            for (int i = 0; i < newsList.size(); i++) {
                HashMap<String, String> news = newsList.get(i);
                newsListStr += "[e]" + (i + 1) + "、" + news.get("title") + "\n";
            }
            Session session = new Session();
            session.timestamp = message.timestamp;
            session.items = newsList;
            session.kind = 2;
            pendingSessions.put(message.keyword, session);

            newsListStr += "注: 输入序号可查看新闻详情";
            MessageSender sender = new MessageSender();
            sender.send(message.groupId, newsListStr, new String[0], "", new String[0]);
        }

        if (message.content.equals("王者赛事")) {
            List<HashMap<String, String>> newsList = this.dataSource.getNewsList("赛事");
            String newsListStr = "";
            for (int i = 0; i < newsList.size(); i++) {
                HashMap<String, String> news = newsList.get(i);
                newsListStr += "[e]" + (i + 1) + "、" + news.get("title") + "\n";
            }
            Session session = new Session();
            session.timestamp = message.timestamp;
            session.items = newsList;
            session.kind = 2;
            pendingSessions.put(message.keyword, session);

            newsListStr += "注: 输入序号可查看新闻详情";
            MessageSender sender = new MessageSender();
            sender.send(message.groupId, newsListStr, new String[0], "", new String[0]);
        }

        if (message.content.equals("王者优化")) {
            List<HashMap<String, String>> newsList = this.dataSource.getNewsList("优化");
            String newsListStr = "";
            for (int i = 0; i < newsList.size(); i++) {
                HashMap<String, String> news = newsList.get(i);
                newsListStr += "[e]" + (i + 1) + "、" + news.get("title") + "\n";
            }
            Session session = new Session();
            session.timestamp = message.timestamp;
            session.items = newsList;
            session.kind = 2;
            pendingSessions.put(message.keyword, session);

            newsListStr += "注: 输入序号可查看新闻详情";
            MessageSender sender = new MessageSender();
            sender.send(message.groupId, newsListStr, new String[0], "", new String[0]);
        }

        if (message.content.equals("王者赛季")) {
            List<HashMap<String, String>> scheduleList = this.dataSource.getSeasons();
            String scheduleListStr = "";
            for (int i = 0; i < scheduleList.size(); i++) {
                HashMap<String, String> schedule = scheduleList.get(i);
                // Each season line shows name and time. The season's id stays in the stored map
                // and is read when the user picks it.
                scheduleListStr += "[e]" + (i + 1) + "、" + schedule.get("name") + "\n时间:" + schedule.get("time") + "\n";
            }
            Session session = new Session();
            session.timestamp = message.timestamp;
            session.items = scheduleList;
            session.kind = 3;
            pendingSessions.put(message.keyword, session);

            scheduleListStr += "注: 输入序号可查看赛季数据";
            MessageSender sender = new MessageSender();
            sender.send(message.groupId, scheduleListStr, new String[0], "", new String[0]);
        }

        if (message.content.startsWith("英雄语音")) {
            // Drops the four-character command prefix. The rest, possibly empty, is used as the
            // hero name and added to the query string as is.
            String heroName = message.content.substring(4);
            try {
                JSONObject resp = new JSONObject(this.httpClient.get("https://hero-voice.example/API/other/wzyyb.php?msg=" + heroName));
                String resultStr = "英雄:" + heroName + "\n";
                // Each array element gives a caption to list and a clip URL. URLs are added in the
                // same order as the numbered captions, so number n plays element n-1.
                JSONArray yyList = resp.getJSONArray("yy_4e");
                List<Object> voiceUrls = new ArrayList<>();
                for (int i = 0; i < yyList.length(); i++) {
                    JSONObject yy = yyList.getJSONObject(i);
                    resultStr += "[e]" + (i + 1) + "、" + yy.getString("yywa1_f2") + "\n";
                    voiceUrls.add(yy.getString("yyyp_9a"));
                }
                Session session = new Session();
                session.timestamp = message.timestamp;
                session.mediaUrls = voiceUrls;
                // Kind 4 keeps only the URL list, so a pick reads mediaUrls, not items.
                session.kind = 4;
                pendingSessions.put(message.keyword, session);
                MessageSender sender = new MessageSender();
                sender.send(message.groupId, resultStr, new String[0], "", new String[0]);
            } catch (JSONException e) {
                // Only JSON parse or missing-field errors land here. In that case no session is
                // stored, and any earlier list for this keyword stays pickable.
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "格式错误或者接口失效", new String[0]);
            }
        }

        // A reply of up to three digits picks an entry from the user's last listed results
        if (message.content.length() == 1 || message.content.length() == 2 || message.content.length() == 3) {
            // matches needs the whole string to match, so "^\\d" accepts exactly one digit.
            // Together with the length test, this accepts one to three digits; for example, "007"
            // passes and picks entry 7.
            if (message.content.matches("^\\d") ||
                message.content.matches("^\\d\\d") ||
                message.content.matches("^\\d{3}")) {
                String indexStr = message.content;
                if (pendingSessions.containsKey(message.keyword)) {
                    Session session = pendingSessions.get(message.keyword);
                    // Listed results expire after 60 time units
                    if (message.timestamp - session.timestamp > 60L) {
                        pendingSessions.remove(message.keyword);
                        return;
                    }

                    // The string is at most three digits, so parsing cannot overflow. "0" gives
                    // -1, and the bounds check below rejects it.
                    int selected = Integer.parseInt(indexStr) - 1;
                    List<?> options = session.kind == 4 ? session.mediaUrls : session.items;
                    // Example: with 5 listed entries, a reply of "6" gives selected 5, which is at
                    // least size 5, so the method returns silently. The session is kept, so the
                    // user can try again.
                    if (options == null || selected < 0 || selected >= options.size()) {
                        return;
                    }

                    // A valid pick does not remove the session, so the same list can be picked
                    // from again until it expires or is replaced.
                    if (session.kind == 1) {
                        HashMap<String, String> hero = session.items.get(Integer.parseInt(indexStr) - 1);
                        MessageSender sender = new MessageSender();
                        sender.send(message.groupId,
                            new StringBuilder()
                                .append("英雄:")
                                .append(hero.get("name"))
                                .append("\n图片:")
                                .append(hero.get("img"))
                                .append("\n攻略地址:")
                                .append(hero.get("url"))
                                .toString(), new String[0],
                            "", new String[0]);
                    }

                    // Used for all five news categories; img, time and url come from the map that
                    // getNewsList returned.
                    if (session.kind == 2) {
                        HashMap<String, String> news = session.items.get(Integer.parseInt(indexStr) - 1);
                        MessageSender sender = new MessageSender();
                        sender.send(message.groupId,
                            new StringBuilder()
                                .append("标题:")
                                .append(news.get("title"))
                                .append("\n图片:")
                                .append(news.get("img"))
                                .append("\n时间:")
                                .append(news.get("time"))
                                .append("\n新闻地址:")
                                .append(news.get("url"))
                                .toString(), new String[0],
                            "", new String[0]);
                    }

                    if (session.kind == 3) {
                        // Here the stored map is a season entry, despite the variable's name. Only
                        // its name and id are read.
                        HashMap<String, String> news = session.items.get(Integer.parseInt(indexStr) - 1);
                        String scheduleStr = news.get("name") + "\n\n";
                        String id = news.get("id");
                        // Matches are fetched when the season is picked, not when the list was
                        // made. Each match map must hold camp1 and camp2 maps with team_name and
                        // score, plus a time value.
                        List<HashMap<String, Object>> scheduleList = this.dataSource.getSeasonMatches(id);
                        for (int i = 0; i < scheduleList.size(); i++) {
                            HashMap<String, Object> schedule = scheduleList.get(i);
                            HashMap<String, String> camp1 = (HashMap) schedule.get("camp1");
                            HashMap<String, String> camp2 = (HashMap) schedule.get("camp2");
                            scheduleStr += "[e]" + (i + 1) + "、\n" +
                                camp1.get("team_name") + " VS " + camp2.get("team_name") + "\n" +
                                "比分:" + camp1.get("score") + " : " + camp2.get("score") + "\n" +
                                "时间:" + schedule.get("time") + "\n\n";
                        }
                        // The total is the size of the fetched match list, which is the same count
                        // as the numbered lines above it.
                        scheduleStr += "\n本赛季一共有:" + scheduleList.size() + "场比赛";
                        MessageSender sender = new MessageSender();
                        sender.send(message.groupId, scheduleStr, new String[0], "", new String[0]);
                    }

                    if (session.kind == 4) {
                        String url = (String) session.mediaUrls.get(Integer.parseInt(indexStr) - 1);
                        // Sends the clip URL for the picked caption as a voice message to the same
                        // group.
                        new ReflectiveCallHelper(0).sendVoice(message.groupId, url);
                    }
                }
            }
        }
    }
}
