package app.command;

import org.json.JSONObject;

import app.handler.CommandHandler;
import app.hooks.IdMatcher;
import app.hooks.MessageHook.Message;
import app.hooks.ReflectiveCallHelper;
import app.listener.MessageSender;
import app.net.HttpClient;
import app.store.SettingsStore;
import app.ui.SettingsDialog;

public class QuoteHandler implements CommandHandler {

    public HttpClient http = new HttpClient(4);

    @Override
    public void handle(Message message) {
        String keyword = message.content;
        String groupId = message.groupId;
        if (!new SettingsDialog().isEnabled(message.groupId, "", "")) {
            return;
        }
        if (new SettingsDialog().isEnabled(message.groupId, "", "") && !IdMatcher.matches(1, message.keyword)
                && (new SettingsStore().query(message.groupId, "", message.keyword) != 1
                || !new SettingsDialog().isEnabled(message.groupId, "无视菜单限制", "代管权限开关"))) {
            return;
        }
        String text;
        if (keyword.equals("")) {
            String reply = http.get("https://chp.shadiao.app/api.php");
            new MessageSender().send(groupId, reply, new String[0], "", new String[0]);
        }
        if (keyword.equals("")) {
            String reply = http.get("https://cloud.qqshabi.cn/api/tiangou/api.php");
            new MessageSender().send(groupId, reply, new String[0], "", new String[0]);
        }
        if (keyword.equals("")) {
            String reply = http.get("");
            new MessageSender().send(groupId, reply, new String[0], "", new String[0]);
        }
        if (keyword.equals("")) {
            String reply = http.get("http://203.0.113.10:90/api/rshy.php");
            new MessageSender().send(groupId, reply, new String[0], "", new String[0]);
        }
        if (keyword.equals("")) {
            String reply = http.get("http://203.0.113.10:90/api/qinghua.php");
            new MessageSender().send(groupId, reply, new String[0], "", new String[0]);
        }
        if (keyword.equals("")) {
            String reply = http.get("http://203.0.113.10:90/api/dujitang.php");
            new MessageSender().send(groupId, reply, new String[0], "", new String[0]);
        }
        if (keyword.equals("")) {
            String reply = http.get("");
            new MessageSender().send(groupId, reply, new String[0], "", new String[0]);
        }
        if (keyword.equals("")) {
            String reply = http.get("");
            new MessageSender().send(groupId, reply, new String[0], "", new String[0]);
        }
        if (keyword.equals("")) {
            String reply = http.get("http://203.0.113.10:90/api/qianming.php");
            new MessageSender().send(groupId, reply, new String[0], "", new String[0]);
        }
        if (keyword.equals("")) {
            try {
                JSONObject json = new JSONObject(http.get("https://api.linhun.vip/api/Aword"));
                text = json.getString("duanju");
                new MessageSender().send(groupId, text, new String[0], "", new String[0]);
            } catch (Exception ex) {
                new ReflectiveCallHelper(0).postMessageParts(message.groupId, "", new String[0]);
            }
        }
        if (keyword.equals("历史上的今天")) {
            text = "http://xiaobai.klizi.cn/API/other/ls.php?data=&id=";
            String reply = http.get(text);
            new MessageSender().send(groupId, reply, new String[0], "", new String[0]);
        }
    }
}
