/*
 * Answers chat commands that URL-encode or URL-decode, Base64-encode or Base64-decode, or MD5-hash
 * the text after a fixed prefix, and posts the result to the message's group. After the
 * menu-restriction gate, each prefix is tested in its own if rather than an else-if chain. Any
 * exception inside a branch is swallowed, so malformed input gets no reply at all.
 */
package app.command;

import app.handler.CommandHandler;
import app.hooks.IdMatcher;
import app.hooks.MessageHook.Message;
import app.hooks.ReflectiveCallHelper;
import app.store.SettingsStore;
import app.ui.SettingsDialog;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Base64;

public class EncodeDecodeHandler implements CommandHandler {

    @Override
    public void handle(Message msg) {
        // With the menu restricted, only matching ids or delegated admins allowed to ignore it may go on
        if (new SettingsDialog().isEnabled(msg.groupId, "菜单限制", "功能开关")
                && !IdMatcher.matches(1, msg.keyword)
                && !(new SettingsStore().getInt(msg.groupId, "代管列表", msg.keyword) == 1
                    && new SettingsDialog().isEnabled(msg.groupId, "无视菜单限制", "代管权限开关")))
            return;
        if (msg.content.startsWith("UR加密") || msg.content.startsWith("ur加密")) {
            try {
                // The prefix is four characters long, so "UR加密a b" leaves "a b", which URLEncoder
                // turns into "a+b".
                String text = msg.content.substring(4);
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "加密结果:\n------------\n" + URLEncoder.encode(text, "utf-8"), new String[0]);
            } catch (Exception E) {}
        } if (msg.content.startsWith("UR解密") || msg.content.startsWith("ur解密")) {
            try {
                String text = msg.content.substring(4);
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "解密结果:\n------------\n" + URLDecoder.decode(text, "utf-8"), new String[0]);
            } catch (Exception E) {}
        } if (msg.content.startsWith("base64加密")) {
            try {
                String text = msg.content.substring(8);
                // getBytes here and the String constructor in the decode branch both use the
                // platform default charset, so non-ASCII text round-trips only when both use the
                // same one.
                byte[] ret = text.getBytes();
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "加密结果:\n------------\n" + Base64.getEncoder().encodeToString(ret), new String[0]);
            } catch (Exception E) {}
        } if (msg.content.startsWith("base64解密")) {
            try {
                String text = msg.content.substring(8);
                byte[] ret = text.getBytes();
                // Input that is not valid Base64 makes decode throw, and because the catch is
                // empty no reply is sent.
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "解密结果:\n------------\n" + new String(Base64.getDecoder().decode(ret)), new String[0]);
            } catch (Exception E) {}
        } if (msg.content.startsWith("MD5加密") || msg.content.startsWith("md5加密")) {
            try {
                String content = msg.content.substring(5);
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                byte[] md5Bytes = md5.digest(content.getBytes());
                StringBuilder hexValue = new StringBuilder(40);
                // Two lowercase hex digits per byte
                for (byte md5Byte : md5Bytes) {
                    int val = ((int) md5Byte) & 0xff;
                    // A byte below 16 would give only one hex digit, so a leading zero is added:
                    // byte 10 gives "0a", while byte -1 masks to 255 and gives "ff". The 16-byte
                    // digest therefore always yields 32 characters.
                    if (val >> 4 == 0)
                        hexValue.append("0");
                    hexValue.append(Integer.toHexString(val));
                }
                new ReflectiveCallHelper(0).postMessageParts(msg.groupId, "加密结果:\n------------\n" + hexValue.toString(), new String[0]);
            } catch (Exception E) {}
        }
    }
}
