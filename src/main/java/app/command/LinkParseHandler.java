/*
 * Answers chat commands that look up details through a remote JSON web service and post chosen
 * fields back to the message's group. A message must first pass the interface-system switch and
 * then the menu-restriction gate. Each command prefix is then tested in its own if: the remainder
 * is appended to a fixed endpoint URL, fetched through the shared http client and parsed with
 * org.json. A reply is posted only when the response's code field is the string "200", and any
 * failure in fetching, parsing or reading a field posts a fixed failure notice instead. An exact
 * "赞我" message triggers a like call with the message's keyword.
 */
package app.command;

import app.handler.CommandHandler;
import app.hooks.IdMatcher;
import app.hooks.MessageHook.Message;
import app.hooks.ReflectiveCallHelper;
import app.hooks.RemoteCaller;
import app.net.HttpClient;
import app.store.SettingsStore;
import app.ui.SettingsDialog;
import org.json.JSONObject;

public class LinkParseHandler implements CommandHandler {

    /**
     * One client is shared by every command branch of this handler instance.
     */
    public HttpClient http = new HttpClient(4);

    @Override
    public void handle(Message msg) {
        String text = msg.content;
        String group = msg.groupId;
        // When the interface-system switch is off for the group, nothing here runs, including the
        // like command at the end.
        if (!new SettingsDialog().isEnabled(msg.groupId, "接口系统", "功能开关"))
            return;
        // With the menu restricted, only matching ids or delegated admins allowed to ignore it may go on
        if (new SettingsDialog().isEnabled(msg.groupId, "菜单限制", "功能开关")
                && !IdMatcher.matches(1, msg.keyword)
                && !(new SettingsStore().getInt(msg.groupId, "代管列表", msg.keyword) == 1
                    && new SettingsDialog().isEnabled(msg.groupId, "无视菜单限制", "代管权限开关")))
            return;
        if (text.startsWith("抖音主页解析")) {
            try {
                // Six prefix characters are dropped, and the rest is appended to the query string
                // exactly as typed.
                String query = text.substring(6);
                JSONObject jSo = new JSONObject(http.get("https://yuanxiapi.cn/api/Douyinhome/?url=" + query));
                // A response whose code is anything other than "200" produces no reply, while a
                // missing key makes getString throw and lands in the catch below.
                if (jSo.getString("code").equals("200")) {
                    new ReflectiveCallHelper(0).postMessageParts(group, "名称:" + jSo.getString("name") + "\nID:" + jSo.getString("id") +
                                    "\n个性签名:" + jSo.getString("sign") + "\n作品数量:" + jSo.getString("works") +
                                    "\n关注数量:" + jSo.getString("following") + "\n粉丝数量:" + jSo.getString("fans") +
                                    "\n获赞量:" + jSo.getString("laud") + "\n喜欢数量:" + jSo.getString("like") +
                                    "\n头像链接:" + jSo.getString("head_url"), new String[0]);
                }
            } catch (Exception E) {
                // The catch covers network errors, non-JSON bodies and absent fields alike, so
                // each of them reaches the group as the same notice.
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "接口失效", new String[0]);
            }
        } if (text.startsWith("b站用户解析")) {
            try {
                String query = text.substring(6);
                JSONObject jSo = new JSONObject(http.get("https://yuanxiapi.cn/api/bilibilihome/?url=" + query));
                if (jSo.getString("code").equals("200")) {
                    new ReflectiveCallHelper(0).postMessageParts(group, "名称:" + jSo.getString("name") + "\n性别:" + jSo.getString("sex") +
                                    "\n个性签名:" + jSo.getString("sign") + "\n等级:" + jSo.getString("level") +
                                    "\n主页封面:" + jSo.getString("homepagecover") + "\n哔哩哔哩认证:" + jSo.getString("vip") +
                                    "\n粉丝数量:" + jSo.getString("fans") + "\n关注数量:" + jSo.getString("follow") +
                                    "\n头像链接:" + jSo.getString("author"), new String[0]);
                }
            } catch (Exception E) {
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "接口失效", new String[0]);
            }
        } if (text.startsWith("网易云音乐解析")) {
            try {
                // This prefix is seven characters, and the remainder is sent as an id parameter
                // rather than a url parameter.
                String query = text.substring(7);
                JSONObject jSo = new JSONObject(http.get("https://yuanxiapi.cn/api/NetEaseCloud?id=" + query));
                if (jSo.getString("code").equals("200")) {
                    new ReflectiveCallHelper(0).postMessageParts(group, "曲名:" + jSo.getString("Song") + "\n作者:" + jSo.getString("singer") +
                                    "\n专辑图片:" + jSo.getString("Picture") + "\n播放地址:" + jSo.getString("MusicAddress") +
                                    "\n解析链接:" + jSo.getString("MusicLink"), new String[0]);
                }
            } catch (Exception E) {
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "接口失效", new String[0]);
            }
        } if (text.startsWith("全民k歌音乐解析")) {
            try {
                // The prefix is eight characters, with the Latin letter k counted as one.
                String query = text.substring(8);
                JSONObject jSo = new JSONObject(http.get("https://yuanxiapi.cn/api/Fullnamekaraoke/?url=" + query));
                if (jSo.getString("code").equals("200")) {
                    new ReflectiveCallHelper(0).postMessageParts(group, "头像:" + jSo.getString("avatar") + "\n名称:" + jSo.getString("nick") +
                                    "\n等级:" + jSo.getString("level") + "\n歌曲评论数量:" + jSo.getString("commentnum") +
                                    "\n鲜花数量:" + jSo.getString("flowernum") + "\nK币数量:" + jSo.getString("giftnum") +
                                    "\n分数数量:" + jSo.getString("score") + "\n播放数量:" + jSo.getString("play_num") +
                                    "\n操作设备:" + jSo.getString("tail_name") + "\n歌曲发布时间:" + jSo.getString("ctime") +
                                    "\n分享内容:" + jSo.getString("content") + "\n歌曲封面:" + jSo.getString("cover") +
                                    "\n歌曲链接:" + jSo.getString("playurl"), new String[0]);
                }
            } catch (Exception E) {
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "接口失效", new String[0]);
            }
        } if (text.startsWith("酷狗铃声解析")) {
            try {
                // Here the remainder is passed as a text parameter.
                String query = text.substring(6);
                JSONObject jSo = new JSONObject(http.get("https://yuanxiapi.cn/api/kgsong/?text=" + query));
                if (jSo.getString("code").equals("200")) {
                    new ReflectiveCallHelper(0).postMessageParts(group, "歌曲简介:" + jSo.getString("ringDesc") + "\n歌手:" + jSo.getString("singer") +
                                    "\n歌曲名字:" + jSo.getString("songname") + "\n头像:" + jSo.getString("head") +
                                    "\n歌曲链接:" + jSo.getString("songlink"), new String[0]);
                }
            } catch (Exception E) {
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "接口失效", new String[0]);
            }
        } if (text.startsWith("中文翻译")) {
            try {
                // The four-character prefix leaves the text to translate, which is echoed back
                // from the response's context field along with its result.
                String query = text.substring(4);
                JSONObject jSo = new JSONObject(http.get("https://yuanxiapi.cn/api/translation/?text=" + query));
                if (jSo.getString("code").equals("200")) {
                    new ReflectiveCallHelper(0).postMessageParts(group, "查询内容:" + jSo.getString("context") + "\n结果:" + jSo.getString("result"), new String[0]);
                }
            } catch (Exception E) {
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "接口失效", new String[0]);
            }
        } if (text.startsWith("腾讯云图床外链")) {
            try {
                // Seven characters are dropped, and the service's url field is the only value
                // posted.
                String query = text.substring(7);
                JSONObject jSo = new JSONObject(http.get("https://yuanxiapi.cn/api/qqgallery/?url=" + query));
                if (jSo.getString("code").equals("200")) {
                    new ReflectiveCallHelper(0).postMessageParts(group, "外链地址:" + jSo.getString("url"), new String[0]);
                }
            } catch (Exception E) {
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "接口失效", new String[0]);
            }
        }
        // Unlike the prefix commands, this one needs an exact match, so any text after it means
        // nothing runs.
        if (msg.content.equals("赞我")) {
            new RemoteCaller().like(msg.keyword, 20);
            // Here the keyword is passed as the extra part list, where the other replies pass an
            // empty array, and the reply's count matches the 20 given to like.
            new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "已经为您点赞20次", new String[]{msg.keyword});
        }
    }
}
