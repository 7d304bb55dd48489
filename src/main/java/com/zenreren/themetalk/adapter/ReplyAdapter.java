/*
 * Binds the replies of a comment to talk_reply_item rows, each showing an author prefix and the
 * reply text with emoji converted by SpanStringUtils.
 */
package com.zenreren.themetalk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.zenreren.themetalk.R;
import com.zenreren.themetalk.expression.SpanStringUtils;
import com.zenreren.themetalk.model.CommentBean;
import com.zenreren.remoteconference.util.ToolUtil;

import java.util.List;

public class ReplyAdapter extends BaseRecyclerAdapter<CommentBean.ReplyInfoBean> {

    private Context mContext;

    private static final String TAG = "ReplyAdapter";

    public ReplyAdapter(List<CommentBean.ReplyInfoBean> data, Context mContext) {
        super(R.layout.talk_reply_item, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final CommentBean.ReplyInfoBean item, final int position) {
        Log.i(TAG, "convert: ");
        // An order number of exactly six characters gets just "name:"; any other length also names
        // the replied-to user as "name 回复 target: " with 回复 colored by getSpannableTextColor.
        if (item.getOrderNo().length() == 6) {
            holder.setText(R.id.tv_reply_username, ToolUtil.decodeJson(item.getUserName())+":");
        } else {
            String text = ToolUtil.decodeJson(item.getUserName()) +" 回复 "+ ToolUtil.decodeJson(item.getBeRepliedUserName())+": ";
            TextView tvreply=holder.getView(R.id.tv_reply_username);
            tvreply.setText(getSpannableTextColor(text,"回复"));
        }

        TextView replyContent=holder.getView(R.id.tv_reply_content);
        replyContent.setText(SpanStringUtils.getEmotionContent(1,mContext,replyContent,  ToolUtil.decodeJson(item.getReplyContent())));

    }

    /**
     * Colors only the first occurrence of target black; for "A 回复 B: " and "回复" the span covers
     * indexes 2 to 4. Without the target the text comes back uncolored, and a user name containing
     * the target gets that occurrence colored instead.
     */
    public SpannableStringBuilder getSpannableTextColor(String content, String target){
        SpannableStringBuilder spannableString=new SpannableStringBuilder(content);
        if (content.contains(target)){
            int targetStart=content.indexOf(target);
            int targetEnd=targetStart+target.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),targetStart,targetEnd,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }


}
