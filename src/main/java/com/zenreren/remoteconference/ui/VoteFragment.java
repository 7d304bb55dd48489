/*
 * Lists one course's votes in a pull-to-refresh list and opens a submit screen for a tapped vote.
 * Becoming visible triggers a refresh, whose listener asks the presenter for the course's votes,
 * and results come back through showList and finishRefresh. showList splits the votes into
 * running-unvoted, running-voted and ended groups and rebuilds mVoteBeanList, the list the adapter
 * was built on and the one click positions index into. Navigation goes through the LiveFragment
 * passed to setLiveFragment, which must be set before an item is tapped and is dropped in
 * onDestroyView.
 */
package com.zenreren.remoteconference.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.VoteAdapter;
import com.zenreren.remoteconference.bean.VoteBean;
import com.zenreren.remoteconference.common.OnItemClickListener;
import com.zenreren.remoteconference.contract.VoteContract;
import com.zenreren.remoteconference.presenter.VotePresenter;
import com.zenreren.remoteconference.ui.fragment.VoteSubmitFragment;
import com.zenreren.remoteconference.util.TimeUtil;
import com.zenreren.remoteconference.util.ToolUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class VoteFragment extends SupportFragment implements VoteContract.View {

    private static final String TAG = "VoteFragment";
    @BindView(R.id.rv_class_vote)
    RecyclerView mRvClassVote;
    @BindView(R.id.tv_class_vote_empty)
    TextView mTvClassVoteEmpty;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;

    private Unbinder unbinder;
    private VoteAdapter mclassMaterialAdapter;
    private String mCourseId;
    /**
     * Shared with the adapter from init on, so the positions reported by item clicks index into
     * this list.
     */
    private List<VoteBean> mVoteBeanList = new ArrayList<>();
    /**
     * Scratch groups refilled on every showList; only their concatenation in mVoteBeanList is
     * shown.
     */
    private List<VoteBean> mVoteIngNovoteList = new ArrayList<>();
    private List<VoteBean> mVoteIngVoteList = new ArrayList<>();
    private List<VoteBean> mVoteDongVoteList = new ArrayList<>();
    private VotePresenter mPresenter;
    private LiveFragment mLiveFragment;

    /**
     * The course id travels under the "CourseID" argument key, the same key that init reads back.
     */
    public static VoteFragment newInstance(String courseId) {

        VoteFragment fragment = new VoteFragment();
        Bundle args = new Bundle();
        args.putString("CourseID", courseId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // autoRefresh fires the OnRefreshListener set in init, so each return to this fragment
        // reloads the list.
        mSmartRefreshLayout.autoRefresh();
    }

    public void setLiveFragment(LiveFragment liveFragment) {
        mLiveFragment = liveFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vote, container, false);

        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after init has installed the refresh listener; the listener reads mPresenter
        // only when a refresh fires, not when it is installed.
        mPresenter = new VotePresenter(getActivity(), this);
    }

    private void init() {
        mCourseId = getArguments().getString("CourseID");
        mRvClassVote.setLayoutManager(new LinearLayoutManager(getActivity()));
        mclassMaterialAdapter = new VoteAdapter(mVoteBeanList);
        mRvClassVote.setAdapter(mclassMaterialAdapter);

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout p0) {
                mPresenter.getVoteList(mCourseId);
            }
        });

        mclassMaterialAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Log.i(TAG, "onClick: " + position);

                // A value of 1 passes false as VoteSubmitFragment's last argument, and any other
                // value passes true; the same flag splits running votes in showList.
                if (mVoteBeanList.get(position).getIsVote() == 1) {
                    mLiveFragment.start(VoteSubmitFragment.newInstance(mCourseId, mVoteBeanList.get(position).getVoteID(), false));
                } else
                    mLiveFragment.start(VoteSubmitFragment.newInstance(mCourseId, mVoteBeanList.get(position).getVoteID(), true));

            }

            @Override
            public void onLongClick(int position) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        mLiveFragment = null;
        super.onDestroyView();

    }

    /**
     * Orders votes by ascending end time, earliest first; comparing the longs rather than
     * subtracting them keeps the sign right for far-apart times.
     */
    private Comparator<VoteBean> comparator = new Comparator<VoteBean>() {
        @Override
        public int compare(VoteBean o1, VoteBean o2) {

            long time1 = TimeUtil.getTime(ToolUtil.decodeJson(o1.getEndTime()));
            long time2 = TimeUtil.getTime(ToolUtil.decodeJson(o2.getEndTime()));
            if (time1 > time2) {
                return 1;
            } else if (time1 < time2) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    @Override
    public void showList(List<VoteBean> voteBean) {
        // The presenter can call back after onDestroyView has unbound the views.
        if (mTvClassVoteEmpty == null)
            return;
        // Everything is cleared and the placeholder shown first, so a null or empty result leaves
        // an empty list with the placeholder visible.
        mVoteBeanList.clear();
        mVoteIngNovoteList.clear();
        mVoteIngVoteList.clear();
        mVoteDongVoteList.clear();
        mclassMaterialAdapter.notifyDataSetChanged();
        mTvClassVoteEmpty.setVisibility(View.VISIBLE);

        if (voteBean == null || voteBean.isEmpty())
            return;

        // Running votes not yet voted on come first, then running voted ones, then ended ones by end time
        for (int i = 0; i < voteBean.size(); i++) {
            VoteBean vote = voteBean.get(i);
            // A vote whose end time is still in the future counts as running, otherwise as ended.
            // For example, running-unvoted A, B ended at 10:00, running-voted C and D ended at
            // 09:00 come out as A, C, D, B.
            if (TimeUtil.isAfterNow(ToolUtil.decodeJson(vote.getEndTime()))) {
                if (vote.getIsVote() == 1) {
                    mVoteIngVoteList.add(vote);
                } else {
                    mVoteIngNovoteList.add(vote);
                }
            } else
                mVoteDongVoteList.add(vote);
        }

        if (mVoteDongVoteList != null && !mVoteDongVoteList.isEmpty())
            Collections.sort(mVoteDongVoteList, comparator);

        mVoteBeanList.addAll(mVoteIngNovoteList);
        mVoteBeanList.addAll(mVoteIngVoteList);
        mVoteBeanList.addAll(mVoteDongVoteList);

        // Reached only with non-empty input, and each vote lands in exactly one group, so the list
        // checked below is never empty here.
        mTvClassVoteEmpty.setVisibility(View.INVISIBLE);
        if (mVoteBeanList != null && mVoteBeanList.size() > 0) {
            mclassMaterialAdapter.updateData(mVoteBeanList);
            mclassMaterialAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void finishRefresh() {
        // The refresh can finish after onDestroyView has unbound the layout, and this field is
        // null at that point.
        if (mSmartRefreshLayout != null)
            mSmartRefreshLayout.finishRefresh();
    }


}
