/*
 * Binds each reply to a talk_replaydetail_item row. Fields are decoded with ToolUtil.decodeJson,
 * the avatar loads through the shared ImageLoader, emotion codes in the text become images, and
 * some rows get a reply-to prefix. The user ID from setUserId or setReplayCallback decides whether
 * delete shows, and clicks go to the TalkCallback. The user ID is needed when rows bind, and the
 * callback is needed when they are clicked.
 */
package com.zenreren.themetalk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.themetalk.R;
import com.zenreren.themetalk.common.TalkCallback;
import com.zenreren.themetalk.expression.SpanStringUtils;
import com.zenreren.themetalk.model.CommentBean;
import com.zenreren.remoteconference.util.ToolUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReplyDetailAdapter extends BaseRecyclerAdapter<CommentBean.ReplyInfoBean> {

    private static final String TAG = "ReplyAdapter";
    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String muserId;
    private TalkCallback talkCallback;


    public ReplyDetailAdapter(List<CommentBean.ReplyInfoBean> dataList, Context context) {
        // 布局文件中应该包含用于显示评论回复的UI元素
        super(R.layout.talk_replaydetail_item, dataList);
        mContext = context;
        imageLoader = ImageLoader.getInstance();
        // Avatars fall back to nopic while loading, for an empty URI and on failure; loaded images
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.nopic) // resource or drawable
                .showImageForEmptyUri(R.drawable.nopic)  // resource or drawable
                .showImageOnFail(R.drawable.nopic) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public void setUserId(String userId) {
        muserId = userId;
    }

    /**
     * Sets the handler for delete and reply clicks and also replaces the user ID, so a later
     * setUserId call overrides it.
     */
    public void setReplayCallback(TalkCallback replayCallback,String mUserId) {
        this.talkCallback = replayCallback;
       muserId = mUserId;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final CommentBean.ReplyInfoBean item, int position) {
        Log.i(TAG, "convert: ");
        String userName = ToolUtil.decodeJson(item.getUserName());
        ToolUtil.decodeJson(item.getUserID());

        holder.setText(R.id.tv_comment_username, userName);
        imageLoader.displayImage(ToolUtil.decodeJson(item.getPhotoUrl()), (ImageView) holder.getView(R.id.iv_comment_userhead), options);
        holder.setText(R.id.tv_comment_time, ToolUtil.decodeJson(item.getCreatedTime()));
        TextView textView = holder.getView(R.id.tv_comment_content);
        // The 1 is EmotionUtils.EMOTION_CLASSIC_TYPE, so bracketed codes resolve against the
        // classic emotion map.
        textView.setText(SpanStringUtils.getEmotionContent(1, mContext, textView, ToolUtil.decodeJson(item.getReplyContent())));

        ImageView iv_comment_delete = holder.getView(R.id.iv_comment_delete);
        TextView iv_comment_other = holder.getView(R.id.iv_comment_other);
        TextView tv_comment_replayname = holder.getView(R.id.tv_comment_replayname);
        // Cleared first so a holder bound earlier does not keep a prefix when the branch below is
        // skipped.
        tv_comment_replayname.setText("");
        // When the order number is not six characters long, the row shows " 回复 name: " with the
        // reply word spanned black; a six-character order number leaves the prefix empty.
        if (item.getOrderNo().length() != 6) {
            String str = ToolUtil.decodeJson(" 回复 " + ToolUtil.decodeJson(item.getBeRepliedUserName()) + ": ");
            SpannableStringBuilder replyname = getSpannableTextColor(str, "回复");
            tv_comment_replayname.setText(replyname);
        }
        // Delete appears only when the current user ID equals the reply's author ID; the reply
        // button shows in both cases. muserId must be non-null here.
        if (muserId.equals(item.getUserID())) {
            iv_comment_delete.setVisibility(View.VISIBLE);
            iv_comment_other.setVisibility(View.VISIBLE);
        } else {
            iv_comment_delete.setVisibility(View.GONE);
            iv_comment_other.setVisibility(View.VISIBLE);
        }

        // Both listeners pass the bound item and a null comment, so the callback has only the
        // reply to act on.
        iv_comment_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talkCallback.callbackDeleteReply(item,null);
            }
        });
        iv_comment_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talkCallback.callbackReply(item,null);
            }
        });
    }
    /**
     * Colors only the first occurrence of selecttext: for " 回复 X: " and "回复", indexOf gives 1, so
     * the span covers 1 to 3. When selecttext is absent, the text is returned unstyled.
     */
    public SpannableStringBuilder getSpannableTextColor(String str, String selecttext) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        if (str.contains(selecttext)) {
            int selectIndex = str.indexOf(selecttext);
            int endIndex = selectIndex + selecttext.length();
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.BLACK);
            builder.setSpan(redSpan, selectIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

}
