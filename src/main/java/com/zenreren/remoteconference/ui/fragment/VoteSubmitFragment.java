/*
 * Shows one vote's details and lets the current user pick choices and submit them. onCreateView
 * binds the views. init then reads the fragment arguments and wires the two lists, and
 * onViewCreated creates the presenter and asks it for data for mVoteId. showInfo takes a VoteInfo
 * and fills the header, the countdown, the choice list and the voter avatars. Selection state
 * lives on the shared ChoicesBean objects in mVoteBeanList; setSelected changes it and
 * getSubmitParams turns it into the JSON body. showSuccess publishes a notice over MQTT and closes
 * the fragment.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.HeadAdapter;
import com.zenreren.remoteconference.adapter.VoteChoiceAdapter;
import com.zenreren.remoteconference.bean.VoteInfo;
import com.zenreren.remoteconference.common.OnItemClickListener;
import com.zenreren.remoteconference.contract.VoteSubmitContract;
import com.zenreren.remoteconference.mqtt.MqttReceive;
import com.zenreren.remoteconference.presenter.VoteSubmitPresenter;
import com.zenreren.remoteconference.util.TimeUtil;
import com.zenreren.remoteconference.util.ToolUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理 投票 显示和投票 提交
 */
public class VoteSubmitFragment extends BaseFragment implements VoteSubmitContract.View {

    private static final String TAG = "VoteSubmitFragment";

