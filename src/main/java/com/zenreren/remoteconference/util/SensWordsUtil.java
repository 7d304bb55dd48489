/*
 * Builds a character trie once from the string-array resource and reports whether any part of a
 * text is a word from it. init fills a local trie and publishes it to the static root only when it
 * is complete. isContaintBadWord reads that root once and tries a match at each index of the text
 * through checkBadWord. Before init, or for null or empty text, the check returns false.
 */
package com.zenreren.remoteconference.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenreren.remoteconference.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词检查（DFA）：init 从字符串数组资源 R.array.sens_words 读取词表，isContaintBadWord 判断
 * 文字中是否含有词表中的词。init 之前检查一律为不含。
 */
public class SensWordsUtil {
    /** 最小匹配：遇到最短的敏感词即停止 */
    public static final int MIN_MATCH = 1;
    /** 最大匹配：取最长的敏感词 */
    public static final int MAX_MATCH = 2;

    /**
     * Trie root. It is null until init finishes, and a non-null value makes later init calls
     * return at once.
     */
    private static Node sRoot;

    private static class Node {
        final Map<Character, Node> children = new HashMap<>();
        /**
         * Set when the path from the root spells a whole word, so a word that is a prefix of a
         * longer one still matches.
         */
        boolean end;
    }

    protected SensWordsUtil() {
    }

    /**
     * 读取词表（只读一次）
     */
    public static synchronized void init(Context context) {
        if (sRoot != null) {
            return;
        }
        // The trie is filled in a local and assigned to sRoot only at the end, so a checker never
        // walks a half-built tree.
        Node root = new Node();
        for (String word : context.getResources().getStringArray(R.array.sens_words)) {
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            Node node = root;
            for (int i = 0; i < word.length(); i++) {
                char c = word.charAt(i);
                Node next = node.children.get(c);
                if (next == null) {
                    next = new Node();
                    node.children.put(c, next);
                }
                node = next;
            }
            node.end = true;
        }
        sRoot = root;
    }

    /**
     * @param txt       要检查的文字
     * @param matchType MIN_MATCH 或 MAX_MATCH
     * @return 含有敏感词时为 true
     */
    public static boolean isContaintBadWord(String txt, int matchType) {
        Node root = sRoot;
        if (root == null || TextUtils.isEmpty(txt)) {
            return false;
        }
        // Every start index is tried. With the word "ab" and the text "xab", index 0 stops at 'x',
        // and index 1 walks a then b, reaches an end node and returns true.
        for (int i = 0; i < txt.length(); i++) {
            if (checkBadWord(root, txt, i, matchType) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 从 begin 开始的敏感词长度，没有时为 0
     */
    private static int checkBadWord(Node root, String txt, int begin, int matchType) {
        Node node = root;
        int length = 0;
        int matched = 0;
        for (int i = begin; i < txt.length(); i++) {
            node = node.children.get(txt.charAt(i));
            if (node == null) {
                break;
            }
            length++;
            // matched keeps the length of the last word end seen. With MAX_MATCH and the words "a"
            // and "abc", the text "abd" records 1 at 'a', breaks at 'd' and still returns 1.
            if (node.end) {
                matched = length;
                if (matchType == MIN_MATCH) {
                    break;
                }
            }
        }
        return matched;
    }
}
