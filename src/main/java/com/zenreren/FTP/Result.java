/*
 * Immutable upload outcome, a success flag and a message, which toString prefixes with "succeed: "
 * or "failed: ".
 */
package com.zenreren.FTP;

/**
 * FTP上传结果
 */
public class Result {

    private final boolean succeed;
    private final String message;

    public Result(boolean succeed, String message) {
        this.succeed = succeed;
        this.message = message;
    }

    public boolean isSucceed() {
        return succeed;
    }

    @Override
    public String toString() {
        return (succeed ? "succeed: " : "failed: ") + message;
    }
}
