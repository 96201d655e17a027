package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Images, queries, link parsing and likes, videos: each answer carries what the web
 * stand-in computed from the line's input (its links are named by the hash of their seed).
 */
public class WebCommandsTest extends ModuleTest {
    private final String today = LocalDate.now().toString();

    /** The name the stand-in gives the files it links for this seed. */
    static String seed(String s) {
        // Masking the sign bit keeps the hex non-negative: a hashCode of -1 gives 7fffffff.
        return Integer.toHexString(s.hashCode() & 0x7fffffff);
    }

    /** Sets the stand-in's upstream state: "down?path=/x" makes /x answer 502, "up" undoes all. */
    static void web(String control) throws IOException {
        try (InputStream in = new URL("http://web-standin.test/" + control).openStream()) {
            in.readAllBytes();
        }
    }

    @After
    public void upstreamsUpAgain() throws IOException {
        web("up");
    }

    @Test
    public void imageCommandsSendTheLinkTheApiGave() throws Throwable {
        say(MEMBER, "斗图猫猫");
        say(MEMBER, "美女图");
        say(MEMBER, "60秒看世界");
        say(MEMBER, "看帅哥");
        // sent("image") keeps the order of sending, so the four links are checked in command
        // order. Each seed joins an API keyword with the user's text or with today.
        assertEquals(List.of("http://tools-api.example/img/" + seed("sougou猫猫") + ".jpg",
                "http://203.0.113.10:90/img/" + seed("picture美女") + ".jpg",
                "http://shortlink.example/img/" + seed("zaob" + today) + ".jpg",
                "https://tools-api.example/img/" + seed("boy" + today) + ".jpg"), sent("image"));
    }

    @Test
    public void queriesAnswerFromTheApi() throws Throwable {
        say(MEMBER, "天气查询北京");
        assertTrue(lastText().startsWith("北京天气\n今天："));
        LocalDate d = LocalDate.now();
        say(MEMBER, "疫情查询上海");
        // getMonthValue and getDayOfMonth are plain ints, so month and day appear unpadded: March
        // 5th gives 3月5日.
        assertTrue(lastText().startsWith("当前查询的地区：上海\n更新时间：" + d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日\n新增确诊人数"));
        say(MEMBER, "搜狗百科长城");
        assertTrue(lastText().startsWith("长城：搜狗百科词条，共"));
        say(MEMBER, "手机号地址13800138000");
        assertTrue(lastText().startsWith("当前查询的手机号：13800138000\n地址为:"));
        say(MEMBER, "王者战力猴子");
        assertTrue(lastText().startsWith("当前英雄:孙悟空\n┏┅┅┅Q Q区┅┅┅┅┓\n  县分:"));
        // The update stamp is today at midnight.
        assertTrue(lastText().endsWith("  更新:" + today + " 00:00:00\n┗┅┅┅┅┅┅┅┅┅┅┛"));
    }

    @Test
    public void linkParsingAnswersFromTheJsonAndLikesAreAskedFor() throws Throwable {
        say(MEMBER, "抖音主页解析https://v.douyin.com/abc");
        assertTrue(lastText().startsWith("名称:抖音用户" + seed("https://v.douyin.com/abc") + "\nID:"));
        assertTrue(lastText().contains("\n个性签名:主页：https://v.douyin.com/abc\n"));
        say(MEMBER, "中文翻译hello world");
        assertEquals("查询内容:hello world\n结果:你好 世界", lastText());
        say(MEMBER, "赞我");
        // ChatHost.like records the uin, then " x", then the count, so this is 20 likes for the
        // sender 20002.
        assertEquals(List.of("20002 x20"), sent("like"));
        // sendText puts Arrays.toString of the mentioned numbers first, which gives the brackets
        // around 20002.
        assertEquals("@[20002] 已经为您点赞20次", lastText());
    }

    @Test
    public void videosAreDownloadedAndSentOrLinked() throws Throwable {
        say(MEMBER, "随机小姐姐");
        String path = sent("video").get(0);
        assertTrue(path.matches("/storage/emulated/0/TL_ing/video/\\d+\\.mp4"));
        // ISO-8859-1 maps each byte to exactly one char, so the binary file can be checked with
        // string prefixes and suffixes.
        String file = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(file.startsWith("\0\0\0\030ftypisom") && file.endsWith("/video/" + seed("xjj" + today) + ".mp4"));
        say(MEMBER, "快手热门视频");
        String s = seed("/API/video/ks.php" + today);
        // This video is not downloaded: the reply carries the cover and video links, both seeded
        // from the API path plus today.
        assertEquals("图片:http://xiaobai.klizi.cn/img/" + s + ".jpg\n请点击链接观看http://xiaobai.klizi.cn/video/" + s + ".mp4", lastText());
    }

    @Test
    public void brokenOrEmptyRepliesTakeTheFailurePaths() throws Throwable {
        say(MEMBER, "王者战力");
        say(MEMBER, "王者战力broken");
        say(MEMBER, "手机号地址123");
        say(MEMBER, "搜狗百科broken");
        say(MEMBER, "中文翻译broken");
        say(MEMBER, "中文翻译empty"); // code 201: no answer
        // Six commands give only five texts, because the code-201 reply sends nothing.
        assertEquals(List.of("请输入王者英雄", "没有该英雄战力信息", "请输入正确的手机号：123", "接口失效", "接口失效"), sent("text"));
    }

    @Test
    public void apisWithoutUserTextFailWhenTheirUpstreamIsDown() throws Throwable {
        for (String path : new String[]{"/API/img/boy.php", "/zaob", "/api/xjj7.php", "/API/video/ks.php"}) {
            web("down?path=" + path);
        }
        say(MEMBER, "看帅哥");
        say(MEMBER, "60秒看世界"); // its failure is only logged
        say(MEMBER, "随机小姐姐");
        say(MEMBER, "快手热门视频");
        assertEquals(List.of("照片为空，在试一次吧", "接口失效", "接口失效"), sent("text"));
        // Three actions in all means the four commands sent no image or video, only these texts.
        assertEquals(3, host.actions.size());
    }
}