    /**
     * Handle returned by ButterKnife.bind; onDestroyView releases it, and that nulls every bound
     * view field.
     */
    private Unbinder unbinder;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.rl_top)
    ConstraintLayout mRlTop;
    @BindView(R.id.circleImageView)
    CircleImageView mCircleImageView;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.tv_conference_time)
    TextView mTvPublishTime;
    @BindView(R.id.tv_rts)
    TextView mTvRts;
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_select)
    TextView mTvSelect;
    @BindView(R.id.tv_tickets_num)
    TextView mTvTicketsNum;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.rv_head_imgs)
    RecyclerView mRvHeadImgs;
    @BindView(R.id.tv_has_submit)
    TextView mTvHasSubmit;
    /**
     * Backing list handed to the choice adapter; each bean carries its own selected flag, which
     * setSelected flips and getSubmitParams reads.
     */
    private List<VoteInfo.ChoicesBean> mVoteBeanList = new ArrayList<>();
    private VoteChoiceAdapter mVoteChoiceAdapter;
    private VoteSubmitPresenter mPresenter;
    /**
     * 投票 ID
     */
    private String mVoteId;
    /**
     * 单选 0，多选 1
     */
    private int mVoteType;
    private String mConferenceId;
    private HeadAdapter mVoteHeadAdapter;
    /**
     * Voter records after showInfo has removed duplicate user ids; they feed the avatar grid.
     */
    private List<VoteInfo.RecordBean> mHeadList = new ArrayList<>();
    /**
     * Read from the arguments; controls the submit button's visibility and is passed to the choice
     * adapter together with the ticket total.
     */
    private boolean mIsSubmitPage;

    /**
     * The bundle keys must match the ones init reads; isSubmit false gives a read-only page with
     * the submit button hidden.
     */
    public static VoteSubmitFragment newInstance(String conferenceId, String voteId, boolean isSubmit) {
        VoteSubmitFragment fragment = new VoteSubmitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("conferenceId", conferenceId);
        bundle.putString("voteId", voteId);
        bundle.putBoolean("isSubmitPage", isSubmit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vote_submit, container, false);
        // Binding has to come before init, because init uses mRvList and the other bound views
        // right away.
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    /**
     * Relies on the arguments set by newInstance; without them getArguments returns null and the
     * first getString fails.
     */
    private void init() {
        Bundle arguments = getArguments();
        mConferenceId = arguments.getString("conferenceId");
        mVoteId = arguments.getString("voteId");
        mIsSubmitPage = arguments.getBoolean("isSubmitPage");
        mRvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mVoteChoiceAdapter = new VoteChoiceAdapter(mVoteBeanList);
        mRvList.setAdapter(mVoteChoiceAdapter);
        mVoteChoiceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Log.i(TAG, "onClick: " + position);
                setSelected(position);
            }

            @Override
            public void onLongClick(int position) {
            }
        });
        mRvList.setNestedScrollingEnabled(false);
        // Avatar grid with seven heads per row.
        mRvHeadImgs.setLayoutManager(new GridLayoutManager(getContext(), 7));
        mVoteHeadAdapter = new HeadAdapter(mHeadList);
        mRvHeadImgs.setAdapter(mVoteHeadAdapter);
        mRvHeadImgs.setNestedScrollingEnabled(false);
        //设置时可能还无法从 getData 回调中拿到数据
        setSubmitPage(mIsSubmitPage);
    }

    private void setSubmitPage(boolean isSubmitPage) {
        if (isSubmitPage) {
            mTvSubmit.setVisibility(View.VISIBLE);
        } else {
            mTvSubmit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Forces portrait orientation every time the fragment becomes visible again.
        ScreenUtils.setPortrait(getActivity());
    }

    /**
     * Single choice (type 0) clears every bean and then marks the tapped one: with A selected,
     * tapping position 2 leaves only C selected. Multiple choice toggles only the tapped bean.
     * position must be a valid index into mVoteBeanList, and mVoteType stays 0 until showInfo sets
     * it.
     */
    @Override
    public void setSelected(int position) {
        if (mVoteType == 0) {
            for (VoteInfo.ChoicesBean choicesBean : mVoteBeanList) {
                choicesBean.setSelected(false);
            }
            mVoteBeanList.get(position).setSelected(true);
            mVoteChoiceAdapter.updateData(mVoteBeanList);
            mVoteChoiceAdapter.notifyDataSetChanged();
        } else {
            mVoteBeanList.get(position).setSelected(!mVoteBeanList.get(position).isSelected());
            mVoteChoiceAdapter.updateData(mVoteBeanList);
            mVoteChoiceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created here, after the views are bound, so the data it requests for
        // mVoteId can be drawn into them.
        mPresenter = new VoteSubmitPresenter(getActivity(), this);
        mPresenter.getData(mVoteId);
    }

    @OnClick({R.id.iv_close, R.id.tv_submit,R.id.rv_head_imgs})
    public void onClick(View view) {
        // The close icon pops the fragment, the submit text hands off to the presenter, and any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.iv_close:
                pop();
                break;
            case R.id.tv_submit:
                mPresenter.submit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, which is why showInfo and the countdown callback
        // check for null.
        unbinder.unbind();
    }

    @Override
    public void showInfo(VoteInfo info) {
        // Returns early when the views are already unbound, so data that arrives late does not
        // touch null fields.
        if (info == null || mTvUsername == null) return;
        String actomName = info.getUserName();
        if (!TextUtils.isEmpty(actomName)) {
            mTvUsername.setText(ToolUtil.decodeJson(actomName));
        }
        String tfsurl = info.getHeadImg();
        if (!TextUtils.isEmpty(tfsurl)) {
            Picasso.get().load(ToolUtil.decodeJson(tfsurl))
                    .into(mCircleImageView);
        }
        //已投票数
        int ticketNum = 0;
        List<VoteInfo.ChoicesBean> items = info.getVoteItem();
        if (items != null) {
            for (VoteInfo.ChoicesBean item : items) {
                int itemTicketNum = item.getVoteCount();
                ticketNum += itemTicketNum;
            }
        }
        mVoteChoiceAdapter.setIsSumbitPage(mIsSubmitPage, ticketNum);
        mTvTicketsNum.setText(String.format("(已投%d票)", ticketNum));

        String createTime = info.getCreatedTime();
        if (!TextUtils.isEmpty(createTime)) {
            mTvPublishTime.setText(ToolUtil.decodeJson(createTime));
        }

        String endTime = info.getEndTime();
        endTime = ToolUtil.decodeJson(endTime);
        if (!TextUtils.isEmpty(endTime)) {
            TimeUtil.countDown(endTime, new TimeUtil.TimeBean(), new TimeUtil.ConutDownCallback() {
                @Override
                public void countDown(long timeRemaining) {
                    // Ticks that arrive after the view is destroyed find mTvRts null and do
                    // nothing.
                    if (mTvRts == null) return;
                    // At zero the vote is treated as closed: the icon changes, the remaining time
                    // is hidden, the submit button is removed, the adapter leaves submit mode and
                    // the list is disabled.
                    if (timeRemaining == 0) {
                        mIvIcon.setImageResource(R.drawable.icon_vote_label_dong);
                        mTvRts.setVisibility(View.INVISIBLE);
                        mTvSubmit.setVisibility(View.GONE);
                        mVoteChoiceAdapter.setIsSumbitPage(false);
                        mVoteChoiceAdapter.notifyDataSetChanged();
                        mRvList.setEnabled(false);
                    } else {
                        mIvIcon.setImageResource(R.drawable.icon_vote_label_ing);
                        mTvRts.setVisibility(View.VISIBLE);
                        // The remaining time is cast to int before formatting, for example
                        // "(%s后结束)" with the duration text.
                        String duration = TimeUtil.getDuration((int) timeRemaining);
                        mTvRts.setText(String.format("(%s后结束)", duration));
                    }
                }
            });
        }

        // Stored so that later taps in setSelected know whether to use single-choice or
        // multiple-choice behaviour.
        mVoteType = info.getVoteType();
        if (info.getVoteType() == 0) {
            mTvSelect.setText("单选");
        } else {
            mTvSelect.setText("多选");
        }
        String name = info.getVoteName();
        if (!TextUtils.isEmpty(name)) {
            mTvTitle.setText(ToolUtil.decodeJson(name));
            // Secret flag 0 appends the 【匿名】 tag after the title, coloured text_blue and sized
            // 12dp across its full length.
            if (info.getVoteSecret() == 0) {
                SpannableString spannableString = new SpannableString("【匿名】");
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue))
                        , 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, spannableString.length()
                        , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTvTitle.append(spannableString);
            }
        }
        if (info.getVoteItem() != null && !info.getVoteItem().isEmpty()) {
            setChoices(info.getVoteItem());
        }

        // Cleared first so that a repeated showInfo call does not pile up avatars.
        mHeadList.clear();
        List<String> userIds = new ArrayList<>();
        List<VoteInfo.RecordBean> records = info.getVoteRecord();
        if (records != null && !records.isEmpty()) {
            //去掉重复的异常数据
            for (VoteInfo.RecordBean bean : records) {
                if (!userIds.contains(bean.getUserID())) {
                    userIds.add(bean.getUserID());
                    mHeadList.add(bean);
                }
            }
        }
        if (mHeadList != null && !mHeadList.isEmpty()) {
            mVoteHeadAdapter.updateData(mHeadList);
            mVoteHeadAdapter.notifyDataSetChanged();
        }

        //匿名投票不显示头像列表
        if (info.getVoteSecret() == 0) {
            mRvHeadImgs.setVisibility(View.INVISIBLE);
            mTvHasSubmit.setVisibility(View.INVISIBLE);
        } else {
            mRvHeadImgs.setVisibility(View.VISIBLE);
            mTvHasSubmit.setVisibility(View.VISIBLE);
            // Even for a non-secret vote, the label is hidden when nobody has voted yet.
            if (mHeadList == null || mHeadList.isEmpty()) {
                mTvHasSubmit.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void setChoices(List<VoteInfo.ChoicesBean> items) {
        // Clearing and refilling keeps the same list instance the adapter was built with; the
        // selection then follows whatever flags the new beans carry.
        mVoteBeanList.clear();
        mVoteBeanList.addAll(items);
        mVoteChoiceAdapter.updateData(mVoteBeanList);
        mVoteChoiceAdapter.notifyDataSetChanged();
    }

    @Override
    public String getSubmitParams() {
        JSONArray jsonArray = new JSONArray();
        for (VoteInfo.ChoicesBean bean : mVoteBeanList) {
            // Each selected choice becomes one JSON object with the current user's fields, the
            // current time and an empty RecordID; two selected choices give an array of two.
            if (bean.isSelected()) {
                //{"ConferenceID":"ABCDEFGHIJKLMNOP","VoteID":"","ItemID":"","RecordID":"",
                // "UserID":"","UserName":"","CreatedTime":"","PhotoUrl":""}
                JSONObject item = new JSONObject();
                try {
                    item.put("ConferenceID", mConferenceId);
                    item.put("VoteID", mVoteId);
                    item.put("ItemID", bean.getItemID());
                    item.put("RecordID", "");
                    item.put("UserID", CurrentUser.UserID);
                    item.put("UserName", CurrentUser.UserName);
                    item.put("CreatedTime", ToolUtil.currentTime());
                    item.put("PhotoUrl", CurrentUser.PhotoPath);
                    jsonArray.put(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // With nothing selected the user gets a prompt and the method returns null instead of a
        // body.
        if (jsonArray.length() < 1) {
            ToastUtils.showShort("请选择");
            return null;
        }
        return jsonArray.toString();
    }

    @Override
    public void showSuccess() {
        ToastUtils.showShort("投票成功");

        JSONObject json = new JSONObject();
        try {
            // The user id is lowercased before publishing; any exception here, including a null
            // id, is only printed.
            String userId = CurrentUser.UserID.toLowerCase();
            json.put("Head", "LMMV11");
            json.put("ConferenceID", mConferenceId);
            json.put("UserID", userId);
            MqttReceive.getInstance().publishMessage(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the publish attempt whether or not it threw, so a successful vote always
        // closes the page.
        pop();
    }

    @Override
    public void showFail() {
        ToastUtils.showShort("投票失败");
    }
}
