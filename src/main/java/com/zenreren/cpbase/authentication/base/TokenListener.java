package com.zenreren.cpbase.authentication.base;

/**
 * Token 失效监听
 */
public interface TokenListener {
    /**
     * @param Type 0 用户失效（token 过期或无效）, 1 已在其他地方退出登录
     */
    void tokenInvalid(int Type);
}
