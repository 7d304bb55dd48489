/*
 * Shows one comment taken from the intent together with its replies, and lets the current user
 * reply to the comment or to a single reply, delete their own comment, or delete a reply picked
 * through the adapter. onCreate reads the comment, the user model and a keyboard flag, then init
 * wires the views, the header, the delete popup and the keyboard listener, and starts a refresh
 * that loads the replies from the server. mReplyInfoBean is the shared target. While it is null,
 * send and delete act on the comment; when it is set, they act on that reply. Adapter callbacks
 * set it, and keyboard hide, popup cancel or dismissal, a successful reply and the end of a reply
 * deletion clear it. Every change is posted as an EventBus MessageEvent so other screens can
 * refresh, and a FINISH_ACTIVITY event closes this screen.
 */
package com.zenreren.themetalk.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.blankj.utilcode.util.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenreren.themetalk.R;
import com.zenreren.themetalk.adapter.ReplyDetailAdapter;
import com.zenreren.themetalk.api.ApiService;
import com.zenreren.themetalk.common.SoftKeyBoardListener;
import com.zenreren.themetalk.common.TalkCallback;
import com.zenreren.themetalk.expression.SpanStringUtils;
import com.zenreren.themetalk.helper.InputMethodUtils;
import com.zenreren.themetalk.model.CommentBean;
import com.zenreren.themetalk.model.InsertCommentBean;
import com.zenreren.themetalk.model.UserModel;
import com.zenreren.themetalk.utils.ForbidWordsUtil;
import com.zenreren.themetalk.common.MessageEvent;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.themetalk.utils.URIEncoder;
import com.zenreren.themetalk.view.DeletePop;
import com.zenreren.themetalk.view.FriendsCircleImageLayout;
import com.zenreren.themetalk.voice.AudioPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import razerdp.basepopup.BasePopupWindow;

/**
 * 评论详细界面
 */
public class ReplayDetailActivity extends AppCompatActivity implements View.OnClickListener {
    //播放器
    private AudioPlayer mAudioPlayer;
    //刷新布局
    private SmartRefreshLayout mRefreshLayout;
    //recycleview
    private RecyclerView mRecyclerView;
    //回复内容
    private List<CommentBean.ReplyInfoBean> mReplayDetailBeanList = new ArrayList<>();
    //adapter
    private ReplyDetailAdapter mReplyDetailAdapter;
    //userModel
    private UserModel muserModel;
    //布局中控件
    //音频播放按钮
    private ImageView ivaudioplay;
    //音频时长
    private TextView tvaudiotime;
    //图片布局
    private FriendsCircleImageLayout friendsCircleImageLayout;
    //回复数量
    private TextView tvreplaycount;
    //评论内容
    private TextView tvcontent;
    //时间
    private TextView tvtime;
    //总的回复
    private TextView tvcount;
    //返回
    private ImageView ivreturn;
    //回复空
    private TextView tvempty;
    //头像
    private ImageView ivhead;
    //姓名
    private TextView tvuserName;
    //view线
    private View viewline;
    //删除评论
    private ImageView ivdelete;
    //发送按钮
    private TextView tvsend;
    //回复输入框
    private EditText etinput;
    //携带过来的评论
    private CommentBean mCommentBean;

    //回复概述布局
    private ConstraintLayout constraintLayout;

    //图片
    private final int IMAGE = 1;
    //语音
    private final int AUDIO = 2;

    //删除popu
    private DeletePop mDeletePop;
    //popu中是否旑击删除
    private boolean mpopuIsClickButton = false;

    //keyboard show
    private boolean misShowKeyboard;
    //需要被删除或者需要被回复的回复，为空时操作的是评论本身
    private CommentBean.ReplyInfoBean mReplyInfoBean = null;
    //keyboard image
    private TextView ivcomment;

