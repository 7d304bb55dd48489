/*
 * Builds on URLEncoder's form encoding in UTF-8 and then rewrites the few characters where it
 * differs.
 */
package com.zenreren.themetalk.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 与 JavaScript encodeURIComponent 相同的编码：空格为 %20，字母数字和 - _ . ! ~ * ' ( ) 不编码
 */
public class URIEncoder {

    public static String encodeURIComponent(String s) {
        if (s == null) {
            // Null becomes an empty string, not the text "null".
            return "";
        }
        try {
            // Example: "a b(1)" becomes "a+b%281%29" from URLEncoder and then "a%20b(1)" after the
            // replacements. The asterisk needs no rewrite because URLEncoder leaves it as is.
            return URLEncoder.encode(s, "UTF-8")
                    .replace("+", "%20")
                    .replace("%21", "!")
                    .replace("%27", "'")
                    .replace("%28", "(")
                    .replace("%29", ")")
                    .replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // UTF-8 is a charset every Java platform must support, so in practice this fallback of
            // returning the raw input is not reached.
            return s;
        }
    }
}
