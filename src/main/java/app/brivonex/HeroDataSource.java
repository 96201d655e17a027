/*
 * Answers the ActionLauncher lists from one JSON web service. Each public method names a list, and
 * fetch joins that name to base, sends one GET through the HttpClient and unwraps the data array.
 * strings or map then copy the named fields of each item into new maps. Nothing is cached, so
 * every call makes a fresh request.
 */
package app.brivonex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.HttpClient;

/**
 * The hero data web source: each list is one JSON GET answering {"code":200,"data":[...]}. A failed
 * request, a body that is not such JSON or an item missing a field gives an empty list.
 */
public class HeroDataSource implements ActionLauncher {
    public static final String SITE = "https://hero-data.example/api/";

    public final String base;
    /**
     * Four tries per request; get turns a request that fails every time into an empty body, which
     * fetch then reads as no items.
     */
    public HttpClient http = new HttpClient(4);

    public HeroDataSource() {
        this(SITE);
    }

    /** base is the address the list names are appended to, ending in "/". */
    public HeroDataSource(String base) {
        this.base = base;
    }

    @Override
    public List<HashMap<String, String>> getHeroes() {
        return strings(fetch("heroes"), "name", "img", "url");
    }

    @Override
    public List<HashMap<String, String>> getNewsList(String kind) {
        return strings(fetch("news?kind=" + URLEncoder.encode(kind, StandardCharsets.UTF_8)), "title", "img", "time", "url");
    }

    @Override
    public List<HashMap<String, String>> getSeasons() {
        return strings(fetch("seasons"), "name", "time", "id");
    }

    @Override
    public List<HashMap<String, Object>> getSeasonMatches(String id) {
        // A null id is sent as an empty parameter instead of reaching URLEncoder.
        JSONArray data = fetch("matches?id=" + URLEncoder.encode(id == null ? "" : id, StandardCharsets.UTF_8));
        List<HashMap<String, Object>> matches = new ArrayList<>();
        // All or nothing: one match missing camp1, camp2, time, or a team_name or score inside a
        // camp, empties the whole list; strings treats heroes, news and seasons the same way.
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                HashMap<String, Object> match = new HashMap<>();
                match.put("camp1", map(item.getJSONObject("camp1"), "team_name", "score"));
                match.put("camp2", map(item.getJSONObject("camp2"), "team_name", "score"));
                match.put("time", item.getString("time"));
                matches.add(match);
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return matches;
    }

    /** The data array of the reply, or an empty one when the reply is not code 200 JSON. */
    private JSONArray fetch(String list) {
        try {
            // An empty body from a failed request is not JSON, so the JSONObject constructor
            // throws and the empty array below is returned; a code 200 reply without a data array
            // throws from getJSONArray the same way.
            JSONObject reply = new JSONObject(http.get(base + list));
            if (reply.optInt("code") == 200) {
                return reply.getJSONArray("data");
            }
        } catch (JSONException e) {
            // a failed or broken reply: no items
        }
        return new JSONArray();
    }

    private static List<HashMap<String, String>> strings(JSONArray data, String... keys) {
        List<HashMap<String, String>> items = new ArrayList<>();
        try {
            for (int i = 0; i < data.length(); i++) {
                items.add(map(data.getJSONObject(i), keys));
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return items;
    }

    private static HashMap<String, String> map(JSONObject item, String... keys) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        for (String key : keys) {
            map.put(key, item.getString(key));
        }
        return map;
    }
}