    /**
     * Registers with EventBus first so finishActivity can receive events for the whole life of the
     * screen, and onDestroy unregisters it. The intent must carry the "data" and "usermodel"
     * extras, because init reads fields of both right away. "keyboardflag" falls back to false
     * when it is absent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_detail);
        EventBus.getDefault().register(this);
        //获取上一页信息
        mCommentBean = (CommentBean) getIntent().getSerializableExtra("data");
        muserModel = (UserModel) getIntent().getSerializableExtra("usermodel");
        misShowKeyboard = getIntent().getBooleanExtra("keyboardflag",false);
        init();
    }

    /**
     * Progress dialog used by the delete and insert requests. initHandle creates it only once, so
     * those request methods depend on init having run.
     */
    private KProgressHUD mKProgressHUD;

    /**
     * 初始化
     */
    private void init() {
        // Built with the application context and released in onDestroy. It plays only the
        // comment's audio attachment.
        mAudioPlayer = new AudioPlayer(getApplicationContext());
        mRefreshLayout = (SmartRefreshLayout) this.findViewById(R.id.sr_replay_detail);
        mRecyclerView = (RecyclerView) this.findViewById(R.id.talk_detail_recyclerview);
        constraintLayout = (ConstraintLayout) this.findViewById(R.id.cl_multimedia_comment);
        ivaudioplay = (ImageView) this.findViewById(R.id.iv_audio_play);
        tvaudiotime = (TextView) this.findViewById(R.id.tv_audio_duration);
        friendsCircleImageLayout = (FriendsCircleImageLayout) this.findViewById(R.id.iv_comment_preview);
        tvreplaycount = (TextView) this.findViewById(R.id.tv_comment_replay_count);
        tvcontent = (TextView) this.findViewById(R.id.tv_comment_content);
        tvtime = (TextView) this.findViewById(R.id.tv_comment_time);
        tvcount = (TextView) this.findViewById(R.id.tv_replay_detail_total);
        ivreturn = (ImageView) this.findViewById(R.id.iv_comment_detail_return);
        tvempty = (TextView) this.findViewById(R.id.tv_replay_detail_empty);
        ivhead = (ImageView) this.findViewById(R.id.iv_comment_userhead);
        tvuserName = (TextView) this.findViewById(R.id.tv_comment_username);
        viewline = this.findViewById(R.id.view_line);
        ivdelete = (ImageView) this.findViewById(R.id.iv_comment_delete);
        tvsend = (TextView) this.findViewById(R.id.tv_replay_detail_send);
        etinput = (EditText) this.findViewById(R.id.et_replay_detail);
        ivcomment = (TextView) this.findViewById(R.id.iv_comment_other);
        //下划线不显示
        viewline.setVisibility(View.GONE);
        // The comment shortcut opens the input with a hint naming the comment author. Its click
        // leaves mReplyInfoBean as it is, so send goes to the comment only while that field is
        // null.
        ivcomment.setVisibility(View.VISIBLE);
        //设置监听
        ivreturn.setOnClickListener(this);
        ivdelete.setOnClickListener(this);
        tvsend.setOnClickListener(this);

        //评论键指定评论
        ivcomment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field takes focus before the keyboard is requested so that the keyboard
                // attaches to this input.
                etinput.requestFocus();
                InputMethodUtils.showKeyboard(etinput);
                etinput.setHint("回复：" + ToolUtil.decodeJson(mCommentBean.getUserName()));
            }
        });

        //初始化
        mReplyDetailAdapter = new ReplyDetailAdapter(mReplayDetailBeanList, getApplicationContext());
        // Later loads replace the list reference, so every change is pushed to the adapter through
        // updateData and does not rely on the list passed to the constructor.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // mTalkCallback is how row actions reach this screen. A reply tap selects a target, and a
        // delete tap opens the popup for that reply.
        mReplyDetailAdapter.setReplayCallback(mTalkCallback, muserModel.getCurUserID());
        mRecyclerView.setAdapter(mReplyDetailAdapter);

        //图片配置
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.nopic)
                .showImageForEmptyUri(R.drawable.nopic)
                .showImageOnFail(R.drawable.nopic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The nopic drawable covers loading, an empty URI and failure. Text fields read from the
        // comment pass through decodeJson before they are displayed.
        ImageLoader.getInstance().displayImage(ToolUtil.decodeJson(mCommentBean.getPhotoUrl()), ivhead, options);
        tvuserName.setText(ToolUtil.decodeJson(mCommentBean.getUserName()));
        tvtime.setText(ToolUtil.decodeJson(mCommentBean.getCreatedTime()));


        //隐藏commentreplay tv
        tvreplaycount.setVisibility(View.GONE);

        //処理多媒体信息
        constraintLayout.setVisibility(View.GONE);
        // The text-only layout is the default. initHandle switches to the multimedia block when
        // the comment has attachments.
        tvcontent.setVisibility(View.VISIBLE);
        tvcontent.setText(SpanStringUtils.getEmotionContent(1, getApplicationContext(), tvcontent, ToolUtil.decodeJson(mCommentBean.getCommentContent())));

        // Must run before the autoRefresh below, because it installs the refresh listener that
        // loads the data and creates the progress dialog.
        initHandle();

        //筹建Deletepop
        initDeletePopu();

        //添加keyboard监听器
        addKeyboardGolbalListener();

        //加载数据
        mRefreshLayout.autoRefresh();

        // With keyboardflag set, focus and keyboard are posted on the input with a 1000 ms delay
        // instead of being called at once, so the request runs after the view is attached and laid
        // out.
        if (misShowKeyboard) {
            etinput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    etinput.requestFocus();
                    InputMethodUtils.showKeyboard(etinput);
                }
            }, 1000);
        }
    }

    /**
     * Sets up what depends on the comment's owner and attachments, plus the refresh listener and
     * the progress dialog. The delete icon appears only when the comment's user ID equals the
     * current user's ID. Only the first attachment's file type chooses the layout. Type 2 (AUDIO)
     * shows the player for that first file, and any other type shows every attachment as an image.
     */
    private void initHandle() {
        // Decoded text, used only in the image branch to decide whether the text stays visible
        // next to the images.
        String content = ToolUtil.decodeJson(mCommentBean.getCommentContent());
        if (mCommentBean.getUserID().equals(muserModel.getCurUserID())) {
            ivdelete.setVisibility(View.VISIBLE);
        } else {
            ivdelete.setVisibility(View.GONE);
        }
        //判断评论自带附件
        if (mCommentBean.getCommentFile() != null && mCommentBean.getCommentFile().size() > 0) {
            constraintLayout.setVisibility(View.VISIBLE);
            tvcontent.setVisibility(View.GONE);
            //判断是图片还是语音
            if (mCommentBean.getCommentFile().get(0).getFileType() == AUDIO) {
                //语音
                ivaudioplay.setVisibility(View.VISIBLE);
                tvaudiotime.setVisibility(View.VISIBLE);
                friendsCircleImageLayout.setVisibility(View.GONE);
                // The duration is shown with two apostrophes appended, so a duration of 15 reads
                // 15''.
                tvaudiotime.setText(mCommentBean.getCommentFile().get(0).getDuration() + "''");
                //语音播放
                ivaudioplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("ReplayDetailActivity", "onClick: ivaudioplay");
                        // A tap while audio is playing pauses it. If this label was the last view
                        // driving the player, the tap ends there and works as a pause toggle;
                        // otherwise playback restarts below on this label.
                        if (mAudioPlayer.isPlaying()) {
                            mAudioPlayer.pause();

                            if (!tvaudiotime.equals(mAudioPlayer.getLastView())) {

                            } else {
                                return;
                            }
                        }
                        // The label is handed to the player before playUrl. The stored URL is
                        // decoded and then passed through transEncodeUrl.
                        mAudioPlayer.setTextView(tvaudiotime);
                        mAudioPlayer.playUrl(ToolUtil.transEncodeUrl(ToolUtil.decodeJson(mCommentBean.getCommentFile().get(0).getHttpUrl())));
                    }
                });
            } else {
                //消息内容
                if (!content.equals("")) {
                    // Image comments with text show that text above the grid again. Image-only
                    // comments keep it hidden.
                    tvcontent.setVisibility(View.VISIBLE);
                }
                ivaudioplay.setVisibility(View.GONE);
                tvaudiotime.setVisibility(View.GONE);
                friendsCircleImageLayout.setVisibility(View.VISIBLE);
                //图片
                List<String> list = new ArrayList<>();
                // Collects every attachment URL in order, decoded, for the image grid.
                for (int i = 0; i < mCommentBean.getCommentFile().size(); i++) {
                    list.add(ToolUtil.decodeJson(mCommentBean.getCommentFile().get(i).getHttpUrl()));
                }
                friendsCircleImageLayout.setImageUrls(list);
            }
        }

        //refresh监听数据
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull or autoRefresh reloads the full reply list for this comment from the
                // server.
                getReplayDetail();
            }
        });
        //初始化
        if (mKProgressHUD == null) {
            // Not cancellable, so it stays visible until a request callback dismisses it.
            mKProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请等待")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
    }

    /**
     * 获取回复的信息
     */
    private void getReplayDetail() {
        // Requests the replies for the comment ID from the user's web URL. Both outcomes end the
        // refresh animation, and an error keeps the current list and shows a network toast.
        Log.i(TAG, "getReplayDetail: " + mCommentBean.getCommentID());
        RxHttpUtils.getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .GetReply(mCommentBean.getCommentID())
                .compose(Transformer.<List<CommentBean.ReplyInfoBean>>switchSchedulers())
                .subscribe(new DataObserver<List<CommentBean.ReplyInfoBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mRefreshLayout.finishRefresh();
                        Toast.makeText(getApplicationContext(), "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<CommentBean.ReplyInfoBean> talkDetailBeans) {
                        Log.i(TAG, "onSuccess: " + talkDetailBeans);
                        //更新数据
                        mRefreshLayout.finishRefresh();
                        // The old list object is emptied before the reference is replaced with the
                        // fresh list from addReplayToData.
                        mReplayDetailBeanList.clear();
                        mReplayDetailBeanList = addReplayToData(talkDetailBeans);
                        // The new list goes to the adapter before the redraw. The count uses the
                        // new size, so 3 replies give "3条回复".
                        mReplyDetailAdapter.updateData(mReplayDetailBeanList);
                        mReplyDetailAdapter.notifyDataSetChanged();
                        tvcount.setText(mReplayDetailBeanList.size() + "条回复");

                        // The empty hint is decided 1000 ms later and reads the list as it is
                        // then, so it reflects any change made in between.
                        tvempty.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mReplayDetailBeanList.size() == 0) {
                                    tvempty.setVisibility(View.VISIBLE);
                                } else {
                                    tvempty.setVisibility(View.GONE);
                                }
                            }
                        }, 1000);

                    }
                });
    }

    /**
     * 添加数据
     *
     * @param list
     * @return
     */
    private List<CommentBean.ReplyInfoBean> addReplayToData(List<CommentBean.ReplyInfoBean> list) {
        // Always returns a new, non-null list. Null and empty input both give an empty list;
        // otherwise the server's items are copied in their order.
        List<CommentBean.ReplyInfoBean> infoBeans = new ArrayList<>();
        if (list == null) {

        } else if (list.isEmpty()) {

        } else {
            infoBeans.addAll(list);
        }
        return infoBeans;
    }

    /**
     * 监听softkeyboard
     */
    private void addKeyboardGolbalListener() {
        // While no reply is selected, opening the keyboard sets a hint aimed at the comment
        // author. A selected reply keeps the hint that callbackReply set.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.i(TAG, "keyBoardShow: ");
                if (mReplyInfoBean == null) {
                    etinput.setHint("评论：" + ToolUtil.decodeJson(mCommentBean.getUserName()));
                } else {
                }
            }

            @Override
            public void keyBoardHide(int height) {
                Log.i(TAG, "keyBoardHide: ");
                // Hiding the keyboard with nothing typed drops the reply target and restores the
                // default hint. If text has been typed, both stay, so the draft still goes to the
                // same target.
                if (etinput.getText().toString().equals("")) {
                    mReplyInfoBean = null;
                    etinput.setText("");
                    etinput.setHint("说点啥...");
                }
            }
        });
    }

    /**
     * 删除评论
     */
    private void DeleteCommentData() {
        // Deletes the whole comment. Any non-null, non-empty response counts as success: the
        // screen finishes and posts DELETE_COMMENT with the comment. A null or empty response only
        // dismisses the dialog, with no message.
        mKProgressHUD.show();
        String commentID = mCommentBean.getCommentID();
        Log.i(TAG, "DeleteCommentData: " + commentID);
        RxHttpUtils.getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .DeleteComment(commentID)
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mKProgressHUD.dismiss();
                        Toast.makeText(getApplicationContext(), "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String resultJSON) {
                        Log.i(TAG, "onSuccess: " + resultJSON);
                        mKProgressHUD.dismiss();
                        if (resultJSON != null && !resultJSON.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_SHORT).show();
                            //关闭界面并通知刷新
                            finish();
                            // finish only asks for the screen to close, so this post still runs
                            // inside the same callback.
                            EventBus.getDefault().post(new MessageEvent("DELETE_COMMENT", mCommentBean));
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                        // Dismissing here as well covers the success path where the response was
                        // empty.
                        mKProgressHUD.dismiss();
                    }
                });
    }

    /**
     * 删除回复
     */
    private void DeleteReplyData() {
        // Deletes the reply held in mReplyInfoBean, which must be non-null here.
        // callbackDeleteReply sets it, and the popup's confirm keeps it. Only the exact response
        // "True" counts as success, and the reply is then removed locally without a reload.
        mKProgressHUD.show();
        RxHttpUtils.getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .DeleteReply(mReplyInfoBean.getReplyID())
                .compose(Transformer.<String>switchSchedulers())
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        mKProgressHUD.dismiss();
                        Toast.makeText(getApplicationContext(), "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(String resultJSON) {
                        Log.i(TAG, "onSuccess: " + resultJSON);
                        if ("True".equals(resultJSON)) {
                            //刷新数据
                            mReplayDetailBeanList.remove(mReplyInfoBean);
                            mReplyDetailAdapter.updateData(mReplayDetailBeanList);
                            mReplyDetailAdapter.notifyDataSetChanged();
                            tvcount.setText(mReplayDetailBeanList.size() + "条回复");
                            //当需要删除的回复都是空的时候
                            if (mReplayDetailBeanList.size() == 0) {
                                tvempty.setVisibility(View.VISIBLE);
                            }
                            // DELETE_REPLY carries the parent comment, not the deleted reply.
                            EventBus.getDefault().post(new MessageEvent("DELETE_REPLY", mCommentBean));
                            Toast.makeText(getApplicationContext(), "删除成功!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "删除错误!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                        // The target is cleared in onComplete, after onSuccess has used it, so
                        // each further delete needs a reply chosen again.
                        mReplyInfoBean = null;
                        mKProgressHUD.dismiss();
                    }
                });
    }

    /**
     * 插入一条新的回复
     *
     * @param content
     */
    private void InsertReplyData(String content) {
        // Replies to the selected reply, so mReplyInfoBean must be set. The word check runs on the
        // raw text before anything is sent, and a match stops the request with a toast. The text
        // is then URI-encoded, so it enters the pipe-joined body in encoded form.
        if (ForbidWordsUtil.isContaintBadWord(content, 1)) {
            ToastUtils.showShort("内容包含敏感词，请修改!");
            return;
        }
        content = URIEncoder.encodeURIComponent(content);
        // Builds the pipe-joined body for InsertMultiReply. The fields are: course ID, comment ID,
        // an empty field, the encoded content, the current user's ID and name, the target reply's
        // ID, user ID and user name, the order number and the photo URL. It has 11 pipes, the last
        // one trailing.
        String caneatParams = muserModel.getCourseID() + "|"
                + mReplyInfoBean.getCommentID() + "||"
                + content + "|"
                + muserModel.getCurUserID() + "|"
                + muserModel.getCurUserName() + "|"
                + mReplyInfoBean.getReplyID() + "|"
                + mReplyInfoBean.getUserID() + "|"
                + mReplyInfoBean.getUserName() + "|"
                + mReplyInfoBean.getOrderNo() + "|"
                + muserModel.getCurUserPhotoUrl() + "|";
        Log.i(TAG, "InsertReplyData: " + caneatParams);
        // The dialog is shown only when it is not already visible.
        if (!mKProgressHUD.isShowing())
            mKProgressHUD.show();
        RxHttpUtils.getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .InsertMultiReply(caneatParams)
                .compose(Transformer.<List<InsertCommentBean>>switchSchedulers())
                .subscribe(new DataObserver<List<InsertCommentBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (mKProgressHUD.isShowing())
                            mKProgressHUD.dismiss();
                        // The keyboard is hidden on error too. keyBoardHide then keeps the target,
                        // because the typed text is still there for a retry.
                        InputMethodUtils.hideKeyboard(etinput);
                        Toast.makeText(getApplicationContext(), "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<InsertCommentBean> data) {
                        Log.i(TAG, "onSuccess: " + data);
                        // Input, hint and target are reset only on success, so a failed send
                        // leaves the draft and its target in place.
                        etinput.setText("");
                        etinput.setHint("说点啥...");
                        mReplyInfoBean = null;
                        //刷新数据
                        mRefreshLayout.autoRefresh();
                        //通知刷新界面
                        EventBus.getDefault().post(new MessageEvent("ADD_REPLY", mCommentBean));
                    }

                    @Override
                    public void onComplete() {
                        if (mKProgressHUD.isShowing())
                            mKProgressHUD.dismiss();
                        InputMethodUtils.hideKeyboard(etinput);
                    }
                });
    }

    /**
     * 插入一条新的评论
     *
     * @param content
     */
    private void InsertCommentData(String content) {
        // Replies to the comment itself and uses the same InsertMultiReply call and the same
        // 11-pipe layout as InsertReplyData. The comment author's ID fills the slot that holds the
        // reply ID there, and the next two fields, reply user ID and name, are left empty.
        if (ForbidWordsUtil.isContaintBadWord(content, 1)) {
            ToastUtils.showShort("内容包含敏感词，请修改!");
            return;
        }
        content = URIEncoder.encodeURIComponent(content);
        String caneatParams = muserModel.getCourseID() + "|"
                + mCommentBean.getCommentID() + "||"
                + content + "|"
                + muserModel.getCurUserID() + "|"
                + muserModel.getCurUserName() + "|"
                + mCommentBean.getUserID() + "|||"
                + mCommentBean.getOrderNo() + "|"
                + muserModel.getCurUserPhotoUrl() + "|";
        // Unlike InsertReplyData, these callbacks leave the keyboard open and do not touch
        // mReplyInfoBean, which is already null on this path.
        if (!mKProgressHUD.isShowing())
            mKProgressHUD.show();
        Log.i(TAG, "InsertCommentData: " + caneatParams);
        RxHttpUtils.getSInstance()
                .baseUrl(muserModel.getWebUrl())
                .createSApi(ApiService.class)
                .InsertMultiReply(caneatParams)
                .compose(Transformer.<List<InsertCommentBean>>switchSchedulers())
                .subscribe(new DataObserver<List<InsertCommentBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        if (mKProgressHUD.isShowing())
                            mKProgressHUD.dismiss();
                        Toast.makeText(getApplicationContext(), "遇到了点问题，请检查网络连接!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(List<InsertCommentBean> data) {
                        Log.i(TAG, "onSuccess: " + data);
                        etinput.setText("");
                        etinput.setHint("说点啥...");
                        //刷新数据
                        mRefreshLayout.autoRefresh();
                        //通知刷新界面
                        EventBus.getDefault().post(new MessageEvent("ADD_REPLY", mCommentBean));
                    }

                    @Override
                    public void onComplete() {
                        if (mKProgressHUD.isShowing())
                            mKProgressHUD.dismiss();
                    }
                });
    }

    /**
     * 初始化deletepopu
     */
    private void initDeletePopu() {
        // Creates the popup once. mpopuIsClickButton tells a confirm apart from other dismissals.
        // onDelete sets it before dismiss, so the dismiss listener keeps mReplyInfoBean for the
        // delete call. Any other dismissal clears the target, and the flag is reset on each
        // dismiss.
        if (mDeletePop == null) {
            mDeletePop = new DeletePop(this);
            //popu监听
            mDeletePop.setOnDeletePopListener(new DeletePop.OnDeletePopListener() {
                @Override
                public void onDelete() {
                    mpopuIsClickButton = true;
                    mDeletePop.dismiss();
                    //区分是评论还是回复
                    if (mReplyInfoBean == null) {
                        //删除评论
                        DeleteCommentData();
                    } else {
                        //删除回复
                        DeleteReplyData();
                    }
                }

                @Override
                public void onCancel() {
                    mDeletePop.dismiss();
                    mReplyInfoBean = null;
                }
            });
            //popu关闭监听，在不是按钮关闭的情况下，将删除状态置空
            mDeletePop.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!mpopuIsClickButton)
                        mReplyInfoBean = null;
                    mpopuIsClickButton = false;
                }
            });
        }
    }

    /**
     * Handles back, the comment delete icon and send. Send rejects only an empty field and then
     * picks the reply or comment path from mReplyInfoBean.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(ivreturn)) {
            finish();
        } else if (v.equals(ivdelete)) {
            // Any selected reply is dropped, so confirming in the popup deletes the comment itself.
            mReplyInfoBean = null;
            mDeletePop.showPopupWindow();
        } else if (v.equals(tvsend)) {
            if (etinput.getText().toString().equals("")) {
                ToastUtils.showShort("请输入评论内容!");
            } else {
                //区分是评论还是回复
                if (mReplyInfoBean == null) {
                    //评论
                    InsertCommentData(etinput.getText().toString());
                } else {
                    //回复
                    InsertReplyData(etinput.getText().toString());
                }
            }
        }
    }

    /**
     * Log tag used by the requests and the keyboard listener.
     */
    private static final String TAG = "ReplayDetailActivity";

    //---------------------------------------回复回调-------------------------------
    private TalkCallback mTalkCallback = new TalkCallback() {
        // The comment-level callbacks do nothing on this screen. Its own header icons handle the
        // comment.
        @Override
        public void callbackCommentOther(CommentBean ComentBean) {

        }

        // The reply is stored as the target before the keyboard opens, so keyBoardShow sees a
        // non-null target and keeps the reply hint set here.
        @Override
        public void callbackReply(CommentBean.ReplyInfoBean ReplyInfoBean, CommentBean mCommentBean) {
            //回复评论
            mReplyInfoBean = ReplyInfoBean;
            //弹起软输入法
            etinput.requestFocus();
            //显示键盘
            InputMethodUtils.showKeyboard(etinput);
            etinput.setHint("回复：" + ToolUtil.decodeJson(mReplyInfoBean.getUserName()));
        }

        // The stored reply makes the popup's confirm go to DeleteReplyData. A cancel or any other
        // dismissal clears it again.
        @Override
        public void callbackDeleteReply(CommentBean.ReplyInfoBean ReplyInfoBean, CommentBean Comment) {
            //回复中区分出自己的回复并删除
            mReplyInfoBean = ReplyInfoBean;
            mDeletePop.showPopupWindow();
        }

        @Override
        public void callbackDeleteComment(CommentBean ComentBean) {

        }

        @Override
        public void callbalkIntoReplayDetail(CommentBean ComentBean) {

        }
    };

    /**
     * Releases the audio player and undoes the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAudioPlayer.release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this screen when any sender posts FINISH_ACTIVITY. Other types, including those this
     * screen posts itself, are ignored here.
     */
    @Subscribe
    public void finishActivity(MessageEvent messageEvent) {
        if (messageEvent.getMsgType().equals("FINISH_ACTIVITY")) {
            finish();
        }
    }
}
