/*
 * Binds each comment to a talk_comment_item row: author name, avatar, time, reply count,
 * emoji-rendered text, and either an audio clip or an image grid built from the comment's attached
 * files. Taps on delete, the other-actions label and the reply count go to the TalkCallback given
 * to setReplayCallback, which must be set before any row is tapped. One AudioPlayer serves every
 * row, so starting a clip first pauses whatever another row is playing. The owning screen stops
 * playback through pauseAudio and releaseAudio.
 */
package com.zenreren.themetalk.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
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

public class CommentAdapter extends BaseRecyclerAdapter<CommentBean> {
    private TalkCallback talkCallback;
    /**
     * ID of the signed-in user; compared with each comment's decoded user ID to decide whether the
     * delete icon shows.
     */
    private String curUserID;
    /**
     * Single player shared by all rows; the play click compares its last registered duration view
     * with the tapped row's to tell a second tap on the same clip from a tap on another clip.
     */
    private AudioPlayer mAudioPlayer;
    private String mImageUrl = "http://203.0.113.82:50/2.png";
    private String mImageUrl1 = "http://203.0.113.82:50/1_1.jpg";
    private RecyclerView mRecyclerView;
    private ReplyAdapter mReplyAdapter;
    /**
     * File type codes read from attached files; only AUDIO is compared, so any other value is laid
     * out as an image.
     */
    private final int IMAGE = 1;
    private final int AUDIO = 2;
    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private static final String TAG="CommentAdapter";

