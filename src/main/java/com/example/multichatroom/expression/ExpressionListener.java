package com.example.multichatroom.expression;

/**
 * 点击动图表情时回调，msg 为表情代码，如 "[haha]"
 */
public interface ExpressionListener {
    void clickGif(String msg);
}
