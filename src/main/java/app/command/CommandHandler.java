/*
 * Handles incoming group messages: two group settings gate all processing, then the message text
 * is matched against command prefixes. Search commands query a remote page or service, store a
 * per-user SearchSession in the static sessions map, and reply with a numbered list. A later
 * one-digit message from the same user reads that session and, within the time window, sends
 * details for the chosen entry, so a search must come before any selection. The remaining prefixes
 * are independent one-shot lookups that keep no state.
 */
package app.command;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.hooks.MessageHook.Message;
import app.hooks.IdMatcher;
import app.hooks.ReflectiveCallHelper;
import app.listener.MessageSender;
import app.ui.SettingsDialog;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import app.net.HttpClient;
import org.json.JSONObject;
import app.store.SettingsStore;
import app.text.TextFormatter;

/**
 * Each instance owns its own HttpClient, but every instance reads and writes the same static
 * sessions map.
 */
public class CommandHandler implements app.handler.CommandHandler {
    /**
     * Keyed by the value of the message's keyword field; a new search by the same user overwrites
     * the earlier session, and an expired session is removed only when that user next sends a
     * digit.
     */
    public static HashMap<String, SearchSession> sessions;
    /**
     * Used for every plain-text service request; built once per handler in the constructor.
     */
    public HttpClient fetcher;

    static {
        // Initialised statically so the map exists before any handler instance runs and is shared
        // by all of them.
        sessions = new HashMap<>();
    }

    public CommandHandler() {
        this.fetcher = new HttpClient(4);
    }