    public CommentAdapter(List<CommentBean> data, Context context) {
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

    public void setReplayCallback(TalkCallback talkCallback,String curUserID) {
        this.talkCallback = talkCallback;
        this.curUserID=curUserID;
    }

    @Override
    protected void convert(BaseRecyclerHolder holder, final CommentBean item, int position) {

        // Every string field of the bean is passed through ToolUtil.decodeJson before it is shown
        // or compared.
        String userName=ToolUtil.decodeJson(item.getUserName());

        String userId=ToolUtil.decodeJson(item.getUserID());
        holder.setText(R.id.tv_comment_time, ToolUtil.decodeJson(item.getCreatedTime()));
        TextView contentView = holder.getView(R.id.tv_comment_content);
        ImageView delete = holder.getView(R.id.iv_comment_delete);
        TextView otherDelete = holder.getView(R.id.iv_comment_other);
        TextView replayCount = holder.getView(R.id.tv_comment_replay_count);
        holder.setText(R.id.tv_comment_username,userName);

        imageLoader.displayImage(ToolUtil.decodeJson(item.getPhotoUrl()), (ImageView) holder.getView(R.id.iv_comment_userhead), options);

        // A count of 3 shows "3条回复"; zero or below hides the label. The else branch matters
        // because a recycled row may still show an earlier count.
        if (item.getReplyCount() > 0) {
            replayCount.setText(item.getReplyCount() + "条回复");
            replayCount.setVisibility(View.VISIBLE);
        } else {
            replayCount.setVisibility(View.GONE);
        }

        String commentContent=ToolUtil.decodeJson(item.getCommentContent());

        // Empty text skips the emoji conversion, and the explicit empty setText clears text left
        // over from a recycled row.
        if (!commentContent.equals("")) {
            contentView.setText(SpanStringUtils.getEmotionContent(1, mContext, contentView, commentContent));
        }else {
            contentView.setText("");
        }

//根据用户Id判断是否显示删除键,如果为同一用户则显示删除
        if (!userId.equals(curUserID)) {
            // The other-actions label shows in both branches; only the delete icon depends on the
            // comment's author being the current user.
            delete.setVisibility(View.GONE);
            otherDelete.setVisibility(View.VISIBLE);
        } else {
            otherDelete.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
        }
        //为删除键设置点击事件
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are set again on every bind so they capture the item now in this row,
                // not the one the recycled view showed before.
                talkCallback.callbackDeleteComment(item);
            }
        });
        //为其他删除键设置点击事件
        otherDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                talkCallback.callbackCommentOther(item);
            }
        });

        //----------显示图片多媒体---------
        ConstraintLayout clmultimedia = holder.getView(R.id.cl_multimedia_comment);
        ImageView ivaudioplay = holder.getView(R.id.iv_audio_play);
        final TextView tvaudiotime = holder.getView(R.id.tv_audio_duration);
        FriendsCircleImageLayout ivpreview = holder.getView(R.id.iv_comment_preview);
        // Reset to visible first, because the branches below may hide it and a recycled row would
        // otherwise keep that hidden state.
        contentView.setVisibility(View.VISIBLE);

        // Only the first attached file decides the layout: AUDIO shows the play button and
        // duration, anything else shows all attached URLs as an image grid.
        if (item.getCommentFile() != null && item.getCommentFile().size() != 0) {
            clmultimedia.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            if (item.getCommentFile().get(0).getFileType() == AUDIO) {
                ivaudioplay.setVisibility(View.VISIBLE);
                tvaudiotime.setVisibility(View.VISIBLE);
                ivpreview.setVisibility(View.GONE);
                // A duration of 12 is shown as 12''.
                tvaudiotime.setText(item.getCommentFile().get(0).getDuration() + "''");
            } else {
                // Image comments keep their text visible when it is non-empty, while audio
                // comments always hide it.
                if (!commentContent.equals("")){
                    contentView.setVisibility(View.VISIBLE);
                }
                ivaudioplay.setVisibility(View.GONE);
                tvaudiotime.setVisibility(View.GONE);
                ivpreview.setVisibility(View.VISIBLE);
                List<String> photoUrl = new ArrayList<>();
                int randomNum =position%10;
                for (int i = 0; i < item.getCommentFile().size(); i++) {
                    photoUrl.add(ToolUtil.decodeJson(item.getCommentFile().get(i).getHttpUrl()));
                }
                ivpreview.setImageUrls(photoUrl);

            }
        } else {
            clmultimedia.setVisibility(View.GONE);
        }

        ivaudioplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("CommentAdapter", "onClick: ivaudioplay");
                // If a clip is playing it is paused; when that clip belongs to this row's duration
                // view the tap acts as a stop and returns, otherwise playback switches to this
                // row's file.
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                    if (tvaudiotime.equals(mAudioPlayer.getLastView())) {
                        return;
                    }
                }
                // The duration view is registered with the player before playback starts; the
                // first file's URL is decoded and then passed through ToolUtil.transEncodeUrl.
                mAudioPlayer.setTextView(tvaudiotime);
                mAudioPlayer.playUrl(ToolUtil.transEncodeUrl(ToolUtil.decodeJson(item.getCommentFile().get(0).getHttpUrl())));
            }
        });

        replayCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the reply count asks the callback to open the reply detail for this
                // comment.
                talkCallback.callbalkIntoReplayDetail(item);
            }
        });
    }


    /**
     * Builds a nested reply list inside the row: a ReplyAdapter over the comment's replies with a
     * vertical layout and divider. With no replies, a new adapter built from null data replaces
     * the previous one in the recycled row.
     */
    private void initReplyData(BaseRecyclerHolder holder, final CommentBean item) {
        if (item.getReplyInfo() != null && item.getReplyInfo().size() > 0) {
            mReplyAdapter = new ReplyAdapter(item.getReplyInfo(), mContext);
            mRecyclerView = holder.getView(R.id.recyclerview_reply);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
            mReplyAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    Log.i("CommentAdapter", "onClick: position " + position);
                    String curUserName=ToolUtil.decodeJson(item.getReplyInfo().get(position).getUserName());
                    String replyUserId=ToolUtil.decodeJson(item.getReplyInfo().get(position).getUserID());
                    // Tapping someone else's reply starts a reply to it; tapping one of the
                    // current user's own replies asks to delete it. Both calls pass the reply and
                    // its parent comment.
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
            mReplyAdapter = new ReplyAdapter(null, mContext);
            mRecyclerView = holder.getView(R.id.recyclerview_reply);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mReplyAdapter);
        }
    }


    public void releaseAudio() {
        // Frees the shared player; pauseAudio below only pauses when something is playing.
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
        }
    }


    public void pauseAudio() {
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
        }
    }
}
