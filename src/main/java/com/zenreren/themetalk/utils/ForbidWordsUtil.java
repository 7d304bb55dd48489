package com.zenreren.themetalk.utils;

import com.zenreren.remoteconference.util.SensWordsUtil;

/**
 * 评论的屏蔽字检查：与聊天共用 SensWordsUtil 的词表和匹配（init / isContaintBadWord）
 */
public class ForbidWordsUtil extends SensWordsUtil {
}
