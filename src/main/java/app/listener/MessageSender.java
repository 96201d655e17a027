/*
 * Posts the text with its mentions through a sending helper, then the image as a second message; a
 * null or empty image sends the text only.
 */
package app.listener;

import app.hooks.ReflectiveCallHelper;

public class MessageSender {
    /** The source line shown on link cards. */
    public static String header = "\u2014\u2014 TL_ing \u2014\u2014";

    /**
     * Sends the text with its mentions, then the image when one is given. The card parts (title,
     * source, link) are for hosts that show cards; the text already holds them.
     */
    public void send(String groupId, String text, String[] card, String image, String[] atList) {
        new ReflectiveCallHelper(0).postMessageParts(groupId, text, atList);
        if (image != null && !image.isEmpty()) {
            new ReflectiveCallHelper(0).sendImage(groupId, image);
        }
    }
}
