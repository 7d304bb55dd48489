/*
 * Binds comments on the reply-detail screen with the same talk_comment_item layout as the list:
 * author, avatar, time, emoji text and audio or image attachments, but with the reply count hidden
 * and each row's replies shown in a nested list that initReplyData builds with ReplyDetailAdapter.
 * Delete and reply taps go to the TalkCallback and user ID set by setReplayCallback. Image grids
 * receive the view passed to setParentView, so it has to be set before image rows are bound. A
 * single AudioPlayer serves all rows and is freed by releaseAudio.
 */
package com.zenreren.themetalk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenreren.themetalk.R;
import com.zenreren.themetalk.common.OnItemClickListener;
import com.zenreren.themetalk.common.TalkCallback;
import com.zenreren.themetalk.expression.SpanStringUtils;
import com.zenreren.themetalk.model.CommentBean;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.themetalk.view.FriendsCircleImageLayout;
import com.zenreren.themetalk.voice.AudioPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailAdapter extends BaseRecyclerAdapter<CommentBean> {
    private TalkCallback talkCallback;
    private String curUserID;
    private AudioPlayer mAudioPlayer;
    private RecyclerView mRecyclerView;
    private ReplyDetailAdapter mReplyAdapter;
    private final int IMAGE = 1;
    private final int AUDIO = 2;
    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Parent view handed to every image grid; it stays null until setParentView is called.
     */
    private View parentView;
    private static final String TAG="CommentAdapter";

    public CommentDetailAdapter(List<CommentBean> data, Context context) {
        super(R.layout.talk_comment_item, data);
        this.mContext = context;
        mAudioPlayer = new AudioPlayer(context);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                // 设置图片下载期间显示的图片
                .showImageOnLoading(R.drawable.nopic)
                        // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.nopic)
                        // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(R.drawable.nopic)
                        // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 设置回调
     *
     * @param talkCallback
     */
    public void setReplayCallback(TalkCallback talkCallback,String curUserID) {
        this.talkCallback = talkCallback;
        this.curUserID = curUserID;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final CommentBean item, int position) {

        String userName = ToolUtil.decodeJson(item.getUserName());
        String userId = ToolUtil.decodeJson(item.getUserID());
        TextView replyCount = holder.getView(R.id.tv_comment_replay_count);

        TextView commentContent = holder.getView(R.id.tv_comment_content);
        // Content is converted for emoji without the empty-text check the list adapter makes.
        commentContent.setText(SpanStringUtils.getEmotionContent(1, mContext, commentContent, ToolUtil.decodeJson(item.getCommentContent())));

        ImageView delete = holder.getView(R.id.iv_comment_delete);
        TextView otherDelete = holder.getView(R.id.iv_comment_other);
        //主回复这里显示个人名字
        holder.setText(R.id.tv_comment_username, userName);

        imageLoader.displayImage(ToolUtil.decodeJson(item.getPhotoUrl()), (ImageView) holder.getView(R.id.iv_comment_userhead), options);
        holder.setText(R.id.tv_comment_time, ToolUtil.decodeJson(item.getCreatedTime()));
        //回复数量在此处不显示
        replyCount.setVisibility(View.GONE);
        //根据用户Id判断是否显示删除键

        if (!userId.equals(curUserID)) {
            // The other-actions label shows for every comment but gets no click listener here;
            // only the delete icon depends on the author matching curUserID.
            delete.setVisibility(View.GONE);
            otherDelete.setVisibility(View.VISIBLE);
        } else {
            otherDelete.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        }
        // Binds the nested reply list and toggles the all-replies label for this comment.
        initReplyData(holder, item);
        //为删除键设置点击事件
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talkCallback.callbackDeleteComment(item);
            }
        });



        final FriendsCircleImageLayout ivpreview = holder.getView(R.id.iv_comment_preview);
        final ConstraintLayout clmultimedia = holder.getView(R.id.cl_multimedia_comment);
        ImageView ivaudioplay = holder.getView(R.id.iv_audio_play);
        final TextView tvaudiotime = holder.getView(R.id.tv_audio_duration);
        // Reset before the branches because a recycled row may have had it hidden.
        commentContent.setVisibility(View.VISIBLE);

        if (item.getCommentFile() != null && item.getCommentFile().size() != 0) {
            clmultimedia.setVisibility(View.VISIBLE);
            // Any attachment hides the text, for images as well as audio, whereas the list adapter
            // keeps non-empty text beside images.
            commentContent.setVisibility(View.GONE);
            if (item.getCommentFile().get(0).getFileType() == AUDIO) {
                ivaudioplay.setVisibility(View.VISIBLE);
                tvaudiotime.setVisibility(View.VISIBLE);
                ivpreview.setVisibility(View.GONE);
                // A duration of 5 is shown as 5''.
                tvaudiotime.setText(item.getCommentFile().get(0).getDuration() + "''");
            } else {
                ivaudioplay.setVisibility(View.GONE);
                tvaudiotime.setVisibility(View.GONE);
                ivpreview.setVisibility(View.VISIBLE);

                List<String> photoUrl=new ArrayList<>();
                int randomNum =position%10;
                for (int i=0;i<item.getCommentFile().size();i++){
                    photoUrl.add(ToolUtil.decodeJson(item.getCommentFile().get(i).getHttpUrl()));
                }
                ivpreview.setImageUrls(photoUrl);
                // Set after the URLs are given to the grid; if setParentView was never called the
                // grid receives null.
                ivpreview.setParentView(parentView);
            }

        } else {
            clmultimedia.setVisibility(View.GONE);
        }

        ivaudioplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// A playing clip is paused; a second tap on the same row's clip stops there, a tap
				// on another row switches playback to this row's first file.
				if (mAudioPlayer.isPlaying()) {
					mAudioPlayer.pause();
					if (tvaudiotime.equals(mAudioPlayer.getLastView())) {
						return;
					}
				}
				mAudioPlayer.setTextView(tvaudiotime);
				mAudioPlayer.playUrl(ToolUtil.transEncodeUrl(ToolUtil
						.decodeJson(item.getCommentFile().get(0)
								.getHttpUrl())));
            }
        });

    }

    /**
     * 初始化回复页面
     *
     * @param holder
     * @param item
     */
    private void initReplyData(BaseRecyclerHolder holder, final CommentBean item) {
        // With replies, the all-replies label is shown and the reply adapter gets the comment
        // author's user ID as stored, not passed through decodeJson like the IDs compared
        // elsewhere.
        if (item.getReplyInfo() != null && item.getReplyInfo().size() > 0) {
            mReplyAdapter = new ReplyDetailAdapter(item.getReplyInfo(), mContext);
            mReplyAdapter.setUserId(item.getUserID());
            mRecyclerView = holder.getView(R.id.recyclerview_reply);
            TextView allReply=holder.getView(R.id.tv_all_replay);
            allReply.setVisibility(View.VISIBLE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mReplyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    Log.i("CommentAdapter", "onClick: position " + position);
                    String curUserName = ToolUtil.decodeJson(item.getReplyInfo().get(position).getUserName());
                    String replyUserId = ToolUtil.decodeJson(item.getReplyInfo().get(position).getUserID());
                    // Tapping another user's reply starts a reply to it; tapping the current
                    // user's own reply asks to delete it.
                    if (!curUserID.equals(replyUserId)) {
                        talkCallback.callbackReply(item.getReplyInfo().get(position), item);
                    } else {
                        talkCallback.callbackDeleteReply(item.getReplyInfo().get(position), item);
                    }
                }

                @Override
                public void onLongClick(int position) {

                }
            });
            mRecyclerView.setAdapter(mReplyAdapter);
        } else {
            // With no replies the label is hidden and an adapter built from null data replaces any
            // earlier one in this recycled row.
            mReplyAdapter = new ReplyDetailAdapter(null, mContext);
            TextView allReply=holder.getView(R.id.tv_all_replay);
            allReply.setVisibility(View.GONE);
            mRecyclerView = holder.getView(R.id.recyclerview_reply);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mReplyAdapter);
        }

    }

    /**
     * The constructor always creates the player, so it is released without a null check.
     */
    public void releaseAudio() {
        mAudioPlayer.release();
    }

    /**
     * 为预览图片设置一个点击事件的父对象
     */
    public void setParentView(View parentView){
        this.parentView=parentView;
    }
}
