/*
 * Answers text query commands in a group chat: each command's argument is cut from the message and
 * sent to a web endpoint, and the result is posted back as a text message. handle passes the same
 * two gates as the image commands, the 查询系统 switch and the 菜单限制 check, then tests each command in
 * turn with independent if-blocks. Most replies post the raw response body; 疫情查询, 搜狗百科, 手机号地址 and
 * 王者战力 parse JSON and format its fields, and all four of these catch failures. All requests go
 * through the shared httpClient field, and every reply uses a fresh ReflectiveCallHelper(0) with
 * an empty parts array.
 */
package app.command;

import app.handler.CommandHandler;
import app.hooks.MessageHook;
import app.hooks.IdMatcher;
import app.hooks.ReflectiveCallHelper;
import app.net.HttpClient;
import app.store.SettingsStore;
import app.ui.SettingsDialog;
import org.json.JSONObject;

public class QueryCommands implements CommandHandler {

    /**
     * One client per handler instance, reused by every query branch.
     */
    public HttpClient httpClient = new HttpClient(4);

    @Override
    public void handle(MessageHook.Message msg) {
		String content = msg.content;
		String groupId = msg.groupId;
		SettingsDialog settingsDialog = new SettingsDialog();
		// With 查询系统 off for the group, no query command answers.
		if (settingsDialog.isEnabled(msg.groupId, "查询系统", "功能开关") == false) {
			return;
		}
		// With the menu restricted, only matching ids or delegates allowed to bypass it go on
		if (new SettingsDialog().isEnabled(msg.groupId, "菜单限制", "功能开关")) {
			String publicKeyword = msg.keyword;
			// Same access rule as the image commands: a matching id passes, or a delegate whose
			// 代管列表 entry is 1 while the bypass switch is on.
			if (!IdMatcher.matches(1, publicKeyword)
				&& (new SettingsStore().getInt(msg.groupId, "代管列表", msg.keyword) != 1
				|| new SettingsDialog().isEnabled(msg.groupId, "无视菜单限制", "代管权限开关") == false)) {
				return;
			}
		}
		if (content.startsWith("天气查询")) {
			// The city is everything after the four-character prefix, so 天气查询北京 gives 北京.
			String city = content.substring(4);
			String reply = this.httpClient.get("https://tools-api.example/API/other/weather_1.php?data=&msg=" + city);
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			// The endpoint's text is forwarded unchanged, and this branch has no try block, so
			// anything thrown here leaves handle.
			hookedCallHelper.postMessageParts(groupId, reply, new String[0]);
		}
		if (content.startsWith("疫情查询")) {
			try {
				String region = content.substring(4);
				String url = "http://tools-api.example/API/other/yiqing.php?msg=" + region;
				String response = this.httpClient.get(url);
				// Every field below is read with getString, so one missing key throws, the catch
				// drops the reply, and the group sees nothing.
				JSONObject json = new JSONObject(response);
				String year = json.getString("year");
				String date = json.getString("date");
				String updateLine = "\n更新时间：" + year + "年" + date + "日";
				String location = "当前查询的地区：" + region + updateLine;
				String confirmAdd = json.getString("confirm_add");
				String confirm = json.getString("confirm");
				String heal = json.getString("heal");
				String dead = json.getString("dead");
				// The reply is the region line and the update line, then four counts, each on its
				// own line.
				String status = location + "\n新增确诊人数" + confirmAdd + "人\n已累计人数:" + confirm + "人\n已治愈人数：" + heal + "人\n已死亡:" + dead + "人";
				ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
				hookedCallHelper.postMessageParts(groupId, status, new String[0]);
			} catch (Exception ignored) {
				// failures are not answered
			}
		}
		if (content.equals("冬奥排行")) {
			try {
				// The ranking text is forwarded as received, and a failure is swallowed without
				// any reply.
				String reply = this.httpClient.get("http://tools-api.example/API/other/beijing.php");
				ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
				hookedCallHelper.postMessageParts(groupId, reply, new String[0]);
			} catch (Exception ignored) {
			}
		}
		if (content.startsWith("搜狗百科")) {
			try {
				String term = content.substring(4);
				String response = this.httpClient.get("http://tools-api.example/API/other/sgbk.php?msg=" + term);
				JSONObject json = new JSONObject(response);
				// Only the js field is posted; a parse failure or missing field sends 接口失效
				// instead.
				String text = json.getString("js");
				ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
				hookedCallHelper.postMessageParts(groupId, text, new String[0]);
			} catch (Exception ex) {
				ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
				hookedCallHelper.postMessageParts(msg.groupId, "接口失效", new String[0]);
			}
		}
		if (content.startsWith("手机号地址")) {
			try {
				// The number is everything after the five-character 手机号地址 prefix.
				String phone = content.substring(5);
				String response = this.httpClient.get("http://tools-api.example/API/other/mobile.php?phone=" + phone);
				JSONObject json = new JSONObject(response);
				String code = json.getString("code");
				// code is read as a string and compared with "200"; any other code posts the data
				// field as the reply, and a missing field at either step sends 接口失效 from the
				// catch.
				if (code.equals("200")) {
					String phoneNum = json.getString("phone");
					String region = json.getString("ependency");
					String cardType = json.getString("type");
					String reply = "当前查询的手机号：" + phoneNum + "\n地址为:" + region + "\n卡的类型：" + cardType;
					ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
					hookedCallHelper.postMessageParts(groupId, reply, new String[0]);
				} else {
					String reply = json.getString("data");
					ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
					hookedCallHelper.postMessageParts(groupId, reply, new String[0]);
				}
			} catch (Exception ex) {
				ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
				hookedCallHelper.postMessageParts(msg.groupId, "接口失效", new String[0]);
			}
		}
		if (content.startsWith("车牌归属地")) {
			// The plate text after the five-character prefix is sent as msg, and the reply is
			// forwarded raw.
			String plate = content.substring(5);
			String reply = this.httpClient.get("http://tools-api.example/API/other/cpcx.php?msg=" + plate);
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.postMessageParts(groupId, reply, new String[0]);
		}
		if (content.startsWith("邮政编码查询")) {
			// 邮政编码查询 and 域名注册时间 are each six characters long, so substring(6) leaves only the
			// argument.
			String place = content.substring(6);
			String reply = this.httpClient.get("http://tools-api.example/API/other/yzbm.php?msg=" + place);
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.postMessageParts(groupId, reply, new String[0]);
		}
		if (content.startsWith("域名注册时间")) {
			String domain = content.substring(6);
			String reply = this.httpClient.get("http://tools-api.example/API/wl/registertime.php?url=" + domain);
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.postMessageParts(groupId, reply, new String[0]);
		}
		if (content.equals("头条榜单")) {
			// A fixed request with empty data and max parameters; the body is posted as it
			// arrives.
			String reply = this.httpClient.get("http://tools-api.example/API/other/ttbd.php?data=&max=");
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.postMessageParts(groupId, reply, new String[0]);
		}
		if (content.startsWith("王者战力")) {
			// nicknames are mapped to the full hero names
			String hero = content.substring(4).replace("猴子", "孙悟空")
					.replace("老虎", "裴擒虎");
			// A bare 王者战力 leaves an empty hero, so the user is prompted and handle returns before
			// any request is made.
			if (hero.equals("")) {
				ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
				String target = groupId;
				String[] parts = new String[]{};
				hookedCallHelper.postMessageParts(target, "请输入王者英雄", parts);
				return;
			}
			try {
				// Two requests are made per lookup, type qq and then type wx; both bodies must
				// parse, and each needs a data object holding all seven fields, or else the single
				// catch sends 没有该英雄战力信息.
				String qqResponse = this.httpClient.get("https://hero-power.example/hero/select.php?hero=" + hero + "&type=qq");
				String wxResponse = this.httpClient.get("https://hero-power.example/hero/select.php?hero=" + hero + "&type=wx");
				JSONObject qqJson = new JSONObject(qqResponse);
				JSONObject wxJson = new JSONObject(wxResponse);
				JSONObject qqData = qqJson.getJSONObject("data");
				String qqArea = qqData.getString("area");
				String qqAreaPower = qqData.getString("areaPower");
				String qqCityName = qqData.getString("city");
				String qqCityPower = qqData.getString("cityPower");
				String qqProvince = qqData.getString("province");
				String qqProvincePower = qqData.getString("provincePower");
				String qqUpdateTime = qqData.getString("updatetime");
				JSONObject wxData = wxJson.getJSONObject("data");
				String wxArea = wxData.getString("area");
				String wxAreaPower = wxData.getString("areaPower");
				String wxCityName = wxData.getString("city");
				String wxCityPower = wxData.getString("cityPower");
				String wxProvince = wxData.getString("province");
				String wxProvincePower = wxData.getString("provincePower");
				String wxUpdateTime = wxData.getString("updatetime");
				// Each step appends to the previous string, so textWxEnd ends up holding the whole
				// card: the hero line, then the Q Q box with county, city and province scores and
				// the update time, then the same lines for W X.
				String textHero = "当前英雄:" + hero + "\n";
				String textQqHead = textHero + "┏┅┅┅Q Q区┅┅┅┅┓\n";
				String textQqArea = textQqHead + "  县分:" + qqAreaPower + "  地区:" + qqArea + "\n";
				String textQqCity = textQqArea + "  市分:" + qqCityPower + "  地区:" + qqCityName + "\n";
				String textQqProvince = textQqCity + "  省分:" + qqProvincePower + "  地区:" + qqProvince + "\n";
				String textQqUpdate = textQqProvince + "  更新:" + qqUpdateTime + "\n";
				String textQqEnd = textQqUpdate + "┗┅┅┅┅┅┅┅┅┅┅┛\n";
				String textWxHead = textQqEnd + "┏┅┅┅W X区┅┅┅┅┓\n";
				String textWxArea = textWxHead + "  县分:" + wxAreaPower + "  地区:" + wxArea + "\n";
				String textWxCity = textWxArea + "  市分:" + wxCityPower + "  地区:" + wxCityName + "\n";
				String textWxProvince = textWxCity + "  省分:" + wxProvincePower + "  地区:" + wxProvince + "\n";
				String textWxUpdate = textWxProvince + "  更新:" + wxUpdateTime + "\n";
				String textWxEnd = textWxUpdate + "┗┅┅┅┅┅┅┅┅┅┅┛";
				ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
				hookedCallHelper.postMessageParts(groupId, textWxEnd, new String[0]);
			} catch (Exception ex) {
				ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
				String target = groupId;
				String[] parts = new String[]{};
				hookedCallHelper.postMessageParts(target, "没有该英雄战力信息", parts);
			}
		}
		if (content.startsWith("梗知识搜索")) {
			// The argument starts after the five-character 梗知识搜索 prefix.
			String term = content.substring(5);
			String reply = this.httpClient.get("http://tools-api.example/API/other/gzsss.php?data=&msg=" + term);
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.postMessageParts(groupId, reply, new String[0]);
		}
		if (content.startsWith("文案搜索")) {
			// As in the other raw branches, the response is posted unchanged and failures are not
			// caught here.
			String term = content.substring(4);
			String reply = this.httpClient.get("http://tools-api.example/API/other/wenan.php?msg=" + term);
			ReflectiveCallHelper hookedCallHelper = new ReflectiveCallHelper(0);
			hookedCallHelper.postMessageParts(groupId, reply, new String[0]);
		}
    }
}
