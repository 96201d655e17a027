/*
 * Answers video commands in a group chat by calling outside JSON services. handle first checks the
 * group's video feature switch and, when menu restriction is on, the sender's rights. It then
 * compares the message text against each command. One command downloads a video file and sends it
 * as media, while six others post a cover image link and a video link taken from the response. Any
 * failure inside a command is reported to the group with the same fixed message.
 */
package app.command;

import app.hooks.IdMatcher;
import app.hooks.MessageHook.Message;
import app.hooks.ReflectiveCallHelper;
import app.ui.SettingsDialog;
import app.handler.CommandHandler;
import app.net.HttpClient;
import org.json.JSONObject;
import app.store.SettingsStore;

public class VideoCommandHandler implements CommandHandler {
	
	/**
	 * A single client instance is reused by every command in handle.
	 */
	public HttpClient http = new HttpClient(4);

	@Override
	public void handle(Message message) {

		String content = message.content;
		String groupId = message.groupId;

		if (new SettingsDialog().isEnabled(message.groupId, "视频系统", "功能开关") == false) {
			return;
		} else {
		}

		if (new SettingsDialog().isEnabled(message.groupId, "菜单限制", "功能开关")) {
			// Operator precedence makes this A || (B && C). An IdMatcher match passes on its own,
			// but a listed delegate passes only if the ignore-restriction permission is also on.
			if (IdMatcher.matches(1, message.keyword) || new SettingsStore().getLong(message.groupId,"代管列表", message.keyword)==1 && new SettingsDialog().isEnabled(message.groupId, "无视菜单限制", "代管权限开关")) {
			} else {
				return;
			}
		}

		// Commands are plain equality checks in separate if blocks. Because the command texts
		// differ, at most one block runs per message.
		if (message.content.equals("随机小姐姐")) {
			try {
				JSONObject json = new JSONObject(http.get("http://i.ydun.cc/api/xjj7.php?type=json"));
				String videoUrl = json.getString("video_url");
				// The file name is a random integer from 0 to 99 plus ".mp4". For example,
				// Math.random() returning 0.427 gives 42.mp4.
				String name = (int) (Math.random()*100)+".mp4";
				
				// The download must finish before sendVideo, which sends the local file by its
				// path rather than the remote address.
				http.download(videoUrl, "/storage/emulated/0/TL_ing/video/", name);
				
				new ReflectiveCallHelper(0).sendVideo(message.groupId, "/storage/emulated/0/TL_ing/video/"+name);
			} catch (Exception e) {
				new ReflectiveCallHelper(0).postMessageParts(message.groupId,"接口失效");
			}
		}
		
		if (content.equals("快手热门视频")) {
			try {

				// This and the five blocks below differ only in the endpoint. Each expects keys
				// for a video link and an image link, and posts both as text rather than as media.
				JSONObject json = new JSONObject(http.get("http://xiaobai.klizi.cn/API/video/ks.php?type=js&lx="));
				String videoUrl = json.getString("视频链接");
				String imageUrl = json.getString("图片链接");
				new ReflectiveCallHelper(0).postMessageParts(groupId,"图片:" + imageUrl + "\n请点击链接观看" + videoUrl);

			} catch (Exception e) {
				new ReflectiveCallHelper(0).postMessageParts(message.groupId,"接口失效");
			}
		}

		if (content.equals("快手搞笑视频")) {
			try {

				JSONObject json = new JSONObject(http.get("http://xiaobai.klizi.cn/API/video/ks_gaoxiao.php?type=js&lx="));
				String videoUrl = json.getString("视频链接");
				String imageUrl = json.getString("图片链接");
				new ReflectiveCallHelper(0).postMessageParts(groupId,"图片:" + imageUrl + "\n请点击链接观看" + videoUrl);

			} catch (Exception e) {
				new ReflectiveCallHelper(0).postMessageParts(message.groupId,"接口失效");
			}
		}

		if (content.equals("快手网易热评")) {
			try {

				JSONObject json = new JSONObject(http.get("http://xiaobai.klizi.cn/API/video/ks_wyyrp.php?type=js&lx="));
				String videoUrl = json.getString("视频链接");
				String imageUrl = json.getString("图片链接");
				new ReflectiveCallHelper(0).postMessageParts(groupId,"图片:" + imageUrl + "\n请点击链接观看" + videoUrl);

			} catch (Exception e) {
				new ReflectiveCallHelper(0).postMessageParts(message.groupId,"接口失效");
			}
		}

		if (content.equals("快手情感视频")) {
			try {

				JSONObject json = new JSONObject(http.get("http://xiaobai.klizi.cn/API/video/ks_qinggan.php?type=js&lx="));
				String videoUrl = json.getString("视频链接");
				String imageUrl = json.getString("图片链接");
				// The link is appended directly after the prompt text with no separator.
				new ReflectiveCallHelper(0).postMessageParts(groupId,"图片:" + imageUrl + "\n请点击链接观看" + videoUrl);

			} catch (Exception e) {
				new ReflectiveCallHelper(0).postMessageParts(message.groupId,"接口失效");
			}
		}

		if (content.equals("快手颜值视频")) {
			try {

				JSONObject json = new JSONObject(http.get("http://xiaobai.klizi.cn/API/video/ks_yanzhi.php?type=js&lx="));
				String videoUrl = json.getString("视频链接");
				String imageUrl = json.getString("图片链接");
				new ReflectiveCallHelper(0).postMessageParts(groupId,"图片:" + imageUrl + "\n请点击链接观看" + videoUrl);

			} catch (Exception e) {
				new ReflectiveCallHelper(0).postMessageParts(message.groupId,"接口失效");
			}
		}

		if (content.equals("快手音乐视频")) {
			try {

				JSONObject json = new JSONObject(http.get("http://xiaobai.klizi.cn/API/video/ks_yingyue.php?type=js&lx="));
				String videoUrl = json.getString("视频链接");
				String imageUrl = json.getString("图片链接");
				new ReflectiveCallHelper(0).postMessageParts(groupId,"图片:" + imageUrl + "\n请点击链接观看" + videoUrl);

			} catch (Exception e) {
				new ReflectiveCallHelper(0).postMessageParts(message.groupId,"接口失效");
			}
		}

		// This is the last link command. Adding another one means repeating this block with a new
		// command text and endpoint.
		if (content.equals("快手二次元视频")) {
			try {

				JSONObject json = new JSONObject(http.get("http://xiaobai.klizi.cn/API/video/ks_ciyuan.php?type=js&lx="));
				String videoUrl = json.getString("视频链接");
				String imageUrl = json.getString("图片链接");
				new ReflectiveCallHelper(0).postMessageParts(groupId,"图片:" + imageUrl + "\n请点击链接观看" + videoUrl);

			} catch (Exception e) {
				new ReflectiveCallHelper(0).postMessageParts(message.groupId,"接口失效");
			}
		}

	}
}
