/*
 * Lists LiveBodBean items for the current user, fetched page by page from a web API, with an
 * optional date filter. Pull-to-refresh resets to page 1 and clears the list, and load-more moves
 * to the next page; both call getData. getData builds a pipe-separated parameter string from the
 * user id, date bounds and paging values, then sends an HTTP GET whose listener appends the parsed
 * items and updates the adapter. The date filter comes either from the inline SelectTimeView or
 * from the DateFilterFragment result. Both paths update the title label, strip dashes from the
 * dates and trigger a refresh, and tapping a row opens BodFragment for that item.
 */
package com.zenreren.remoteconference.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.allen.library.utils.ToastUtils;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.ClassBodAdapter;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.common.OnItemClickListener;
import com.zenreren.remoteconference.ui.fragment.BaseFragment;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.util.TransUtils;
import com.zenreren.remoteconference.view.SelectTimeView;
import com.zenreren.remoteconference.webservice.DataFormat;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseFragment extends BaseFragment {

    private static final String TAG = "TeacherVideoActivity";
    /**
     * Request code for the DateFilterFragment opened from the date-filter icon; onFragmentResult
     * reacts only to this code.
     */
    private static final int FILTER_DATE_RETURN = 0x03;


    @BindView(R.id.teacher_res_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.teacher_res_refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.iv_teachervideo_emptydata)
    TextView ivTeachervideoEmptydata;
    @BindView(R.id.tv_main_date)
    TextView tvMainDate;
    @BindView(R.id.select_time_view)
    SelectTimeView selectTimeView;

    private Unbinder unbinder;
    /**
     * Shared with ClassBodAdapter: refresh clears it and each successful response appends to it.
     * It is set to null in onDestroyView so that late responses are ignored.
     */
    private List<LiveBodBean> resourceInfoList = new ArrayList<>();
    private int clickPostion;
    private ClassBodAdapter madapter;
    /**
     * The 1-based page number sent to the server. Load-more increments it before the request, and
     * an empty or failed page moves it back.
     */
    private int mcurPageIndex = 1;
    /**
     * Page size sent with each request.
     */
    private int mpageCount = 10;
    /**
     * Set by load-more and cleared only when a page comes back empty, where it decides whether the
     * no-more-data toast appears.
     */
    private boolean misloadmore=false;
    private String mstartTime="";
    private String mendTime="";
    /**
     * Empty start and end mean no bound. A non-empty month makes getData replace both with the
     * values from TransUtils.monthFirstAndLastDay.
     */
    private String mmonthTime="";

    private AbHttpClient abHttpClient;
    @BindView(R.id.iv_teachervideo_return)
    ImageView ivTeachervideoReturn;

    public static TeacherCourseFragment newInstance() {
        return new TeacherCourseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_teacher_video, container, false);
        // Binding must come before init, which uses the bound RecyclerView, refresh layout and
        // SelectTimeView.
        unbinder = ButterKnife.bind(this, view);
        abHttpClient = new AbHttpClient(getContext().getApplicationContext());
        init();
        // The result comes back through onFragmentResult with FILTER_DATE_RETURN.
        view.findViewById(R.id.iv_date_filter).setOnClickListener(v -> startForResult(DateFilterFragment.newInstance(), FILTER_DATE_RETURN));
        return view;
    }

    private void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //设置Item分割线
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        //刷新相关
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts at page 1 and empties the list first, so the response replaces
                // the shown rows instead of adding to them.
                mcurPageIndex = 1;
                resourceInfoList.clear();
                madapter.notifyDataSetChanged();
                getData();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page index moves forward before the request, and onSuccess or onFailure
                // moves it back when nothing arrives.
                misloadmore=true;
                mcurPageIndex++;
                getData();
            }
        });
        //设置适配器
        madapter = new ClassBodAdapter(resourceInfoList, getContext());
        madapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                clickPostion = position;
                // Remembers the tapped row and opens its BodFragment with request code 2.
                startForResult(BodFragment.newInstance(resourceInfoList.get(position)), 2);

            }

            @Override
            public void onLongClick(int position) {
            }
        });

        // Must come after the adapter is created, because the refresh listener calls
        // madapter.notifyDataSetChanged(). This call starts the first load.
        mRefreshLayout.autoRefresh();

        //获取 选中时间的日期
        selectTimeView.setOnSelectTimeListener(new SelectTimeView.OnSelectTimeListener() {
            @Override
            public void onSelectTime(String startTime, String endTime, String month) {
                mstartTime =ToolUtil.decoZero(startTime);
                mendTime = ToolUtil.decoZero(endTime);
                mmonthTime = month;

                // Label rules: a month shows the month. Otherwise a single day (start equal to
                // end) shows that date, a range shows the range caption, and no bounds at all show
                // the all-time caption.
                if(!mmonthTime.equals("")){
                    tvMainDate.setText(mmonthTime);
                }else if(mmonthTime.equals("")&&(!mstartTime.equals("")||!mendTime.equals(""))){
                    if(mstartTime.equals(mendTime)){
                        tvMainDate.setText(mstartTime);
                    }else{
                        tvMainDate.setText("时间段选择");
                    }
                }else if((mmonthTime.equals("")&&mstartTime.equals("")&&mendTime.equals(""))){
                    tvMainDate.setText("全部时间");
                }
                // Dashes are removed only after the label is set, so the label keeps them and the
                // request does not; for example "ab-cd" becomes "abcd".
                if(!mstartTime.equals("")){
                    mstartTime = mstartTime.replaceAll("-", "");
                }
                if(!mendTime.equals("")){
                    mendTime = mendTime.replaceAll("-", "");
                }
                // Fires onRefresh, which resets to page 1, clears the list and calls getData with
                // the new filter.
                mRefreshLayout.autoRefresh();

                hideTimeSelectView();
                Log.i("TeacherVideoActivity", "onActivityResult: mstartTime "+mstartTime+" mendTime "+ mendTime+"  mmonthTime "+ mmonthTime);
            }
        });
    }

    private void getData() {
        if (!mmonthTime.equals("")) {   // 按月选择：该月第一天至最后一天
            String[] days = TransUtils.monthFirstAndLastDay(mmonthTime);
            // These overwrite the fields, so after a month filter they hold the month's bounds
            // until a new filter is chosen.
            mstartTime = days[0];
            mendTime = days[1];
        }
        // Values are joined in a fixed positional order with some slots left empty. For user id 7,
        // no dates and page 1, the result is 7||7||||1|10|0.
        String paramsValue = CurrentUser.UserID + "||"
                + CurrentUser.UserID + "|"
                + mstartTime + "|"
                + mendTime + "||"
                + mcurPageIndex + "|"
                + mpageCount
                + "|0";

        AbRequestParams params = new AbRequestParams();
        params.put("method", "GetMobilePageCollectionConference");
        params.put("Params", paramsValue);

        // Asynchronous; the result arrives in abStringHttpResponseListener.
        abHttpClient.get(ConstDefine.WebUrl + "IClassroom/WebApi/Conference.ashx?", params, abStringHttpResponseListener);
    }

    AbStringHttpResponseListener abStringHttpResponseListener = new AbStringHttpResponseListener() {
        @Override
        public void onSuccess(int statusCode, String content) {
            Log.i(TAG, "onSuccess: content " + content);
            // onDestroyView nulls the list and unbind nulls mRefreshLayout, so a response that
            // arrives after the view is gone returns here without touching any view.
            if (resourceInfoList == null || mRefreshLayout == null) {
                return;
            }
            // Both spinners are stopped, whichever of refresh or load-more started the request.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();

            List<LiveBodBean> Items = DataFormat.getInstance().getCourseRes(content);
            if (Items.size() > 0) {
                resourceInfoList.addAll(Items);
            } else {
                // An empty page moves the index back, so the next load-more asks for the same page
                // again. After an empty first page the index drops to 0, and load-more then asks
                // for page 1.
                mcurPageIndex--;
                if(misloadmore) {
                    misloadmore = false;
                    ToastUtils.showToast("没有更多数据了");
                }
            }
            // The adapter is attached once, on the first successful response.
            madapter.updateData(resourceInfoList);
            if (mRecyclerView.getAdapter() != madapter) {
                mRecyclerView.setAdapter(madapter);
            } else {
                madapter.notifyDataSetChanged();
            }

            // The empty-data text shows only when the accumulated list has no rows.
            if ((resourceInfoList != null) && (resourceInfoList.size() == 0)) {
                ivTeachervideoEmptydata.setVisibility(View.VISIBLE);
            } else if ((resourceInfoList != null) && (resourceInfoList.size() > 0)) {
                ivTeachervideoEmptydata.setVisibility(View.GONE);
            }
        }


        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            Log.i(TAG, "onFailure: ");
            if (resourceInfoList == null || mRefreshLayout == null) {
                return;
            }
            // On failure the empty-data text is shown and the page step made by load-more is
            // undone. Here the index is not lowered below 1, so a failed first page retries page
            // 1.
            ivTeachervideoEmptydata.setVisibility(View.VISIBLE);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            if (mcurPageIndex > 1) {
                mcurPageIndex--;
            }
            ToastUtils.showToast("获取数据失败，请检查网络连接!");
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A null bundle is ignored. Otherwise this repeats the SelectTimeView handling with the
        // "starttime", "endtime" and "month" values from DateFilterFragment, but leaves the inline
        // picker as it is.
        if (requestCode == FILTER_DATE_RETURN && data != null) {
            mstartTime =ToolUtil.decoZero(data.getString("starttime"));
            mendTime = ToolUtil.decoZero(data.getString("endtime"));
            mmonthTime = data.getString("month");

            if(!mmonthTime.equals("")){
                tvMainDate.setText(mmonthTime);
            }else if(mmonthTime.equals("")&&(!mstartTime.equals("")||!mendTime.equals(""))){
                if(mstartTime.equals(mendTime)){
                    tvMainDate.setText(mstartTime);
                }else{
                    tvMainDate.setText("时间段选择");
                }
            }else if((mmonthTime.equals("")&&mstartTime.equals("")&&mendTime.equals(""))){
                tvMainDate.setText("全部时间");
            }
            if(!mstartTime.equals("")){
                mstartTime =mstartTime.replaceAll("-", "");
            }
            if(!mendTime.equals("")){
                mendTime = mendTime.replaceAll("-", "");
            }
            mRefreshLayout.autoRefresh();
            Log.i(TAG, "onActivityResult: mstartTime "+mstartTime+" mendTime "+ mendTime+"  mmonthTime "+ mmonthTime);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before unbind, which nulls mRefreshLayout.
        mRefreshLayout.finishRefresh();

        abHttpClient = null;

        // A null list makes any callback that arrives later return early.
        resourceInfoList = null;
        abStringHttpResponseListener = null;
        unbinder.unbind();
        super.onDestroyView();
    }

    @OnClick({R.id.iv_teachervideo_return, R.id.tv_main_date})
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.iv_teachervideo_return) {
            pop();
        } else if (i == R.id.tv_main_date) {
            // mShowTimeView records whether the picker is open. A tap either closes it, or
            // initialises and opens it, and restyles the label and its arrow to match.
            if (mShowTimeView){
                tvMainDate.setTextColor(getResources().getColor(R.color.text_filter_title_gray));
                Drawable downIcon = getResources().getDrawable(R.drawable.drop_down_unselected_icon);
                tvMainDate.setCompoundDrawablesWithIntrinsicBounds(null, null, downIcon, null);

                selectTimeView.hide();
            } else {
                tvMainDate.setTextColor(getResources().getColor(R.color.base_color));
                Drawable downIcon = getResources().getDrawable(R.drawable.drop_down_selected_icon);
                tvMainDate.setCompoundDrawablesWithIntrinsicBounds(null, null, downIcon, null);

                selectTimeView.initDayPicker(getActivity());
                selectTimeView.show();
            }
            mShowTimeView = !mShowTimeView;
        }
    }

    /**
     * False means the picker is closed. hideTimeSelectView resets it so that the next label tap
     * opens the picker again.
     */
    private boolean mShowTimeView = false;
    private void hideTimeSelectView() {
        tvMainDate.setTextColor(getResources().getColor(R.color.text_filter_title_gray));
        Drawable downIcon = getResources().getDrawable(R.drawable.drop_down_unselected_icon);
        tvMainDate.setCompoundDrawablesWithIntrinsicBounds(null, null, downIcon, null);
        selectTimeView.hide();
        mShowTimeView = false;
    }
}
