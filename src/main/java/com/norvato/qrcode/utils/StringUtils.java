/*
 * Strips markup tags with a regex; for example, "<b>Hi</b> " gives "Hi".
 */
package com.norvato.qrcode.utils;

public class StringUtils {

    /**
     * 去掉 HTML 标签
     */
    public static String delHTMLTag(String html) {
        return html.replaceAll("<[^>]*>", "").trim();
    }
}
