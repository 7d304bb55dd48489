/*
 * Shows a teacher's collected conference entries in a paged, pull-to-refresh list and lets the
 * user uncollect several of them at once. Refresh and load-more both call getData. Its shared
 * response listener appends each parsed page to resourceInfoList and keeps mcurPageIndex in step
 * with what actually loaded. In manage mode, row check changes collect in mchecklist; the delete
 * view opens a confirmation dialog, deleteCollect sends the IDs, and the result handler removes
 * those beans and announces them over EventBus. Results from the detail screen and posted
 * LiveBodBean events patch single rows in place.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ab.http.AbHttpClient;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbToastUtil;
import com.allen.library.utils.ToastUtils;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.CollectAdapter;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.common.OnItemClickListener;
import com.zenreren.remoteconference.event.MessageEvent;
import com.zenreren.remoteconference.ui.BodFragment;
import com.zenreren.remoteconference.webservice.DataFormat;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCollect extends Fragment {
    private static final String TAG = "FragmentCollect";

    //老师的ID
    private String teacherID;

    /**
     * Set to GET_DATA or COLLECT_OPTION just before each request. Each request passes its own
     * response listener, so a response is parsed by the handler of the request that sent it.
     */
    private int HTTP_MODE;

    //获取数据的相关参数
    private List<LiveBodBean> resourceInfoList = new ArrayList<>();

    @BindView(R.id.tv_collect_all_select)
    TextView cbCollectSelect;


    /**
     * Empty-state view. It is shown when a load fails or leaves no rows, or when deletions empty
     * the list, and hidden as soon as a load yields rows.
     */
    private TextView ivemptydata;
    //是否当前页面显示
    private boolean isVisibleToUser = false;
    //异步框架
    private AbHttpClient abHttpClient;
    private HashMap<String, List<LiveBodBean>> listHashMap = new HashMap<>();

    private int mtotalCount = 0;
    /**
     * Page last requested, starting at 1. Load-more raises it before sending, and a failed list
     * load or an empty page lowers it again.
     */
    private int mcurPageIndex = 1;
    private int mtotalPage = 1;
    /**
     * Rows asked for per page, sent as the second-to-last field of the getData parameter.
     */
    private int mpageCount = 10;
    private boolean isgettingData;


    /**
     * Set by load-more and cleared when an empty page arrives, which is the moment the
     * no-more-data toast is shown.
     */
    private boolean misloadmore = false;

    //收藏选中的list
    private List<LiveBodBean> mchecklist = new ArrayList<>();
    //标记管理状态
    private boolean mismanageState = false;

    //请求类型标记
    private final int GET_DATA = 0;
    /**
     * HTTP_MODE values; onFailure uses them so that only list loads roll back the page index.
     */
    private final int COLLECT_OPTION = 1;

    /**
     * Row index of the last opened item, used by onActivityResult to remove or replace that same
     * row.
     */
    private int clickPostion;

    private RecyclerView mRecyclerView;
    private CollectAdapter mAdapter;
    private RefreshLayout mRefreshLayout;


    @BindView(R.id.tv_collect_delete)
    TextView tvCollectDelete;
    private Unbinder unbinder;
    @BindView(R.id.cl_collect_manage)
    LinearLayout clCollectManage;



    /**
     * Receives check changes from the adapter and keeps mchecklist, the selection that
     * deleteCollect sends, in step with them.
     */
    private CollectAdapter.Collectable mCollectable = new CollectAdapter.Collectable() {
        @Override
        public void onItemCheck(LiveBodBean liveBodBean, boolean cheked) {
            //点击器checked状态会改变
            if (cheked) {
                mchecklist.add(liveBodBean);
            } else {
                mchecklist.remove(liveBodBean);
            }

            Log.i(TAG, "onItemCheck: " + cheked + "   mchecklist.size() " + mchecklist.size());
        }
    };


    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            Log.i(TAG, "onCheckedChanged: ");
            setAllSelectState(b);
            mAdapter.notifyDataSetChanged();
        }
    };


    /**
     * The bundle must be non-null and hold a "teacherID" string, because initView reads it from
     * the arguments.
     */
    public static Fragment getInstance(Bundle bundle) {
        Fragment froment = new FragmentCollect();
        froment.setArguments(bundle);
        return froment;
    }

    public FragmentCollect() {

    }


    /**
     * Holds only until initView runs, which overwrites teacherID from the arguments.
     */
    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;

    }

    /**
     * 跟新检入list
     *
     * @param resourceInfoList
     */
    public void updateChoiceData(List<LiveBodBean> resourceInfoList) {
        // Hands the given list to the adapter without replacing resourceInfoList, so later loads,
        // clicks and deletions still work on the fragment's own list.
        mAdapter.updateData(resourceInfoList);
        mAdapter.notifyDataSetChanged();
    }

    public List<LiveBodBean> getResourceInfoList() {
        // Returns the live list, not a copy, so a caller's changes show in this fragment's rows
        // after the next adapter update.
        return resourceInfoList;
    }

    public CollectAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 设置管理状态
     *
     * @param state
     */
    public void setManage(boolean state) {
        // Entering manage mode turns off refresh and load-more and drops the row click listener,
        // so taps cannot open the detail screen or reload the list under a selection. Leaving
        // manage mode restores both and clears every bean's check flag.
        mismanageState = state;
        if (mismanageState) {
            //进入管理状态
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setEnableRefresh(false);
            //点击监听设置null
            mAdapter.setOnItemClickListener(null);
            clCollectManage.setVisibility(View.VISIBLE);
            mAdapter.setvisiableState(1);
            mAdapter.notifyDataSetChanged();

        } else {
            mRefreshLayout.setEnableLoadMore(true);
            mRefreshLayout.setEnableRefresh(true);
            //恢复点击监听
            mAdapter.setOnItemClickListener(monItemClickListener);
            //从管理状态转换过来
            clCollectManage.setVisibility(View.GONE);
            mAdapter.setvisiableState(0);
            setAllSelectState(false);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置全选
     *
     * @param all
     */
    private void setAllSelectState(boolean all) {
        // Sets the flag on each loaded bean only; mchecklist is not touched here, and the caller
        // must notify the adapter to redraw.
        for (LiveBodBean bean : resourceInfoList) {
            bean.setBcheck(all);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The HTTP client lives as long as the fragment. EventBus registration here pairs with
        // unregister in onDestroy, so events still arrive while the view is destroyed.
        abHttpClient = new AbHttpClient(getActivity().getApplicationContext());
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmnet_mainviewpager, container, false);
        // Fills the @BindView fields and wires the delete click; onDestroyView unbinds, and those
        // fields stay null until the next view is made.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);

    }

    //监听转换activity
    private OnItemClickListener monItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(int postion) {
            // Stores the position before launching so onActivityResult can patch the same row;
            // request code 2 is the one onActivityResult checks.
            clickPostion = postion;
            Intent intent = new Intent(getActivity(), BodFragment.class);
            intent.putExtra("resource", resourceInfoList.get(postion));
            startActivityForResult(intent, 2);
        }

        @Override
        public void onLongClick(int postion) {

        }
    };

    private void initView(View view) {
        teacherID = getArguments().getString("teacherID");
        mRefreshLayout = view.findViewById(R.id.fragmet_refreshLayout);
        mRecyclerView = view.findViewById(R.id.fragmet_recyclerview);
        ivemptydata = view.findViewById(R.id.iv_frag_emptydata);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity().getApplicationContext(), DividerItemDecoration.VERTICAL);//添加分割线样式
        decoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        mRecyclerView.addItemDecoration(decoration);


        // The adapter is given resourceInfoList itself, the same list that later appends and
        // removals change.
        mAdapter = new CollectAdapter(resourceInfoList, getActivity().getApplicationContext());
        mAdapter.setCollectable(mCollectable);

        mRecyclerView.setAdapter(mAdapter);

        Log.i(TAG, "teacherid  " + teacherID + "    initView: isVisibleToUser " + isVisibleToUser + "  resourceInfoList.size() " + resourceInfoList.size());//没有数据自动刷新
        // Covers a visibility hint that arrived before the view existed, when setUserVisibleHint
        // could not refresh because mRefreshLayout was still null. Rows kept from an earlier view
        // are re-attached instead of reloaded.
        if (isVisibleToUser && resourceInfoList.size() == 0) {//首次autorefresh
            Log.i(TAG, "initView: autoRefresh " + teacherID);
            mRefreshLayout.autoRefresh();
        } else if (resourceInfoList.size() > 0) {//刷新布局recycview缓存
            mAdapter.updateData(resourceInfoList);
            mRecyclerView.setAdapter(mAdapter);
        }

        //refreshlayout操作
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarts from page 1 and empties the list first, because initGetData appends
                // whatever page arrives.
                mcurPageIndex = 1;
                resourceInfoList.clear();
                mAdapter.updateData(resourceInfoList);
                mAdapter.notifyDataSetChanged();
                getData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                misloadmore = true;
                mcurPageIndex = mcurPageIndex + 1;
                getData();

            }
        });


        //正常状态点击监听,管理状态监听为null屏蔽
        mAdapter.setOnItemClickListener(monItemClickListener);
        //设置全选监听
        cbCollectSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllSelectState(true);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 是否可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i(TAG, "setUserVisibleHint: " + isVisibleToUser + " " + teacherID + "  count " + resourceInfoList.size());
        //刷新本页数据
        this.isVisibleToUser = isVisibleToUser;
        // Auto-refreshes only when the view exists and nothing is loaded, so returning to a filled
        // page keeps its rows.
        if (this.isVisibleToUser && mRefreshLayout != null && resourceInfoList.size() == 0) {
            mRefreshLayout.autoRefresh();
        }
    }


    /**
     * 取消收藏
     */
    public void deleteCollect() {
        // Joins the checked conference IDs with commas, then drops the trailing comma: IDs 5 and 8
        // give "5,8," then "5,8", sent as "<user id>|5,8". mchecklist must be non-empty, which
        // onViewClicked checks before showing the dialog, or substring receives -1.
        HTTP_MODE = COLLECT_OPTION;
        String collectid = "";
        for (LiveBodBean bean : mchecklist) {
            collectid = collectid + bean.getConferenceID() + ",";
        }
        collectid = collectid.substring(0, collectid.length() - 1);
        String param = CurrentUser.UserID + "|" + collectid;

        AbRequestParams requestParams = new AbRequestParams();
        requestParams.put("method", "DeleteCollectionList");

        requestParams.put("Params", param);
        abHttpClient.get(ConstDefine.WebUrl + "IClassroom/WebApi/Conference.ashx?", requestParams, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.i(TAG, "onSuccess: content " + content);
                showDeleteCollectResult(content);
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Reuses the list listener's failure handler. Because HTTP_MODE is COLLECT_OPTION
                // here, that handler stops the animations and shows the toast without changing the
                // page index.
                abStringHttpResponseListener.onFailure(statusCode, content, error);
            }

            @Override
            public void onFinish() {

            }
        });

        Log.i(TAG, "collectOption: " + param);
    }

    private void showDialog(String s) {
        // Confirmation dialog: only the right button calls deleteCollect, and both buttons close
        // the dialog.
        View dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_clearcache, null);

        AbDialogUtil.showDialog(dialog_view,
                R.animator.fragment_top_enter,
                R.animator.fragment_top_exit,
                R.animator.fragment_pop_top_enter,
                R.animator.fragment_pop_top_exit);
        TextView left_btn = dialog_view.findViewById(R.id.left_btn);
        TextView right_btn = dialog_view.findViewById(R.id.right_btn);
        TextView show_text = dialog_view.findViewById(R.id.choice_one_text);
        show_text.setText(s);
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(getActivity());
            }
        });
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCollect();
                AbDialogUtil.removeDialog(getActivity());
            }
        });
    }


    /**
     * 获取数据
     */
    private void getData() {
        HTTP_MODE = GET_DATA;

        isgettingData = true;

        // Fields are joined with "|", with empty ones left blank: page 2 with 10 rows gives "<user
        // id>||<teacherID>||||2|10|1".
        String param = CurrentUser.UserID + "||" + teacherID + "||||" + mcurPageIndex + "|" + mpageCount + "|1";

        AbRequestParams requestParams = new AbRequestParams();
        requestParams.put("method", "GetMobilePageCollectionConference");

        requestParams.put("Params", param);
        // Uses the shared listener, whose onSuccess appends the page through initGetData.
        abHttpClient.get(ConstDefine.WebUrl + "IClassroom/WebApi/Conference.ashx?", requestParams, abStringHttpResponseListener);
        Log.i(TAG, "getData: param " + param);
    }

    //异步监听
    AbStringHttpResponseListener abStringHttpResponseListener = new AbStringHttpResponseListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(int statusCode, String content) {
            Log.i(TAG, "onSuccess: content " + content);
            initGetData(content);
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            Log.i(TAG, "onFailure: ");
            // A failure that arrives before initView has run has no views to update, so handling
            // stops here.
            if (mRefreshLayout == null) {
                return;
            }
            if (resourceInfoList != null && resourceInfoList.size() == 0) {
                ivemptydata.setVisibility(View.VISIBLE);
            }
            isgettingData = false;
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();

            // Only list loads roll back, and never below page 1, so the next load-more asks for
            // the failed page again.
            if (HTTP_MODE == GET_DATA && mcurPageIndex > 1) {
                mcurPageIndex = mcurPageIndex - 1;
            }

            AbDialogUtil.removeDialog(getActivity());
            AbToastUtil.showToast(getActivity().getApplicationContext(), "获取数据失败，请检查网络连接!");
        }

        @Override
        public void onFinish() {

        }
    };

    private void showDeleteCollectResult(String content) {
        try {
            JSONObject jsonObj = new JSONObject(content);
            // The response's "data" boolean decides success. Missing or non-boolean data throws
            // JSONException, which is only logged, so no toast appears.
            boolean collectflag = jsonObj.getBoolean("data");
            if (collectflag) {//成功
                ToastUtils.showToast("删除成功！");
                //从列表移除选中的收藏
                for (LiveBodBean bean : mchecklist) {
                    // remove(Object) matches by equals, so each checked bean must equal a row in
                    // the list to be removed.
                    resourceInfoList.remove(bean);
                }
                mAdapter.updateData(resourceInfoList);
                mAdapter.notifyDataSetChanged();
                // Other screens receive a copy of mchecklist holding the deleted beans.
                ArrayList<LiveBodBean> deletedList = new ArrayList<>(mchecklist);
                EventBus.getDefault().post(new MessageEvent("UPDATE_COLLECT_MAIN", deletedList));
                EventBus.getDefault().post(new MessageEvent("UPDATE_MAIN_LIST", deletedList));
                // Cleared only on success; after a failed delete the selection stays in place for
                // another try.
                mchecklist.clear();
                if (resourceInfoList.size() == 0) {
                    ivemptydata.setVisibility(View.VISIBLE);
                }

            } else {
                ToastUtils.showToast("删除失败，请检查网络连接！");
            }
            Log.i(TAG, "onSuccess: collectflag " + collectflag);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initGetData(String content) {
        // Stops both the refresh and load-more animations, whichever one started the request.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();

        //解析数据
        List<LiveBodBean> liveBodBeanList = DataFormat.getInstance().getCourseRes(content);

        if (liveBodBeanList.size() > 0) {
            resourceInfoList.addAll(liveBodBeanList);
        } else {
            // An empty page undoes the increment: if page 3 is loaded and page 4 comes back empty,
            // mcurPageIndex returns to 3 and the next load-more asks for 4 again.
            mcurPageIndex = mcurPageIndex - 1;
            if (misloadmore) {
                misloadmore = false;
                AbToastUtil.showToast(getActivity().getApplicationContext(), "没有更多数据了");
            }
        }

        mAdapter.updateData(resourceInfoList);
        mAdapter.notifyDataSetChanged();

        // Visibility follows the whole list, not just this page, so an empty load-more page keeps
        // the earlier rows and the empty view hidden.
        if (resourceInfoList != null && resourceInfoList.size() > 0) {
            ivemptydata.setVisibility(View.GONE);
        } else {
            ivemptydata.setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "onSuccess: resourceInfoList.size() " + resourceInfoList.size());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode " + requestCode + "   resultCode " + resultCode);


        // Request code 2 comes from the row click. A returned collection flag of 0 drops the row
        // at clickPostion and notifies the main list through UPDATE_MAIN_SINGLE; any other value
        // replaces that row with the returned bean.
        if (requestCode == 2 && data != null) {
            LiveBodBean resource = (LiveBodBean) data.getSerializableExtra("resource");

            int collectioflag = resource.getCollectionFlag();
            if (collectioflag == 0) {
                resourceInfoList.remove(clickPostion);
                EventBus.getDefault().post(new MessageEvent("UPDATE_MAIN_SINGLE", resource));
            } else {
                resourceInfoList.remove(clickPostion);
                resourceInfoList.add(clickPostion, resource);
            }

            mAdapter.updateData(resourceInfoList);
            mAdapter.notifyDataSetChanged();
            if (resourceInfoList.size() == 0) {
                ivemptydata.setVisibility(View.VISIBLE);
                // Posted only when the last row is gone, and it carries mchecklist itself rather
                // than a copy.
                EventBus.getDefault().post(new MessageEvent("UPDATE_COLLECT_MAIN", mchecklist));
            }


        }
    }


    @Subscribe
    public void disposeCollect(LiveBodBean liveBodBean) {

        int position = 0;
        if (resourceInfoList.size() > 0) {

            position = resourceInfoList.indexOf(liveBodBean);
            if (position != -1) {
                resourceInfoList.remove(position);
                resourceInfoList.add(position, liveBodBean);
                mAdapter.updateData(resourceInfoList);
                mAdapter.notifyDataSetChanged();
            }
        }

        Log.i(TAG, "cancleCollect: " + position);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and the delete click listener; resourceInfoList and mAdapter
        // survive for the next view.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_collect_delete)
    public void onViewClicked() {
        // Guards deleteCollect, which needs at least one checked row to build its ID list.
        if (mchecklist.size() > 0) {
            showDialog("确定要取消收藏吗？");
        } else {
            ToastUtils.showToast("您还没有选择课程哦！");
        }

    }
}
