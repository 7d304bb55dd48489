package com.example.multichatroom.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.example.multichatroom.R;
import com.example.multichatroom.expression.ExpressionView;
import com.example.multichatroom.model.ChatItem;
import com.example.multichatroom.utils.FileUtil;
import com.example.multichatroom.utils.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表：文本（含表情）、动图、图片、语音、文件五种内容，收到的在左，发出的在右。
 * 图片和语音的 msg 是本地文件路径；语音点击后用 mediaPlayer 播放，图片和文件点击交给 OnFileClickListener。
 */
public class ChatAdapter extends BaseAdapter {

    private static final int TYPE_IN = 0;
    private static final int TYPE_OUT = 1;

    public MediaPlayer mediaPlayer = new MediaPlayer();

    private Context context;
    private List<ChatItem> items = new ArrayList<>();
    private OnAudioPlayListener audioPlayListener;
    private OnFileClickListener fileClickListener;
    //正在播放的语音文件
    private String playingPath;
    private DisplayImageOptions headOptions;

    public ChatAdapter(Context context, String chatName, FragmentManager fragmentManager) {
        this(context, chatName, fragmentManager, null, null);
    }

    public ChatAdapter(Context context, String chatName, FragmentManager fragmentManager,
                       OnAudioPlayListener audioPlayListener, OnFileClickListener fileClickListener) {
        this.context = context;
        this.audioPlayListener = audioPlayListener;
        this.fileClickListener = fileClickListener;
        headOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.nopic)
                .showImageForEmptyUri(R.drawable.nopic)
                .showImageOnFail(R.drawable.nopic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playingPath = null;
                if (ChatAdapter.this.audioPlayListener != null) {
                    ChatAdapter.this.audioPlayListener.complete();
                }
            }
        });
    }

    public void initDataSource(List<ChatItem> items) {
        this.items = items == null ? new ArrayList<ChatItem>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChatItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).inOrOut == 1 ? TYPE_OUT : TYPE_IN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int layout = getItemViewType(position) == TYPE_OUT ? R.layout.mcr_chat_item_out : R.layout.mcr_chat_item_in;
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ChatItem item = items.get(position);

        holder.tvTime.setText(item.sendDate);
        if (item.inOrOut == 1) {
            holder.tvName.setVisibility(View.GONE);
        } else {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName.setText(item.username);
        }
        holder.tvState.setVisibility(item.inOrOut == 1 && item.sendState == 2 ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(item.head)) {
            ImageLoader.getInstance().cancelDisplayTask(holder.ivHead);
            holder.ivHead.setImageResource(R.drawable.nopic);
        } else {
            ImageLoader.getInstance().displayImage(item.head, holder.ivHead, headOptions);
        }

        holder.tvText.setVisibility(View.GONE);
        holder.ivPicture.setVisibility(View.GONE);
        holder.llVoice.setVisibility(View.GONE);
        holder.tvFile.setVisibility(View.GONE);
        holder.ivPicture.setOnClickListener(null);

        final String msg = item.msg;
        if ("file".equalsIgnoreCase(item.getMsgType()) || !TextUtils.isEmpty(item.fileUrl)) {
            //文件
            holder.tvFile.setVisibility(View.VISIBLE);
            holder.tvFile.setText(TextUtils.isEmpty(item.fileName) ? item.fileUrl : item.fileName);
            holder.tvFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileClickListener != null) {
                        fileClickListener.onCLick(item.fileUrl);
                    }
                }
            });
        } else if (msg != null && msg.startsWith("/") && FileUtil.getType(msg) == FileUtil.TYPE_SOUND) {
            //语音
            holder.llVoice.setVisibility(View.VISIBLE);
            holder.tvVoiceTime.setText(item.voicetime > 0 ? item.voicetime + "''" : "");
            holder.llVoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(msg);
                }
            });
        } else if (msg != null && msg.startsWith("/") && FileUtil.getType(msg) == FileUtil.TYPE_IMAGE) {
            //图片
            holder.ivPicture.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage("file://" + msg, holder.ivPicture);
            holder.ivPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fileClickListener != null) {
                        fileClickListener.onCLick(msg);
                    }
                }
            });
        } else if (msg != null && ExpressionView.isGif(msg)) {
            //动图
            holder.ivPicture.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
            Glide.with(context).load(ExpressionView.getEmotionResId(context, msg)).into(holder.ivPicture);
        } else {
            holder.tvText.setVisibility(View.VISIBLE);
            holder.tvText.setText(msg == null ? "" : ExpressionView.getEmotionContent(context, holder.tvText.getTextSize(), msg));
        }
        return convertView;
    }

    /**
     * 播放本地语音；再次点击正在播放的语音则停止
     */
    private void playAudio(String path) {
        boolean same = path.equals(playingPath);
        stopPlayer();
        if (same) {
            return;
        }
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            if (audioPlayListener != null) {
                audioPlayListener.prepare();
            }
            mediaPlayer.start();
            playingPath = path;
        } catch (Exception e) {
            e.printStackTrace();
            Tool.initToast(context, "播放失败");
        }
    }

    /**
     * 停止正在播放的语音
     */
    public void stopPlayer() {
        if (playingPath == null) {
            return;
        }
        playingPath = null;
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (audioPlayListener != null) {
            audioPlayListener.complete();
        }
    }

    private static class ViewHolder {
        TextView tvTime, tvName, tvState, tvText, tvVoiceTime, tvFile;
        ImageView ivHead, ivPicture;
        LinearLayout llVoice;

        ViewHolder(View view) {
            tvTime = view.findViewById(R.id.mcr_tv_time);
            tvName = view.findViewById(R.id.mcr_tv_name);
            tvState = view.findViewById(R.id.mcr_tv_state);
            tvText = view.findViewById(R.id.mcr_tv_text);
            tvVoiceTime = view.findViewById(R.id.mcr_tv_voice_time);
            tvFile = view.findViewById(R.id.mcr_tv_file);
            ivHead = view.findViewById(R.id.mcr_iv_head);
            ivPicture = view.findViewById(R.id.mcr_iv_picture);
            llVoice = view.findViewById(R.id.mcr_ll_voice);
        }
    }

    public interface OnAudioPlayListener {
        void prepare();

        void complete();
    }

    public interface OnFileClickListener {
        void onCLick(String url);
    }
}
