package app.brivonex;

import java.util.HashMap;
import java.util.List;

/** Where BrivoNexHandler gets its hero, news, season and match lists. */
public interface ActionLauncher {
    /** Heroes, each with name, img and url. */
    List<HashMap<String, String>> getHeroes();

    /** News of one kind (热门, 新闻, 公告, 活动, 赛事, 优化), each with title, img, time and url. */
    List<HashMap<String, String>> getNewsList(String kind);

    /** Seasons, each with name, time and id. */
    List<HashMap<String, String>> getSeasons();

    /** The matches of the season with this id: camp1 and camp2 (maps with team_name and score), time. */
    List<HashMap<String, Object>> getSeasonMatches(String id);
}
