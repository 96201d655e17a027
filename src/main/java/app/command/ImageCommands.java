/*
 * Answers fixed image commands in a group chat: it matches the message text against each command,
 * fetches an image address over HTTP and sends that image to the group. handle first drops the
 * message if the group's 图片系统 switch is off, then applies the 菜单限制 check, then runs one if-block
 * per command. The blocks are not chained with else, but their texts do not overlap, so at most
 * one fires, and the closing 看帅哥 check returns for every other message. All requests share the one
 * httpClient field, and each send builds a fresh ReflectiveCallHelper(0).
 */
package app.command;

import app.handler.CommandHandler;
import app.hooks.MessageHook;
import app.hooks.IdMatcher;
import app.hooks.ReflectiveCallHelper;
import app.net.HttpClient;
import app.store.SettingsStore;
import app.ui.SettingsDialog;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCommands implements CommandHandler {

    /**
     * Created with each handler instance and reused for every request that handle makes on that
     * instance.
     */
    public HttpClient httpClient = new HttpClient(4);
    
    @Override
    public void handle(MessageHook.Message msg) {
        String content = msg.content;
        String groupId = msg.groupId;
        SettingsDialog settingsDialog = new SettingsDialog();
        // A group whose 图片系统 switch is off gets no reply to any command here, and this check runs
        // before the menu restriction.
        if (settingsDialog.isEnabled(msg.groupId, "图片系统", "功能开关") == false) {
			return;
        }
        // With the menu restricted, only matching ids or delegates allowed to bypass it go on
        if (new SettingsDialog().isEnabled(msg.groupId, "菜单限制", "功能开关")) {
			String publicKeyword = msg.keyword;
			// A delegate gets past the restriction only when its 代管列表 entry is exactly 1 and the
			// bypass switch is also on. If either check fails, the message is dropped.
			if (!IdMatcher.matches(1, publicKeyword)
				&& (new SettingsStore().getInt(msg.groupId, "代管列表", msg.keyword) != 1
				|| new SettingsDialog().isEnabled(msg.groupId, "无视菜单限制", "代管权限开关") == false)) {
				return;
			}
		}
        // Exact match only, so any extra text or spaces after 60秒看世界 skip this branch.
        if (content.equals("60秒看世界")) {
			try {
				// The response body must be JSON with a string imageUrl field; a parse error or
				// missing field is caught below and printed, and nothing is sent to the group.
				JSONObject json = new JSONObject(httpClient.get("http://shortlink.example/zaob"));
				String imageUrl = json.getString("imageUrl");
				ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
				hookedCallHelper.sendImage(groupId, imageUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Everything after the two-character prefix is the search word, so 斗图猫 queries 猫, while a
		// bare 斗图 sends an empty msg value.
		if (content.startsWith("斗图")) {
			String keyword = content.substring(2);
			// The whole response body is passed on as the image address.
			String imageUrl = this.httpClient.get("http://tools-api.example/API/img/sougou.php?msg=" + keyword);
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		// Same endpoint and same request as 斗图, so 搜图猫 and 斗图猫 fetch alike.
		if (content.startsWith("搜图")) {
			String keyword = content.substring(2);
			String imageUrl = this.httpClient.get("http://tools-api.example/API/img/sougou.php?msg=" + keyword);
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		// The category commands from here through 格言图 differ only in the msg value, which is the
		// command text without its trailing 图; for example 美女图 queries msg=美女.
		if (content.equals("美女图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=美女");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("爱情图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=爱情");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("风景图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=风景");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("清新图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=清新");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("动漫图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=动漫");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("明星图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=明星");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("游戏图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=游戏");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("汽车图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=汽车");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("时尚图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=时尚");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("日历图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=日历");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("影视图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=影视");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("军事图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=军事");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("体育图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=体育");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("萌娃图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=萌娃");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("格言图")) {
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/picture.php?msg=格言");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		if (content.equals("美腿图")) {
			// 美腿图 uses a separate endpoint that takes no msg parameter.
			String imageUrl = this.httpClient.get("http://203.0.113.10:90/api/tu.php");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.sendImage(groupId, imageUrl);
		}
		// Messages that matched none of the commands, and those already answered above, end here;
		// only 看帅哥 continues.
		if (content.equals("看帅哥") == false) return;
		String imageUrl = this.httpClient.get("https://tools-api.example/API/img/boy.php");
		// An empty body means there is no image, so the group gets a retry text through
		// postMessageParts with no extra parts, and the method returns before sendImage is
		// reached.
		if (imageUrl.equals("")) {
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			String target = msg.groupId;
			String[] parts = new String[]{};
			hookedCallHelper.postMessageParts(target, "照片为空，在试一次吧", parts);
			return;
		}
		String target = groupId;
		ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
		hookedCallHelper.sendImage(target, imageUrl);
    }
}
