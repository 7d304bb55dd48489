/*
 * Turns bracketed emotion codes in a string into inline images sized from a TextView's text size,
 * using the map filled by EmotionUtils.readJsonlist; text between codes stays as is.
 */
package com.zenreren.themetalk.expression;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import com.zenreren.themetalk.utils.CenterImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanStringUtils {
    private static final String TAG = "SpanStringUtils";

    public static SpannableString getEmotionContent(int emotionType, Context context, TextView tv, String source) {
        SpannableString spannableString = new SpannableString(source);
        Resources res = context.getResources();
        // Matches one or more CJK ideographs or word characters inside square brackets, such as
        // "[smile]", the same key form that EmotionUtils builds.
        String regexEmotion = "\\[([\u4E00-\u9FA5\\w])+\\]";
        Pattern patternEmotion = Pattern.compile(regexEmotion);
        Matcher matcherEmotion = patternEmotion.matcher(spannableString);
        while (matcherEmotion.find()) {
            // 获取匹配到的具体字符
            String key = matcherEmotion.group();
            // 匹配字符串的开始位置
            int start = matcherEmotion.start();
            Integer imgRes = EmotionUtils.getImgByName(emotionType, key);
            if (imgRes != null) {
                // 压缩表情图片
                int size = (int) tv.getTextSize() * 13 / 10;
                Bitmap bitmap = BitmapFactory.decodeResource(res, imgRes);
                if (bitmap != null) {
                    Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                    CenterImageSpan span = new CenterImageSpan(context, scaleBitmap);
                    // The span covers exactly the matched code, so those characters are drawn as
                    // the image.
                    spannableString.setSpan(span, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    Log.i(TAG, "getEmotionContent: ");
                }
            }
        }
        return spannableString;
    }

    /**
     * Multiplies by the font scale density: 14sp at scaledDensity 3.0 gives 42px.
     */
    public static float sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }
}
