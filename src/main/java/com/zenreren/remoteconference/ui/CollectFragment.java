/*
 * Displays the current user's collected conferences as a paged list that can be filtered by
 * teacher and date, and lets the user select items and remove them from the collection. After the
 * views are bound, init wires the adapters and listeners and calls getAllTeacher. Its success
 * fills the teacher filter and triggers autoRefresh, which reaches getData. The reply is handled
 * by abStringHttpResponseListener, which appends rows through initGetData. The Edit button toggles
 * a manage mode in which checked rows collect in mchecklist. Deleting goes through a confirm
 * dialog, deleteCollect and showDeleteCollectResult, whose UPDATE_COLLECT_MAIN event is handled by
 * this fragment's own subscriber.
 */
package com.zenreren.remoteconference.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ab.http.AbHttpClient;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbDialogUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.DataObserver;
import com.allen.library.utils.ToastUtils;
import com.google.android.material.tabs.TabLayout;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.CollectAdapter;
import com.zenreren.remoteconference.adapter.MyCollectPagerAdapter;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.bean.TeacherBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.common.OnItemClickListener;
import com.zenreren.remoteconference.event.MessageEvent;
import com.zenreren.remoteconference.ui.fragment.BaseFragment;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.util.TransUtils;
import com.zenreren.remoteconference.view.DropDownMenu;
import com.zenreren.remoteconference.view.SelectTimeView;
import com.zenreren.remoteconference.view.filter.Dic;
import com.zenreren.remoteconference.view.filter.Madapter;
import com.zenreren.remoteconference.view.filter.SearchAdapter;
import com.zenreren.remoteconference.webservice.DataFormat;
import com.zenreren.themetalk.utils.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectFragment extends BaseFragment{
    private static final String TAG = "CollectActivity";
    @BindView(R.id.iv_mycollectreturn)
    ImageView ivMycollectreturn;
    @BindView(R.id.tv_collect_edit)
    TextView tvCollectEdit;
    @BindView(R.id.tab_afterclassbod)
    TabLayout tabAfterclassbod;
    @BindView(R.id.tv_main_teacher)
    TextView tvMainTeacher;
    @BindView(R.id.mycollect_refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.mycollect_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.iv_frag_emptydata)
    TextView ivemptydata;//暂无数据显示
    @BindView(R.id.tv_collect_all_select)
    TextView cbCollectSelect;
    @BindView(R.id.tv_collect_delete)
    TextView tvCollectDelete;
    @BindView(R.id.cl_collect_manage)
    LinearLayout clCollectManage;
    @BindView(R.id.tv_main_date)
    TextView tvMainDate;
    @BindView(R.id.select_time_view)
    SelectTimeView selectTimeView;
    @BindView(R.id.afterclassbod_viewpager)
    ViewPager afterclassbodViewpager;

    private CollectAdapter mAdapter;
    /**
     * Rows shown by the list; it is handed to CollectAdapter, cleared on refresh, appended to on
     * load-more and shrunk by deletes.
     */
    private List<LiveBodBean> resourceInfoList=new ArrayList<>();
    private MyCollectPagerAdapter mpagerAdapter;
    /**
     * 0 for normal browsing, 1 while manage (edit) mode is active; tv_collect_edit flips it and
     * the delete-success event resets it to 0.
     */
    private int mvisiableState=0;
    /**
     * Rows checked in manage mode. It is replaced by a new list on entering edit mode and by a
     * full copy on select-all, and deleteCollect builds its ID list from it.
     */
    private List<LiveBodBean> mchecklist=new ArrayList<>();
    private Unbinder unbinder;
    private boolean isdisposeCheck=true;

    public static CollectFragment newInstance() {
        return new CollectFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_collect, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        abHttpClient=new AbHttpClient(getContext());
        // Registration lets deleteCollectCallBcak receive MessageEvents; it is paired with the
        // unregister in onDestroyView.
        EventBus.getDefault().register(this);
        // init needs the bound views. abHttpClient must already exist because the refresh chain
        // started by getAllTeacher ends in getData, which uses it.
        init();
        // The date filter page reports back under FILTER_DATE_RETURN, which onFragmentResult
        // handles.
        rootView.findViewById(R.id.iv_date_filter).setOnClickListener(v -> startForResult(DateFilterFragment.newInstance(), FILTER_DATE_RETURN));
        return rootView;
    }

    /**
     * Returns the field itself rather than a copy.
     */
    public List<LiveBodBean> getResourceInfoList() {
        return resourceInfoList;
    }

    /**
     * Reacts only to events named UPDATE_COLLECT_MAIN, which showDeleteCollectResult posts after a
     * successful delete. It leaves manage mode by resetting the state flag, re-enabling the filter
     * headers, restoring the Edit label and hiding the manage bar.
     */
    @Subscribe
    public void deleteCollectCallBcak(MessageEvent event){
        Log.i(TAG, "deleteCollectCallBcak: ");
        if (event.name.equals("UPDATE_COLLECT_MAIN")){
            mvisiableState=0;
            setTableLayoutEnable(true);
            tvCollectEdit.setText("编辑");
            setManage(false);

            // When the delete emptied the list, drops the filtered teacher's entry (or the one at
            // mpageSelected when no teacher filter is active) and resets the selection to the
            // first page. The edit button is hidden once no teachers remain.
            if (resourceInfoList==null||resourceInfoList.size()==0){
                // Starts from mpageSelected; the loop replaces it with the index of the teacher
                // whose ID equals teacherID, and if several match, the last one wins.
                int removeIndex=mpageSelected;
                for (int i=0;i<mListTeachers.size();i++){
                    if (!teacherID.equals("")&&teacherID.equals(mListTeachers.get(i).getID())){
                        removeIndex=i;
                    }
                }
                // Bounds check: with an empty teacher list, removeIndex 0 is not below size 0, so
                // nothing is removed instead of throwing.
                if (removeIndex<mListTeachers.size()){
                    mListTeachers.remove(removeIndex);
                }
                mpagerAdapter.notifyDataSetChanged();
                mpageSelected=0;
                afterclassbodViewpager.removeAllViews();
                afterclassbodViewpager.removeAllViewsInLayout();
                if (mListTeachers.size()==0){
                    tvCollectEdit.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * After unbind the bound view fields become null. This is why the network callbacks return
     * early when mRefreshLayout is null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * Teacher list from the server. The same instance is given to MyCollectPagerAdapter and to the
     * drop-down menu, so it is cleared and refilled in place rather than reassigned. The cast at
     * adapter creation depends on it being an ArrayList.
     */
    private List<TeacherBean> mListTeachers  = new ArrayList<>();

    /**
     * Requests teachers with the pipe-separated parameter "UserID|1". On success it replaces
     * mListTeachers, rebuilds the teacher filter entries and then calls autoRefresh, so the first
     * collection fetch waits for the teacher list. On error it only stops the refresh indicators
     * and shows a toast.
     */
    private void getAllTeacher() {
        String Params= CurrentUser.UserID+"|"+1;
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getMobileTeacherInfo(Params)
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<TeacherBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.e(errorMsg);
                        // The response can arrive after onDestroyView has unbound the views.
                        if (mRefreshLayout==null){
                            return;
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadMore();
                        ToastUtils.showToast("获取数据失败，请检查网络连接~");
                    }

                    @Override
                    protected void onSuccess(List<TeacherBean> teacherBeans) {
                        if (mRefreshLayout==null){
                            return;
                        }
                        mListTeachers.clear();
                        if (teacherBeans!=null){
                            mListTeachers.addAll(teacherBeans);
                        }
                        initTeacher();
                        mRefreshLayout.autoRefresh();
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }

    /**筛选**/
    private DropDownMenu dropDownMenu;
    /**
     * Both views are inflated once in initDropDownMenu and reused on every showSelectList call for
     * the teacher popup.
     */
    private View listItem;
    private View listView;
    private SearchAdapter teacherAdapter;

    /**
     * Builds the filter entries with "000" for "all teachers" and then "00" plus a running
     * counter. Three teachers give 001, 002 and 003, but the tenth gives 0010 because the format
     * does not pad to a fixed width. A new SearchAdapter is created each call, but items and the
     * header label are set only when at least one teacher exists.
     */
    private void initTeacher() {
        List<Dic> list = new ArrayList<>();
        teacherAdapter =new SearchAdapter(getContext());
        list.add(new Dic("000","全部教师"));

        if (mListTeachers != null && !mListTeachers.isEmpty()) {
            int i = 1;
            for (TeacherBean info : mListTeachers) {
                String id = String.format("00%d",i);
                String name = ToolUtil.decodeJson(info.getName());
                list.add(new Dic(id, name));
                i++;
            }

            teacherAdapter.setItems(list);
            tvMainTeacher.setText("全部教师");
        }
    }

    /**
     * The search callback stores the chosen key in mteacher and refreshes. getData later resolves
     * mteacher to an ID by comparing it with decoded teacher names, so a key that matches no name
     * yields an empty teacherID, meaning no teacher filter. popudismiss resets mfilterIndex so the
     * next tap on the teacher header reopens the popup instead of closing it.
     */
    private void initDropDownMenu() {
        dropDownMenu = DropDownMenu.getInstance(getContext(), new DropDownMenu.OnListCkickListence() {

            @Override
            public void search(String key, String value) {
                System.out.println("======"+key+"========="+value);
                mteacher=key;
                misswitchSubject=false;
                mRefreshLayout.autoRefresh();
            }

            @Override
            public void changeSelectPanel(Madapter madapter, View selectlist) {
                Log.i(TAG, "changeSelectPanel: ");
            }

            @Override
            public void popudismiss() {
                mfilterIndex=-1;
            }
        });
        dropDownMenu.setIndexColor(R.color.drop_down_open_type);
        dropDownMenu.setShowShadow(true);

        dropDownMenu.setShowName("name");
        dropDownMenu.setSelectName("name");

        listItem =  getLayoutInflater().inflate(R.layout.item_listview, null,false);
        listView = getLayoutInflater().inflate(R.layout.pup_selectlist, null,false);
    }

    /**
     * Used only as the fallback index when deleteCollectCallBcak removes a teacher entry with no
     * teacher filter active; reset to 0 afterwards.
     */
    private int mpageSelected=0;
    /**
     * Matches no teacher name by default, so the first fetch runs without a teacher filter.
     */
    private String mteacher="全部教师";
    private boolean misswitchSubject=false;


    private void init() {

        initDropDownMenu();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration
                (getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mAdapter = new CollectAdapter(resourceInfoList, getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setCollectable(mCollectable);
        // Created over the shared teacher list; deleteCollectCallBcak notifies it after removing a
        // teacher entry.
        mpagerAdapter = new MyCollectPagerAdapter(getChildFragmentManager(), (ArrayList<TeacherBean>) mListTeachers);

        // Select-all marks every row checked and replaces mchecklist with a copy of the whole
        // list, so a following delete sends every loaded conference ID.
        cbCollectSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllSelectState(true);
                mchecklist = new ArrayList<>(resourceInfoList);
                mAdapter.notifyDataSetChanged();
            }
        });

        // A refresh restarts paging: page index 1, list emptied and adapter notified before the
        // new request so stale rows are not shown.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                misloadmore=false;
                mcurPageIndex=1;
                resourceInfoList.clear();
                mAdapter.notifyDataSetChanged();
                getData();
            }
        });

        // Load-more advances the page first. initGetData (empty page) or onFailure (error) step it
        // back, so a retry asks for the same page again.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                misloadmore=true;
                mcurPageIndex++;
                getData();
            }
        });
        mAdapter.setOnItemClickListener(monItemClickListener);

        //**获取所有老师**//
        getAllTeacher();

        // Same handling as the FILTER_DATE_RETURN result. Dates are zero-padded by decoZero, the
        // header label is chosen, dashes are stripped for the request, and the list is refreshed
        // and the picker closed. Label choice: a month wins. Otherwise an equal start and end show
        // that single day, differing bounds show "时间段选择", and no values at all show "全部时间".
        // Example: start "Y-3-5" becomes "Y-03-05" for the label and "Y0305" in the request.
        selectTimeView.setOnSelectTimeListener(new SelectTimeView.OnSelectTimeListener() {
            @Override
            public void onSelectTime(String startTime, String endTime, String monthTime) {
                mstartTime= decoZero(startTime);
                mendTime= decoZero(endTime);
                mmonthTime=monthTime;
                if (!mmonthTime.equals("")){
                    tvMainDate.setText(mmonthTime);
                }else if (mmonthTime.equals("")&&(!mstartTime.equals("")||!mendTime.equals(""))){
                    if (mstartTime.equals(mendTime)){
                        tvMainDate.setText(mstartTime);
                    }else {
                        tvMainDate.setText("时间段选择");
                    }

                }else if (mmonthTime.equals("")&&mstartTime.equals("")&&mendTime.equals("")){
                    tvMainDate.setText("全部时间");
                }

                if (!mstartTime.equals("")){
                    mstartTime=mstartTime.replaceAll("-","");
                }

                if (!mendTime.equals("")){
                    mendTime=mendTime.replaceAll("-","");
                }
                // autoRefresh runs onRefresh, so getData picks up the new bounds from page 1.
                mRefreshLayout.autoRefresh();
                hideTimeSelectView();
                Log.i(TAG, "onActivityResult: mstartTime "+mstartTime+" mendTime "+mendTime+"  mmonthTime "+mmonthTime);
            }
        });
    }


    private String mchoiceTime;
    /**
     * True while selectTimeView is shown; the date header toggles it and hideTimeSelectView forces
     * it false.
     */
    private boolean mShowTimeView = false;

    private AbHttpClient abHttpClient;
    /**
     * Teacher ID resolved by the latest getData; an empty string means no teacher filter.
     * deleteCollectCallBcak uses it to find the teacher entry to drop.
     */
    private String teacherID="";
    /**
     * Start and end bounds without dashes once a selection is applied; an empty string leaves that
     * bound open.
     */
    private String mstartTime="";
    private String mendTime="";
    private String mmonthTime="";

    /**
     * Request code for DateFilterFragment. Request code 2, used for the detail page, is written as
     * a literal.
     */
    private static final int FILTER_DATE_RETURN=3;
    /**
     * 1-based page number sent to the server, with mpageCount rows per page.
     */
    private int mcurPageIndex=1;
    private int mpageCount=10;
    /**
     * Row index of the last opened detail page, read back when request code 2 returns.
     */
    private int clickPostion;
    /**
     * HTTP_MODE tells the shared failure handler whether the failed call was a list fetch or a
     * delete, because only list fetches roll the page index back.
     */
    private final int GET_DATA=0;
    private final int COLLECT_OPTION=1;
    private int HTTP_MODE;
    private boolean misloadmore;

    private void getData(){
        if (!mmonthTime.equals("")) {   // 按月选择：该月第一天至最后一天
            String[] days = TransUtils.monthFirstAndLastDay(mmonthTime);
            mstartTime = days[0];
            mendTime = days[1];
        }
        // When a month is chosen, its first and last day overwrite mstartTime and mendTime, so
        // those fields hold the month bounds afterwards.
        HTTP_MODE=GET_DATA;
        isgettingData=true;
        teacherID=getTeacherId(mteacher);
        // Pipe-separated layout: user, empty, teacher ID, start, end, empty, page, page size and a
        // trailing 1. For example, page 2 with no filters gives "U||||||2|10|1" for user U.
        String Params= CurrentUser.UserID+"||"+teacherID+"|"+mstartTime+"|"+mendTime
                +"||"+mcurPageIndex+"|"+mpageCount+"|1";
        AbRequestParams params = new AbRequestParams();
        params.put("method", "GetMobilePageCollectionConference");
        params.put("Params", Params);
        // The reply is handled by the shared abStringHttpResponseListener.
        abHttpClient.get(ConstDefine.WebUrl+"IClassroom/WebApi/Conference.ashx?", params, abStringHttpResponseListener);
        Log.i(TAG, "getData: param "+Params);
    }

    /**
     * Expects JSON with a boolean "data". On true it removes each checked row from the list by
     * equality, refreshes the adapter, and posts UPDATE_COLLECT_MAIN, which this fragment's own
     * subscriber uses to leave manage mode, and UPDATE_MAIN_LIST. A reply without that field
     * throws JSONException, which is only printed, so no toast appears.
     */
    private void showDeleteCollectResult(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            boolean collectflag=jsonObject.getBoolean("data");
            if (collectflag){
                ToastUtils.showToast("删除成功！");
                for (LiveBodBean liveBodBean:mchecklist){
                    resourceInfoList.remove(liveBodBean);
                }
                mAdapter.updateData(resourceInfoList);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(new MessageEvent("UPDATE_COLLECT_MAIN",mchecklist));
                EventBus.getDefault().post(new MessageEvent("UPDATE_MAIN_LIST",mchecklist));
                if (resourceInfoList.size()==0){
                    ivemptydata.setVisibility(View.VISIBLE);
                }
            }else {
                ToastUtils.showToast("删除失败，请检查网络连接！");
            }
            Log.i(TAG, "onSuccess: collectflag "+collectflag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty page is appended. An empty page steps mcurPageIndex back: on load-more it only
     * toasts that nothing is left, and on a refresh it clears the list. Example: load-more for
     * page 3 returns nothing, so the index goes back to 2 and the next load-more asks for page 3
     * again. The empty-data view is then shown or hidden from the final list size.
     */
    private void initGetData(String content) {
        List<LiveBodBean> datalist= DataFormat.getInstance().getCourseRes(content);
        if (datalist.size()>0){
            resourceInfoList.addAll(datalist);
        }else {
            mcurPageIndex--;
            if (misloadmore){
                misloadmore=false;
                ToastUtils.showToast("没有更多数据了");
            }else {
                if (resourceInfoList!=null){
                    resourceInfoList.clear();
                }
            }
        }
        mAdapter.updateData(resourceInfoList);
        mAdapter.notifyDataSetChanged();
        if (resourceInfoList!=null&&resourceInfoList.size()>0){
            ivemptydata.setVisibility(View.GONE);
        }else {
            ivemptydata.setVisibility(View.VISIBLE);
        }
        Log.i(TAG, "onSuccess: resourceInfoList.size() "+resourceInfoList.size());
    }

    /**
     * Shared by getData and by the delete request's failure path; HTTP_MODE tells the two apart in
     * onFailure.
     */
    AbStringHttpResponseListener abStringHttpResponseListener =new AbStringHttpResponseListener() {
        // 获取数据成功会调用这里
        @Override
        public void onSuccess(int statusCode, String content) {
            Log.i(TAG, "onSuccess: content "+content);
            if (mRefreshLayout==null){
                return;
            }
            // Both indicators are finished because the same callback serves pull-to-refresh and
            // load-more.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            initGetData(content);
        }

        // 开始执行前
        @Override
        public void onStart() {

        }

        // 失败，调用
        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            Log.i(TAG, "onFailure: ");
            if (mRefreshLayout==null){
                return;
            }
            if (resourceInfoList!=null&&resourceInfoList.size()==0){
                ivemptydata.setVisibility(View.VISIBLE);
            }
            isgettingData=false;
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            // Undoes the load-more increment for list fetches only. Example: a failed request for
            // page 4 sets the index back to 3, while a failed page-1 refresh stays at 1.
            if (HTTP_MODE==GET_DATA&&mcurPageIndex>1){
                mcurPageIndex--;
            }
            // Closes any dialog still shown through AbDialogUtil before the error toast.
            AbDialogUtil.removeDialog(getContext());
            ToastUtils.showToast("获取数据失败，请检查网络连接!");
        }

        @Override
        public void onFinish() {

        }
    };

    private boolean isgettingData;
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.i(TAG, "onCheckedChanged: ");
            setAllSelectState(isChecked);
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * The adapter reports each checkbox change here; an unchecked row is removed from mchecklist
     * by equality.
     */
    private CollectAdapter.Collectable mCollectable= new CollectAdapter.Collectable() {
        @Override
        public void onItemCheck(LiveBodBean liveBodBean, boolean isChecked) {
            if (isChecked){
                mchecklist.add(liveBodBean);
            }else {
                mchecklist.remove(liveBodBean);
            }
            Log.i(TAG, "onItemCheck: "+isChecked+"   mchecklist.size() "+mchecklist.size());
        }
    };

    private boolean mismanageState=false;

    /**
     * Joins the checked conference IDs with commas and drops the trailing comma, so IDs 7 and 9
     * become "7,9," and then "7,9", sent as "UserID|7,9". The delete button opens the confirm
     * dialog only when mchecklist is non-empty, so the string has at least one ID before trimming.
     */
    public void deleteCollect() {
        HTTP_MODE=COLLECT_OPTION;
        String conferids="";
        for (LiveBodBean bodBean:mchecklist){
            conferids+=bodBean.getConferenceID()+",";
        }
        conferids=conferids.substring(0,conferids.length()-1);

        String Params= CurrentUser.UserID+"|"+conferids;
        AbRequestParams params = new AbRequestParams();
        params.put("method", "DeleteCollectionList");
        params.put("Params", Params);
        abHttpClient.get(ConstDefine.WebUrl+"IClassroom/WebApi/Conference.ashx?", params, new AbStringHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, String content) {
                Log.i(TAG, "onSuccess: content "+content);
                if (mRefreshLayout==null){
                    return;
                }
                showDeleteCollectResult(content);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                // Reuses the list failure handling. HTTP_MODE is COLLECT_OPTION here, so the page
                // index is left alone.
                abStringHttpResponseListener.onFailure(statusCode, content, error);
            }

            @Override
            public void onFinish() {
            }
        });

        Log.i(TAG, "collectOption: "+Params);
    }


    /**
     * Sets only the per-row flag; callers must update mchecklist and notify the adapter
     * themselves.
     */
    private void setAllSelectState(boolean isChecked){
        for (LiveBodBean liveBodBean:resourceInfoList){
            liveBodBean.setBcheck(isChecked);
        }
    }

    /**
     * Request code 2 comes from the row detail page. If the returned collection flag differs from
     * the stored row at clickPostion, the row is dropped and the returned bean is posted on
     * EventBus. FILTER_DATE_RETURN applies dates the same way as the SelectTimeView listener in
     * init, except that the picker is not hidden.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode==2){
            if (data!=null){
                LiveBodBean liveBodBean= (LiveBodBean) data.getSerializable("resource");
                if (liveBodBean.getCollectionFlag()!=resourceInfoList.get(clickPostion).getCollectionFlag()){
                    resourceInfoList.remove(clickPostion);
                    mAdapter.updateData(resourceInfoList);
                    mAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(liveBodBean);
                }
            }
            Log.i(TAG, "onActivityResult: collectflag ");
        }else if (requestCode==FILTER_DATE_RETURN){
            if (data!=null){
                mstartTime= decoZero(data.getString("starttime"));
                mendTime= decoZero(data.getString("endtime"));
                mmonthTime=data.getString("month");
                if (!mmonthTime.equals("")){
                    tvMainDate.setText(mmonthTime);
                }else if (mmonthTime.equals("")&&(!mstartTime.equals("")||!mendTime.equals(""))){
                    if (mstartTime.equals(mendTime)){
                        tvMainDate.setText(mstartTime);
                    }else {
                        tvMainDate.setText("时间段选择");
                    }

                }else if (mmonthTime.equals("")&&mstartTime.equals("")&&mendTime.equals("")){
                    tvMainDate.setText("全部时间");
                }

                if (!mstartTime.equals("")){
                    mstartTime=mstartTime.replaceAll("-","");
                }

                if (!mendTime.equals("")){
                    mendTime=mendTime.replaceAll("-","");
                }
                mRefreshLayout.autoRefresh();
                Log.i(TAG, "onActivityResult: mstartTime "+mstartTime+" mendTime "+mendTime+"  mmonthTime "+mmonthTime);
            }
        }
    }

    /**
     * Linear search by decoded name; the first match wins. Returns an empty string when nothing
     * matches, as with the default "全部教师", which the request treats as no teacher filter.
     */
    private String getTeacherId(String teacherName){
        if (mListTeachers==null){
            return "";
        }
        for (TeacherBean teacher:mListTeachers){
            if (ToolUtil.decodeJson(teacher.getName()).equals(teacherName)){
                return teacher.getID();
            }
        }
        return "";
    }

    @OnClick({R.id.iv_mycollectreturn, R.id.tv_collect_edit, R.id.tv_collect_delete,R.id.tv_main_date,R.id.tv_main_teacher})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_mycollectreturn:
                pop();
                break;
            case R.id.tv_collect_delete:
                // Guards deleteCollect, whose ID trimming needs at least one checked row.
                if (mchecklist.size()>0){
                    showDialog("确定要取消收藏吗？");
                }else {
                    ToastUtils.showToast("您还没有选择会议哦！");
                }
                break;
            // Both filter panels are closed first. Entering edit mode starts with a fresh, empty
            // mchecklist, clears every row's check and disables the filter headers so the list
            // cannot be refiltered mid-selection.
            case R.id.tv_collect_edit:
                hideTimeSelectView();
                hideTeacherSelectView();
                if (mvisiableState==0){
                    mvisiableState=1;
                    mchecklist=new ArrayList<>();
                    setAllSelectState(false);
                    setTableLayoutEnable(false);
                    setManage(true);
                    tvCollectEdit.setText("取消");
                }else {
                    mvisiableState=0;
                    setTableLayoutEnable(true);
                    setManage(false);
                    tvCollectEdit.setText("编辑");
                }
                break;
            case R.id.tv_main_date:
                hideTeacherSelectView();
                if (mShowTimeView) {
                    tvMainDate.setTextColor(getResources().getColor(R.color.text_filter_title_gray));
                    tvMainDate.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.drop_down_unselected_icon),null);
                    selectTimeView.hide();
                } else {
                    tvMainDate.setTextColor(getResources().getColor(R.color.base_color));
                    tvMainDate.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.drop_down_selected_icon),null);
                    selectTimeView.initDayPicker(getActivity());
                    selectTimeView.show();
                }
                mShowTimeView = !mShowTimeView;
                break;
            case R.id.tv_main_teacher:
                hideTimeSelectView();
                // mfilterIndex 2 means the teacher popup is open, so a second tap closes it
                // instead of reopening.
                if (mfilterIndex==2){
                    dropDownMenu.hidePopuwindow();
                    mfilterIndex=-1;
                    return;
                }
                mfilterIndex=2;
                tvMainTeacher.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.drop_down_selected_icon),null);
                dropDownMenu.showSelectList(ScreenUtils.getScreenWidth(getContext()), ScreenUtils.getScreenHeight(getContext()), teacherAdapter, listView, listItem,tvMainTeacher,tvMainTeacher, "teacher",true,mListTeachers);
                if (!dropDownMenu.ispopupwindowShow()) {
                    dropDownMenu.showPopuwindow(tvMainTeacher);
                }
                break;
        }
    }

    /**
     * -1 when no filter popup is open, 2 while the teacher popup is open.
     */
    private int mfilterIndex=-1;

    /**
     * The right button runs deleteCollect and then closes the dialog; the left button only closes
     * it.
     */
    private void showDialog(String delMsg) {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_clearcache, null);
        AbDialogUtil.showDialog(contentView, R.animator.fragment_top_enter,R.animator.fragment_top_exit,R.animator.fragment_pop_top_enter,R.animator.fragment_pop_top_exit);

        TextView tvleft = (TextView) contentView.findViewById(R.id.left_btn);
        TextView tvright = (TextView) contentView.findViewById(R.id.right_btn);
        TextView tvdeltitle= (TextView) contentView.findViewById(R.id.choice_one_text);
        tvdeltitle.setText(delMsg);
        tvleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbDialogUtil.removeDialog(getContext());
            }
        });
        tvright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCollect();
                AbDialogUtil.removeDialog(getContext());
            }
        });
    }

    /**
     * Manage mode turns off refresh and load-more so the checked rows are not replaced, and
     * removes the item click listener so taps toggle selection rather than opening details.
     * Leaving restores both and clears every check flag; mchecklist is left as is and is reset on
     * the next entry.
     */
    public void setManage(boolean ismanageState){
        mismanageState=ismanageState;
        if (mismanageState){
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setEnableRefresh(false);
            mAdapter.setOnItemClickListener(null);
            clCollectManage.setVisibility(View.VISIBLE);
            mAdapter.setvisiableState(1);
            mAdapter.notifyDataSetChanged();
        }else {
            mRefreshLayout.setEnableLoadMore(true);
            mRefreshLayout.setEnableRefresh(true);
            mAdapter.setOnItemClickListener(monItemClickListener);
            clCollectManage.setVisibility(View.GONE);
            mAdapter.setvisiableState(0);
            setAllSelectState(false);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Forces the date header back to its closed look and state, whatever mShowTimeView was.
     */
    private void hideTimeSelectView() {
        tvMainDate.setTextColor(getResources().getColor(R.color.text_filter_title_gray));
        tvMainDate.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.drop_down_unselected_icon),null);
        selectTimeView.hide();
        mShowTimeView=false;
    }

    private void hideTeacherSelectView(){
        dropDownMenu.hidePopuwindow();
        mfilterIndex=-1;
    }

    /**
     * Records the row index before opening its detail page with request code 2, so
     * onFragmentResult can compare and remove that row.
     */
    private OnItemClickListener monItemClickListener = new OnItemClickListener() {
        @Override
        public void onClick(int pos) {
            clickPostion=pos;
            startForResult(BodFragment.newInstance(new LiveBodBean(resourceInfoList.get(pos))),2);
        }

        @Override
        public void onLongClick(int pos) {

        }
    };

    /**
     *    @param date: date
     *    @return date value: format yyyy-MM-dd value
     */
    private String getTime(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Pads month and day to two digits and returns "" for null or empty input. The input must have
     * three dash-separated parts with numeric month and day; only the first part is kept as text.
     * Example: "Y-3-5" becomes "Y-03-05", and "Y-03-12" stays unchanged.
     */
    private String decoZero(String date){
        String mstartTime="";
        if (!TextUtils.isEmpty(date)){
            String mstartmonth=date.split("-")[1];
            String mstartday=date.split("-")[2];
            if (Integer.parseInt(mstartmonth)<10){
                mstartmonth="0"+Integer.parseInt(mstartmonth);
            }

            if (Integer.parseInt(mstartday)<10){
                mstartday="0"+Integer.parseInt(mstartday);
            }
            mstartTime=String.format("%s-%s-%s",date.split("-")[0],mstartmonth,mstartday);
        }
        return mstartTime;
    }

    /**
     * Disabled in manage mode so neither filter can change the list while rows are checked.
     */
    private void setTableLayoutEnable(boolean enable){
       tvMainTeacher.setEnabled(enable);
       tvMainDate.setEnabled(enable);
    }
}
