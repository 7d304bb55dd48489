package com.zenreren.themetalk.expression;

/**
 * 一个表情：code 为 "[tooltip]"，name 为 drawable 名称
 */
public class Emotion {
    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