    @Override
    public void handle(Message message) {
        String content = message.content;
        String groupId = message.groupId;
        // Used as the session key, so selections only find searches made by the same sender.
        String userId = message.keyword;
        ArrayList<String> tags = message.tags;
        long timestamp = message.timestamp;

        // When this group switch is off the method returns before anything else, including pending
        // digit selections.
        if (!new SettingsDialog().isEnabled(message.groupId, "\u4f11\u95f2\u7cfb\u7edf", "\u529f\u80fd\u5f00\u5173")) {
            return;
        }

        // With the menu restriction on, only matched users or permitted deputies get through
        if (!new SettingsDialog().isEnabled(message.groupId, "\u83dc\u5355\u9650\u5236", "\u529f\u80fd\u5f00\u5173") || IdMatcher.matches(1, message.keyword) || (new SettingsStore().readInt(message.groupId, "\u4ee3\u7ba1\u5217\u8868", message.keyword) == 1 && new SettingsDialog().isEnabled(message.groupId, "\u65e0\u89c6\u83dc\u5355\u9650\u5236", "\u4ee3\u7ba1\u6743\u9650\u5f00\u5173"))) {
            // Scratch builder, reassigned with a fresh instance at each use rather than cleared.
            StringBuilder sb;
            if (content.startsWith("\u770b\u52a8\u6f2b")) {
                // The prefix is three characters long, and every space is removed from the rest,
                // so a prefix followed by " a b " gives the query "ab".
                String query = content.substring(3).replace(" ", "");
                // An empty query gets a prompt and returns before any request, and no session is
                // stored.
                if (query.equals("")) {
                    new ReflectiveCallHelper(0).postMessageParts(groupId, "\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u52a8\u6f2b\u540d\u79f0", new String[0]);
                    return;
                }

                StringBuilder listBuilder;

                Element element = null;
                try {
                    // Fetches and parses the first results page with a 10000 ms timeout; the query
                    // is appended to the URL as typed.
                    element = Jsoup.parse(new URL("https://www.agemys.cc/search?query=" + query + "&page=1"), 10000);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A page that fails to load answers the failure text, with no session stored.
                    new ReflectiveCallHelper(0).postMessageParts(groupId, "\u63a5\u53e3\u5931\u6548", new String[0]);
                    return;
                }
                // Result items are the child divs of the second div.baseblock under div#container;
                // a page with fewer than two such blocks makes get(1) throw out of this method.
                ArrayList<Element> items = element.select("div#container > div.baseblock").get(1).select("div.blockcontent1 > div");

                // List position matches the displayed number minus one, which the selection branch
                // relies on.
                ArrayList<HashMap<String, String>> results = new ArrayList<>();
                // Grows to lines of the form number, separator, name, newline; it stays empty only
                // when no items were found.
                String listing = "";
                for (int i = 0; i < items.size(); ++i) {
                    Element info = items.get(i).select("div.cell_imform").first();
                    HashMap<String, String> entry = new HashMap<>();

                    // The item's URL is the site root followed by the relative href of its name
                    // link.
                    sb = new StringBuilder();
                    sb.append("https://www.agemys.cc");
                    sb.append(info.select("div > a.cell_imform_name").first().attr("href"));
                    entry.put("url", sb.toString());

                    // The poster's src attribute is stored as found, with no root prepended.
                    entry.put("img", items.get(i).select("a.cell_poster > img").first().attr("src"));
                    String name = info.select("div > a.cell_imform_name").first().text();

                    // Each item copies the whole listing so far into a new builder, then appends
                    // its own line.
                    listBuilder = new StringBuilder();
                    listBuilder.append(listing);
                    listBuilder.append((i + 1));
                    listBuilder.append("\u3001");
                    listBuilder.append(name);
                    listBuilder.append("\n");
                    listing = listBuilder.toString();

                    entry.put("name", name);
                    // Attribute fields are read by position, not by label.
                    ArrayList<Element> fields = info.select("div.cell_imform_kvs > div.cell_imform_kv");
                    // Each position in the info list holds a fixed attribute
                    for (int j = 0; j < fields.size(); ++j) {
                        Element field = fields.get(j);
                        String value = "";
                        // Positions 0 to 7 read the span value and position 8 reads the
                        // description div; fields past position 8 are ignored, and an item with
                        // fewer fields leaves the later keys absent, so entry.get returns null for
                        // them later.
                        if (j == 0) {
                            value = field.select("span.cell_imform_value").first().text();
                            entry.put("\u52a8\u753b\u79cd\u7c7b", value);
                        } else if (j == 1) {
                            value = field.select("span.cell_imform_value").first().text();
                            entry.put("\u539f\u7248\u540d\u79f0", value);
                        } else if (j == 2) {
                            value = field.select("span.cell_imform_value").first().text();
                            entry.put("\u5176\u4ed6\u540d\u79f0", value);
                        } else if (j == 3) {
                            value = field.select("span.cell_imform_value").first().text();
                            entry.put("\u65f6\u95f4", value);
                        } else if (j == 4) {
                            value = field.select("span.cell_imform_value").first().text();
                            entry.put("\u72b6\u6001", value);
                        } else if (j == 5) {
                            value = field.select("span.cell_imform_value").first().text();
                            entry.put("\u539f\u4f5c", value);
                        } else if (j == 6) {
                            value = field.select("span.cell_imform_value").first().text();
                            entry.put("\u7c7b\u578b", value);
                        } else if (j == 7) {
                            value = field.select("span.cell_imform_value").first().text();
                            entry.put("\u516c\u53f8", value);
                        } else if (j == 8) {
                            value = field.select("div.cell_imform_desc").first().text();
                            entry.put("\u7b80\u4ecb", value);
                        }
                    }
                    // Added in page order, so results index i corresponds to listed number i + 1.
                    results.add(entry);
                }

                // Only this kind carries parsed results; the other search kinds leave results null
                // and re-query their service on selection.
                SearchSession session = new SearchSession();
                session.keyword = query;
                session.kind = 1;
                session.time = timestamp;
                session.results = results;
                // Stored even when nothing was found, replacing any earlier session for this user.
                sessions.put(userId, session);

                // An empty listing means no items, so the not-found text is formatted with the
                // query instead.
                boolean equals = listing.equals("");
                MessageSender sender = new MessageSender();
                if (equals) {
                    sender.send(groupId, TextFormatter.format("\u672a\u5728AGE\u52a8\u6f2b\u4e2d\u627e\u5230", query), new String[0], "", new String[0]);
                } else {
                    sender.send(groupId, listing, new String[0], "", new String[0]);
                }

            } else {
                // The other search kinds differ only in prefix, endpoint, kind number 2 to 5, and
                // how the reply text is adjusted.
                if (content.startsWith("\u770b\u6f2b\u753b")) {
                    String query = content.substring(3).replace(" ", "");
                    if (query.equals("")) {
                        new ReflectiveCallHelper(0).postMessageParts(groupId, "\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u6f2b\u753b\u540d\u79f0", new String[0]);
                        return;
                    }
                    sb = new StringBuilder();
                    sb.append("http://203.0.113.10:90/api/comlc.php?msg=");
                    sb.append(query);
                    // The service reply text is used directly as the list message.
                    String response = this.fetcher.get(sb.toString());

                    // Kind 2 stores only the keyword; a later digit is sent back to the same
                    // service with it.
                    SearchSession session = new SearchSession();
                    session.keyword = query;
                    session.kind = 2;
                    session.time = timestamp;
                    sessions.put(userId, session);
                    // Replaces one fixed hint sentence in the reply with a shorter one; a reply
                    // without that exact sentence is sent unchanged.
                    new MessageSender().send(groupId, response.replace("\u63d0\u793a\uff1a\u53d1\u9001\u4ee5\u4e0a\u5e8f\u53f7\u9009\u62e9\uff0c\u4f8b\uff1a\u9009\u817e\u8baf\u6f2b\u753b 1", "\u63d0\u793a:\u8bf7\u76f4\u63a5\u53d1\u9001\u5e8f\u53f7\u5373\u53ef"), new String[0], "", new String[0]);
                } else if (content.startsWith("\u770b\u5c0f\u8bf4")) {
                    String query = content.substring(3).replace(" ", "");
                    if (query.equals("")) {
                        new ReflectiveCallHelper(0).postMessageParts(groupId, "\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u5c0f\u8bf4\u540d\u79f0", new String[0]);
                        return;
                    }
                    sb = new StringBuilder();
                    sb.append("http://203.0.113.10:90/api/fiction.php?msg=");
                    sb.append(query);
                    String response = this.fetcher.get(sb.toString());

                    SearchSession session = new SearchSession();
                    session.keyword = query;
                    session.kind = 3;
                    session.time = timestamp;
                    sessions.put(userId, session);
                    // Here the matching hint sentence is removed instead of replaced.
                    new MessageSender().send(groupId, response.replace("\u63d0\u793a\uff1a\u53d1\u9001\u4ee5\u4e0a\u5e8f\u53f7\u9009\u62e9\uff0c\u4f8b\uff1a\u9009\u641c\u72d7\u5c0f\u8bf4 1", ""), new String[0], "", new String[0]);
                } else if (content.startsWith("\u770bb\u7ad9")) {
                    String query = content.substring(3).replace(" ", "");
                    if (query.equals("")) {
                        new ReflectiveCallHelper(0).postMessageParts(groupId, "\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u5185\u5bb9", new String[0]);
                        return;
                    }
                    sb = new StringBuilder();
                    sb.append("http://203.0.113.10:90/api/bilibili.php?msg=");
                    sb.append(query);
                    String response = this.fetcher.get(sb.toString());

                    SearchSession session = new SearchSession();
                    session.keyword = query;
                    session.kind = 4;
                    session.time = timestamp;
                    sessions.put(userId, session);
                    // The reply is forwarded verbatim, with no hint replacement.
                    new MessageSender().send(groupId, response, new String[0], "", new String[0]);
                } else if (content.startsWith("\u770b\u5feb\u624b")) {
                    String query = content.substring(3).replace(" ", "");
                    if (query.equals("")) {
                        new ReflectiveCallHelper(0).postMessageParts(groupId, "\u8bf7\u8f93\u5165\u8981\u641c\u7d22\u7684\u5185\u5bb9", new String[0]);
                        return;
                    }
                    sb = new StringBuilder();
                    sb.append("http://xiaobai.klizi.cn/API/video/ks_Search.php?msg=");
                    sb.append(query);
                    // Kind 5 replies are plain text here, but its selection reply is parsed as
                    // JSON.
                    String response = this.fetcher.get(sb.toString());
                    SearchSession session = new SearchSession();
                    session.keyword = query;
                    session.kind = 5;
                    session.time = timestamp;
                    sessions.put(userId, session);
                    new MessageSender().send(groupId, response, new String[0], "", new String[0]);
                } else if (content.length() == 1 && content.matches("^\\d")) {
                    // A single digit picks an entry from the user's last search
                    if (!sessions.containsKey(userId)) {
                        // No session means a silent return; no reply is sent.
                        return;
                    }
                    SearchSession session = sessions.get(userId);
                    // The window is measured from the search, not the last selection: with a
                    // search at time 1000, digits at 1000 to 1060 are answered, and one at 1061
                    // removes the session. A successful selection keeps the session, so the user
                    // may pick again inside the window.
                    if (timestamp - session.time <= 60) {
                        // Kind 1 checks the range against the stored results; for the other kinds
                        // the digit, 0 included, is passed straight to the service.
                        if (session.kind == 1 && Integer.parseInt(content) >= 1 && Integer.parseInt(content) <= session.results.size()) {
                            // Digit n selects results index n - 1. For example, "3" picks the
                            // third listed entry; 0 or a digit past the list picks nothing.
                            HashMap<String, String> entry = session.results.get(Integer.parseInt(content) - 1);
                            StringBuilder builder = new StringBuilder();
                            // The first label is written here because each later TextBuilder step
                            // writes the previous value before the next label.
                            builder.append("[e]\u540d\u79f0: ");
                            // Each step appends the previous value and the next label, then yields the next value
                            String value = TextBuilder.append(builder, entry.get("name"), "\n[e]\u56fe\u7247\uff1a", entry, "img");
                            value = TextBuilder.append(builder, value, "\n[e]\u7c7b\u578b:", entry, "\u7c7b\u578b");
                            value = TextBuilder.append(builder, value, "\n[e]\u65f6\u95f4:", entry, "\u65f6\u95f4");
                            value = TextBuilder.append(builder, value, "\n[e]\u5176\u4ed6\u540d\u79f0:", entry, "\u5176\u4ed6\u540d\u79f0");
                            value = TextBuilder.append(builder, value, "\n[e]\u72b6\u6001:", entry, "\u72b6\u6001");
                            value = TextBuilder.append(builder, value, "\n[e]\u52a8\u753b\u79cd\u7c7b:", entry, "\u52a8\u753b\u79cd\u7c7b");
                            value = TextBuilder.append(builder, value, "\n[e]\u539f\u4f5c:", entry, "\u539f\u4f5c");
                            value = TextBuilder.append(builder, value, "\n[e]\u516c\u53f8:", entry, "\u516c\u53f8");
                            value = TextBuilder.append(builder, value, "\n[e]\u7b80\u4ecb:", entry, "\u7b80\u4ecb");
                            value = TextBuilder.append(builder, value, "\n[e]\u5730\u5740\uff1a", entry, "url");
                            // The last step leaves the address value pending, so it is appended
                            // here to finish the text.
                            builder.append(value);
                            // The extra parts are the name, the header with one character stripped
                            // everywhere, and the URL, with the poster passed as the image.
                            new MessageSender().send(message.groupId, builder.toString(), new String[]{entry.get("name"), MessageSender.header.replace("\u2014", ""), entry.get("url")}, entry.get("img"), new String[0]);
                        }
                        // These are separate ifs, but a session holds one kind, so at most one of
                        // them runs.
                        if (session.kind == 2) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append("http://203.0.113.10:90/api/comlc.php?msg=");
                            urlBuilder.append(session.keyword);
                            urlBuilder.append("&b=");
                            urlBuilder.append(content);
                            // Re-queries the same service with the stored keyword and the digit in
                            // the b parameter.
                            String response = this.fetcher.get(urlBuilder.toString());
                            // A reply without the image between its markers (an error page, no such
                            // number) gets no answer.
                            if (response.indexOf("img") < 0 || response.indexOf("\u6f2b\u753b\u540d") < response.indexOf("img") + 6) {
                                return;
                            }
                            // The image runs from four characters past "img" to two characters
                            // before the name marker; with "img" at 10 and the marker at 30 it is
                            // substring(14, 28). The guard above ensures the marker is at least
                            // six past "img", so the end never precedes the start.
                            String image = response.substring(response.indexOf("img") + 4, response.indexOf("\u6f2b\u753b\u540d") - 2);
                            // The link is everything from five characters past the link label to
                            // the end of the reply.
                            String link = response.substring(response.indexOf("\u6f2b\u753b\u94fe\u63a5") + 5);
                            StringBuilder textBuilder = new StringBuilder();
                            textBuilder.append("\u540d\u79f0: ");
                            textBuilder.append(session.keyword);
                            textBuilder.append("\n\u56fe\u7247\uff1a");
                            textBuilder.append(image);
                            textBuilder.append("\n\u5730\u5740\uff1a");
                            textBuilder.append(link);
                            new MessageSender().send(message.groupId, textBuilder.toString(), new String[]{session.keyword, MessageSender.header.replace("\u2014", ""), link}, image, new String[0]);
                        }
                        // Unlike kinds 2 and 4, this reply is not checked before its link is cut
                        // out, and a fixed image address is used instead of one from the reply.
                        if (session.kind == 3) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append("http://203.0.113.10:90/api/fiction.php?msg=");
                            urlBuilder.append(session.keyword);
                            urlBuilder.append("&b=");
                            urlBuilder.append(content);
                            String response = this.fetcher.get(urlBuilder.toString());
                            // If the label is absent, indexOf gives -1 and the cut starts at index
                            // 4 of the reply.
                            String link = response.substring(response.indexOf("\u5c0f\u8bf4\u94fe\u63a5") + 5);
                            StringBuilder textBuilder = new StringBuilder();
                            textBuilder.append("\u540d\u79f0: ");
                            textBuilder.append(session.keyword);
                            textBuilder.append("\n\u56fe\u7247\uff1ahttp://gchat.qpic.cn/gchatpic_new/1234567890/123456789-1234567890-00000000000000000000000000000000/0?term=2\n\u5730\u5740\uff1a");
                            textBuilder.append(link);
                            // The same fixed image address is passed both inside the text and as
                            // the message image.
                            new MessageSender().send(message.groupId, textBuilder.toString(), new String[]{session.keyword, MessageSender.header.replace("\u2014", ""), link}, "http://gchat.qpic.cn/gchatpic_new/1234567890/123456789-1234567890-00000000000000000000000000000000/0?term=2", new String[0]);
                        }
                        // Same shape as kind 2, with its own name marker and a link label searched
                        // before the image is cut.
                        if (session.kind == 4) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append("http://203.0.113.10:90/api/bilibili.php?msg=");
                            urlBuilder.append(session.keyword);
                            urlBuilder.append("&b=");
                            urlBuilder.append(content);
                            String response = this.fetcher.get(urlBuilder.toString());
                            if (response.indexOf("img") < 0 || response.indexOf("\u54d4\u54e9\u540d") < response.indexOf("img") + 6) {
                                return;
                            }
                            String link = response.substring(response.indexOf("\u89c2\u770b\u7f51\u5740") + 5);
                            String image = response.substring(response.indexOf("img") + 4, response.indexOf("\u54d4\u54e9\u540d") - 2);
                            StringBuilder textBuilder = new StringBuilder();
                            textBuilder.append("\u540d\u79f0: ");
                            textBuilder.append(session.keyword);
                            textBuilder.append("\n\u56fe\u7247\uff1a");
                            textBuilder.append(image);
                            textBuilder.append("\n\u5730\u5740\uff1a");
                            textBuilder.append(link);
                            new MessageSender().send(message.groupId, textBuilder.toString(), new String[]{session.keyword, MessageSender.header.replace("\u2014", ""), link}, image, new String[0]);
                        }
                        // Any failure in this branch, whether network, JSON parsing or a missing
                        // key, is answered with the failure text.
                        if (session.kind == 5) {
                            try {
                                StringBuilder urlBuilder = new StringBuilder();
                                urlBuilder.append("http://xiaobai.klizi.cn/API/video/ks_Search.php?msg=");
                                urlBuilder.append(session.keyword);
                                urlBuilder.append("&n=");
                                // This service takes the selection in the n parameter instead of
                                // b.
                                urlBuilder.append(content);
                                JSONObject json = new JSONObject(this.fetcher.get(urlBuilder.toString()));

                                // getString throws if a key is absent, which lands in the catch
                                // below.
                                String title = json.getString("bt");
                                String videoUrl = json.getString("sp");
                                String coverUrl = json.getString("tp");
                                String user = json.getString("yh");
                                StringBuilder textBuilder = new StringBuilder();
                                textBuilder.append("\u6807\u9898:");
                                textBuilder.append(title);
                                textBuilder.append("\n\u7528\u6237:");
                                textBuilder.append(user);
                                textBuilder.append("\n\u89c6\u9891\u94fe\u63a5:");
                                textBuilder.append(videoUrl);
                                textBuilder.append("\n\u5c01\u9762\u94fe\u63a5:");
                                textBuilder.append(coverUrl);
                                // Sent as plain text parts, not as a card with an image.
                                new ReflectiveCallHelper(0).postMessageParts(groupId, textBuilder.toString(), new String[0]);
                            } catch (Exception e) {
                                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "\u63a5\u53e3\u5931\u6548", new String[0]);
                            }
                        }
                    } else {
                        // The selection came too long after the search
                        sessions.remove(userId);
                        // Removing first means any later digit from this user finds no session and
                        // is ignored.
                        return;
                    }
                }
                if (content.startsWith("\u661f\u5ea7")) {
                    // This prefix is two characters, so two are stripped; the lookup stores no
                    // session.
                    String query = content.substring(2).replace(" ", "");
                    if (query.equals("")) {
                        new ReflectiveCallHelper(0).postMessageParts(groupId, "\u8bf7\u8f93\u5165\u9700\u8981\u67e5\u770b\u7684\u661f\u5ea7", new String[0]);
                        return;
                    }
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append("http://api.yanxi520.cn/api/conste.php?msg=");
                    urlBuilder.append(query);
                    // The service reply is forwarded as the message text unchanged.
                    new MessageSender().send(groupId, this.fetcher.get(urlBuilder.toString()), new String[0], "", new String[0]);
                }
                if (content.startsWith("\u817e\u8baf\u89c6\u9891")) {
                    // This prefix is four characters, and there is no empty-query check, so a bare
                    // prefix still makes a request.
                    String query = content.substring(4).replace(" ", "");
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append("http://203.0.113.10:90/api/txss.php?msg=");
                    urlBuilder.append(query);
                    String response = this.fetcher.get(urlBuilder.toString());
                    // The image lies between its two-character label plus one separator character
                    // (+3) and the start of the address label. The link is everything after the
                    // address label plus one character. A reply without them gets no answer.
                    if (response.indexOf("\u56fe\u7247") < 0 || response.indexOf("\u5730\u5740") < response.indexOf("\u56fe\u7247") + 3) {
                        return;
                    }
                    String image = response.substring(response.indexOf("\u56fe\u7247") + 3, response.indexOf("\u5730\u5740"));
                    String link = response.substring(response.indexOf("\u5730\u5740") + 3);
                    // Sent as a card with a fixed four-element descriptor, the query as title, the
                    // unmodified header, and the cut image and link.
                    new ReflectiveCallHelper(0).sendCard(message.groupId, new String[]{"APP_ID", "1", "com.baidu.searchbox", "\u767e\u5ea6"}, "", 1, image, query, MessageSender.header, link);
                }
                if (content.startsWith("QQ\u4f30\u4ef7")) {
                    // Everything after the four-character prefix, spaces included, becomes part of
                    // the image URL.
                    String qq = content.substring(4);
                    StringBuilder urlBuilder = new StringBuilder();
                    urlBuilder.append("https://c.51240.com/temp/qqjiazhi/");
                    urlBuilder.append(qq);
                    urlBuilder.append(".jpg");
                    new ReflectiveCallHelper(0).sendImage(groupId, urlBuilder.toString());
                }
                if (content.startsWith("\u4f30\u4ef7@")) {
                    // Sends one image per tag in list order; a message without tags sends nothing.
                    for (String tag : tags) {
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append("https://c.51240.com/temp/qqjiazhi/");
                        urlBuilder.append(tag);
                        urlBuilder.append(".jpg");
                        new ReflectiveCallHelper(0).sendImage(groupId, urlBuilder.toString());
                    }
                }
            }
        }
    }

    /**
     * One user's latest search: kind 1 to 5 picks how a later digit is handled, results is filled
     * only for kind 1, and time is the search message's timestamp.
     */
    public static class SearchSession {
        /**
         * 1 for the page search, 2 to 5 for the service searches, in prefix order.
         */
        public int kind;
        /**
         * The spaceless query, reused as the msg parameter when a selection re-queries a service.
         */
        public String keyword;
        /**
         * Null for kinds 2 to 5; for kind 1 the list index is the displayed number minus one.
         */
        public List<HashMap<String, String>> results;
        /**
         * Compared with later message timestamps against the 60-unit selection window.
         */
        public long time;
    }
}
