/*
 * Runs the home screen that lists one day's live and recorded conferences. It picks a tablet or
 * phone layout and wires a calendar, a date picker, pull-to-refresh and a broadcast so that each
 * date change or update asks MainActivityPresenter.getLiveBod for the selected day. Results come
 * back through the view methods: clearList empties the shared mlivelist, showLiveList and
 * showBodList add copies to it, and finishRefresh stops the spinner. On tablets a delayed handler
 * message then marks the first item and hands it to the embedded video view. Setup also fetches
 * messaging server addresses into static config, starts a 60-second lock keepalive and registers a
 * token listener and a receiver, which onDestroyView removes again.
 */
package com.zenreren.remoteconference.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ab.http.AbRequestParams;
import com.ab.util.AbToastUtil;
import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.observer.DataObserver;
import com.allen.library.utils.ToastUtils;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.example.multichatroom.constants.Constants;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.zenreren.cpbase.authentication.base.AddressOperater;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.cpbase.authentication.base.ExitBack;
import com.zenreren.cpbase.authentication.base.FileManager;
import com.zenreren.cpbase.authentication.base.LoginBack;
import com.zenreren.cpbase.authentication.base.LoginOperate;
import com.zenreren.cpbase.authentication.base.TokenListener;
import com.zenreren.cpbase.authentication.base.TokenManager;
import com.zenreren.cpbase.authentication.service.TokenService;
import com.zenreren.download.util.FileUtil;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.LiveAdapter;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.app.AppManager;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.common.OnItemClickListener;
import com.zenreren.remoteconference.contract.MainActivityContract;
import com.zenreren.remoteconference.mqtt.MqttContants;
import com.zenreren.remoteconference.mqtt.MqttReceive;
import com.zenreren.remoteconference.presenter.MainActivityPresenter;
import com.zenreren.remoteconference.ui.BodFragment;
import com.zenreren.remoteconference.ui.LiveFragment;
import com.zenreren.remoteconference.ui.PersonCenterFragment;
import com.zenreren.remoteconference.ui.SearchFragment;
import com.zenreren.remoteconference.util.CommonUtil;
import com.zenreren.remoteconference.util.MD5Util;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.CusCalendarTopView;
import com.zenreren.remoteconference.view.VideoPadView;
import com.zenreren.remoteconference.zmq.ServerBean;
import com.zenreren.remoteconference.zmq.ZmqReceive;
import com.zenreren.useraccount.userinfosetting.base.Personalset;
import com.zenreren.useraccount.userinfosetting.utils.ToastUtil;
import com.mylhyl.circledialog.CircleDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ 描述: 首页
 */
public class MainFragment extends BaseFragment implements MainActivityContract.View {


    private static final String TAG = "MainActivity";
    @BindView(R.id.iv_main_personcenter)
    CircleImageView ivMainPersoncenter;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    ImageView mTvMainCloudbod;//点播
    @BindView(R.id.mycollect_recyclerview)
    RecyclerView mRecyclerview;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    @BindView(R.id.mycollect_refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.cus_calendar_top_view)
    CusCalendarTopView mCusCalendarTopView;
    @BindView(R.id.calendarView)
    CalendarView mCalendarView;
    @BindView(R.id.calendar_layout)
    CalendarLayout mCalendarLayout;
    //平板video 播放视图
    VideoPadView mVideoPadView;

    private LiveAdapter mLiveAdapter;
    //直播列表数据
    private List<LiveBodBean> mlivelist = new ArrayList<>();
    /**
     * Day whose conferences are shown, as year-month-day text with two-digit month and day. init
     * sets it to today, and calendar taps and the date picker change it. Every getLiveBod call and
     * isToday read it.
     */
    private String mSelectedDate;  //当前所选的日期
    //时间选择器
    private TimePickerView pvTime;

    /**
     * 普通手机首页
     *
     * @return
     */
    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    /**
     * Created in onCreateView before init runs, because the listeners set up in init call it.
     */
    private MainActivityPresenter mPresenter;
    private Unbinder unbinder;

    /**
     * What codes for mhandler; each case in handleMessage matches one of these values.
     */
    private static final int REFRESH_NUM_LOCK = 3;
    private static final int REFRESH_NUM_BOD_LOCK = 4;
    private static final int SUCCESS_CLICK_PAD_VIDEO = 5;//首页视频平板成功点击

    /**
     * Runs three jobs on the looper of the thread that builds the fragment: two lock keepalive
     * loops, each re-posted by its own request on success, and the tablet first-item selection
     * that showLiveList posts.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_NUM_LOCK:
                    refreshLockPoint();   //间隔60秒刷新刷新管理服务器和redis的并发锁
                    break;
                case REFRESH_NUM_BOD_LOCK:
                    refreshBodLockPoint();   //间隔60秒刷新刷新管理服务器和redis的并发锁
                    break;
                case SUCCESS_CLICK_PAD_VIDEO:   //平板视频加载成功
                    if (mVideoPadView != null) {
                        // An empty list after loading shows the no-meeting message in the tablet
                        // player and reveals the empty view.
                        if (mlivelist == null || mlivelist.isEmpty()) {
                            mVideoPadView.showError("当前没有会议");
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            // The first row, which after showLiveList holds the most recently
                            // inserted live item, is loaded into the tablet player in live or
                            // recorded mode.
                            LiveBodBean liveBodBean = mlivelist.get(0);
                            if (liveBodBean.isLive()) {
                                mVideoPadView.setIsLive(getActivity(), true, liveBodBean);
                            } else {
                                mVideoPadView.setIsLive(getActivity(), false, liveBodBean);
                            }
                            if (mlivelist != null && !mlivelist.isEmpty()) {
                                // Clears every selection flag and sets only index 0, so the
                                // highlighted row matches what the player shows.
                                for (int j = 0; j < mlivelist.size(); j++) {
                                    LiveBodBean bean = mlivelist.get(j);
                                    bean.setSelected(false);
                                    if (j == 0) {
                                        bean.setSelected(true);
                                    }
                                }
                                mLiveAdapter.updateData(mlivelist);
                                mLiveAdapter.notifyDataSetChanged();
                            }
                            mEmptyView.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always lands in the toast branch of onBackPressedSupport.
     */
    private long exitTime;
    /**
     * Created lazily the first time the token becomes invalid, then reused by later login dialogs.
     */
    private LoginOperate opreation;//登录操作

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // Only the tablet layout contains the video view and the search row, so mVideoPadView and
        // mRlSearch stay null on phones. Code that uses the video view checks it for null.
        if (DeviceUtils.isTablet()) { //判断是平板后采用平板布局
            view = inflater.inflate(R.layout.fragment_main_pad, container, false);
            mVideoPadView = view.findViewById(R.id.video_pad_view); //初始化视频平板组件
            mRlSearch = view.findViewById(R.id.rl_search);
        } else {
            view = inflater.inflate(R.layout.fragment_main, container, false);
        }
        //绑定Activity
        unbinder = ButterKnife.bind(this, view);
        //初始化Presenter
        mPresenter = new MainActivityPresenter(getActivity(), this);
        // Passes the current user ID to the download utility before any list or player is set up.
        FileUtil.setUserId(CurrentUser.UserID);
        // Must run after ButterKnife.bind, because init uses the bound calendar, list and refresh
        // views.
        init(view);
        return view;
    }

    /**
     * 每隔60秒刷新   管理服务器和 服务器Redis 并发锁
     **/
    private void refreshLockPoint() {
        AbRequestParams params = new AbRequestParams();
        params.put("method", "refreshLockPoint");
        String userId = CurrentUser.UserID;
        // The security code is the MD5 of the literal prefix "000" followed by the user ID, with
        // its characters reversed. For user ID "u1", the request sends Params "000|u1" and SecCode
        // equal to reverse(MD5("000u1")).
        String md5 = MD5Util.getMD5("000" + userId);
        String secCode = new StringBuffer(md5).reverse().toString();
        params.put("Params", "000" + "|" + userId);
        params.put("SecCode", secCode);
        AddressOperater an = new AddressOperater(getActivity());
        String baseAddress = an.getBaseAddress();
        // Goes to the address from AddressOperater rather than ConstDefine.WebUrl, which the other
        // requests here use.
        RxHttpUtils
                .getSInstance()
                .baseUrl(baseAddress)
                .createSApi(ApiService.class)
                .refreshLockPoint("000" + "|" + userId, secCode)
                //线程调度
                .compose(Transformer.switchSchedulers())
                //网络请求
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.e(errorMsg);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        KLog.w(response);
                        // The next run is scheduled only after a success, 60000 ms later. After an
                        // error nothing posts REFRESH_NUM_LOCK again, so the loop stops.
                        mhandler.sendEmptyMessageDelayed(REFRESH_NUM_LOCK, 1000 * 60);
                    }
                });
    }

    /**
     * Sends the same keepalive request as refreshLockPoint but re-posts itself under
     * REFRESH_NUM_BOD_LOCK, giving it a separate 60-second cycle.
     */
    private void refreshBodLockPoint() {
        String userId = CurrentUser.UserID;
        String md5 = MD5Util.getMD5("000" + userId);
        String secCode = new StringBuffer(md5).reverse().toString();
        AddressOperater an = new AddressOperater(getActivity());
        String baseAddress = an.getBaseAddress();
        RxHttpUtils
                .getSInstance()
                .baseUrl(baseAddress)
                .createSApi(ApiService.class)
                .refreshLockPoint("000" + "|" + userId, secCode)
                //线程调度
                .compose(Transformer.switchSchedulers())
                //网络请求
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.e(errorMsg);
                    }

                    @Override
                    protected void onSuccess(String response) {
                        KLog.w(response);
                        // 1000 * 60 = 60000 ms; this is only sent from onSuccess, just like the
                        // other loop.
                        mhandler.sendEmptyMessageDelayed(REFRESH_NUM_BOD_LOCK, 1000 * 60);
                    }
                });
    }

    private void init(View view) {
        // The adapter is built over the same mlivelist instance that all list methods change;
        // updateData then passes it back before each notifyDataSetChanged.
        mLiveAdapter = new LiveAdapter(mlivelist, getActivity());
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_main_divider));   //设置 recyclerview divider分割线
        mRecyclerview.addItemDecoration(itemDecoration);
        mRecyclerview.setAdapter(mLiveAdapter);

        //        兼容性处理
        if (mVideoPadView != null) {
            // Tablet only: the player's detail button opens the full live page or the recorded
            // page, depending on the bean's isLive flag.
            mVideoPadView.setOnVideoPadViewCallBack(new VideoPadView.OnVideoPadViewCallBack() {
                @Override
                public void onClickDetail(LiveBodBean bean) {
                    // Nothing happens when the player has no bean loaded.
                    if (bean == null) {
                        return;
                    }
                    if (bean.isLive()) {
                        goToLive(bean);
                    } else {
                        goToBod(bean);
                    }
                }
            });
        }

        //设置监听
        mLiveAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // position indexes mlivelist directly. On a tablet the tapped item replays in the
                // embedded player and the screen stays here; on a phone the app goes to the live
                // or recorded page.
                LiveBodBean liveBodBean = mlivelist.get(position);
                if (DeviceUtils.isTablet()) { //选择的item,重新播放的 item
                    if (liveBodBean.isLive()) {
                        mVideoPadView.setIsLive(getActivity(), true, liveBodBean);
                    } else {
                        mVideoPadView.setIsLive(getActivity(), false, liveBodBean);
                    }
                } else {
                    if (liveBodBean.isLive()) {
                        goToLive(liveBodBean);
                    } else {
                        goToBod(liveBodBean);
                    }
                }

                // Moves the highlight to the tapped row so the list matches what is playing or was
                // opened.
                if (mlivelist != null && !mlivelist.isEmpty()) {
                    for (int j = 0; j < mlivelist.size(); j++) {
                        LiveBodBean bean = mlivelist.get(j);
                        bean.setSelected(false);
                        if (j == position) {
                            bean.setSelected(true);
                        }
                    }
                    mLiveAdapter.updateData(mlivelist);
                    mLiveAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLongClick(int position) {

            }
        });

        // Starts on today, matching the day the first refresh from onSupportVisible will load.
        mSelectedDate = CommonUtil.getyyyyMMdd();

        // Tablets hide the month title bar at first; the view-change listener below can show or
        // hide it later.
        if (DeviceUtils.isTablet()) {//手机还是平板
            //代码隐藏顶部布局，只有手机等小屏幕设备才显示
            mCusCalendarTopView.setVisibility(View.GONE);
        }
        // The title shows year and month only, seeded from CommonUtil.getyyyyMM().
        setCalendaerTopView(CommonUtil.getyyyyMM());  //设置左上角显示的当前日期
        // The arrow buttons move the calendar by one month and clear the single selection.
        // mSelectedDate and the list keep the earlier day until a day is tapped.
        mCusCalendarTopView.setCusCalendarTopViewCallback(new CusCalendarTopView.CusCalendarTopViewCallback() {
            @Override
            public void onCLickLeft() {  //点击向左（上一个月）按钮
                mCalendarView.scrollToPre(true);
                mCalendarView.clearSingleSelect();
            }

            @Override
            public void onClickRight() {  //点击向右 下一个月按钮
                mCalendarView.scrollToNext(true);
                mCalendarView.clearSingleSelect();
            }
        });
        // Month paging is possible only through the arrow buttons, because swiping the month view
        // is turned off.
        mCalendarView.setMonthViewScrollable(false);  //设置月份的视图是否可以左右滑动
        // invisible is true when the month grid is hidden and the week strip shows; then the
        // custom title bar is shown. When the month grid is visible the title bar is hidden.
        mCalendarView.setOnViewChangeListener(new CalendarView.OnViewChangeListener() {
            @Override
            public void onViewChange(boolean invisible) {
                //当月份的视图不可见时，表示显示的是周的界面
                if (invisible) {
                    hideCusCalendarView(false);
                } else {
                    hideCusCalendarView(true);
                }
            }
        });
        //搜索按钮
        if (view.findViewById(R.id.rl_search) != null) {
            // The rl_search row exists only in the tablet layout, which is the only one where
            // mRlSearch is found, so this listener is attached on tablets only.
            mRlSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(SearchFragment.newInstance());
                }
            });
        }

        // The picker icon is optional in the layout, so its listener is attached only when the
        // view exists.
        View ivCalendarChoose = view.findViewById(R.id.iv_calendar_choose);
        if (ivCalendarChoose != null) {
            ivCalendarChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //时间选择器
                    if (pvTime == null) {
                        // The picker is built once, on first tap, and reused. Choosing a date
                        // scrolls the calendar to it, stores it as mSelectedDate and reloads that
                        // day.
                        pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(Date date, View v) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                int year = calendar.get(Calendar.YEAR);
                                // Calendar.MONTH is zero-based while the calendar view expects
                                // one-based months, so January (0) becomes 1.
                                int month = calendar.get(Calendar.MONTH) + 1;
                                int day = calendar.get(Calendar.DAY_OF_MONTH);
                                mCalendarView.scrollToCalendar(year, month, day, true);
                                mSelectedDate = CommonUtil.getyyyyMMdd(date);
                                mPresenter.getLiveBod(mSelectedDate);
                            }
                        })

                                .setDecorView((ViewGroup) getView().findViewById(R.id.cl_root)) //非dialog模式下,设置ViewGroup, pickerView将会添加到这个ViewGroup中
                                .build();
                    }

                    // Each time it opens, the picker starts at the currently selected day, not at
                    // the last value picked.
                    Calendar yearMonthDay = CommonUtil.getYearMonthDay(mSelectedDate);
                    pvTime.setDate(yearMonthDay);
                    pvTime.show();
                }
            });
        }

        //刷新的监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh and autoRefresh in onSupportVisible both reload the day held in
                // mSelectedDate.
                mPresenter.getLiveBod(mSelectedDate);
            }
        });

        // Fetches the chat server host in both modes. The ZMQ and MQTT addresses are fetched only
        // when ConstDefine.V1 is false.
        getOpenfireServerInfo(); //获取openfire服务器信息（已获成功）
        if (!ConstDefine.V1) {
            getZmqServer();   //获取 mqtt 和 zmq的服务器地址
            getMqttServer();
        } else {
            if (ConstDefine.cloudbodHasLock) {
            }
        }

        mCalendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
                // Only selections flagged isClick change the date and reload the list.
                if (isClick) {
                    // Pads month and day to two digits so the string matches the yyyy-MM-dd form
                    // used elsewhere. For example, month 3 and day 12 give "-03-12" after the
                    // year.
                    mSelectedDate = calendar.getYear() + "-" + (calendar.getMonth() < 10 ? ("0" + calendar.getMonth()) : calendar.getMonth()) + "-" + (calendar.getDay() < 10 ? "0" + calendar.getDay() : calendar.getDay());
                    mPresenter.getLiveBod(mSelectedDate);
                    // The title is built without padding, so March shows as year followed by "-3".
                    setCalendaerTopView(calendar.getYear() + "-" + calendar.getMonth());
                }
            }
        });

        mCalendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // Keeps the title in step when the calendar itself pages to another month, such as
                // after an arrow tap.
                setCalendaerTopView(year + "-" + month);
            }
        });

        // The first keepalive request is sent immediately; later ones follow through mhandler
        // every 60 seconds after each success.
        if (!ConstDefine.OLD_COMPAT)
            refreshLockPoint();   //间隔60秒刷新刷新管理服务器和redis的并发锁

        //加入失效检测
        checkToken();
        //  广播接收
        IntentFilter intentFilter = new IntentFilter();
        // Listens for "LiveNewMsg" broadcasts on the activity. onDestroyView must unregister the
        // receiver, since it is registered again each time the view is created.
        intentFilter.addAction("LiveNewMsg");
        getActivity().registerReceiver(ClassMessageReceiver, intentFilter);

    }

    //搜索布局,平板时存在
    RelativeLayout mRlSearch;

    /**
     * Request code 2 brings back a changed conference bean under "resource". Its thumbs-up and
     * collection flags are copied onto the first list item with the same conference ID, and the
     * list is redrawn. Other codes and a null bundle or bean change nothing.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult: requestCode " + requestCode + "   resultCode " + resultCode);
        switch (requestCode) {
            case 2://首页返回
                if (data != null) {
                    LiveBodBean liveBodBean = (LiveBodBean) data.getSerializable("resource");
                    if (liveBodBean == null) {
                        return;
                    }
                    if (mlivelist != null && !mlivelist.isEmpty()) {
                        for (int j = 0; j < mlivelist.size(); j++) {
                            LiveBodBean bean = mlivelist.get(j);
                            if (bean.getConferenceID().equals(liveBodBean.getConferenceID())) {
                                bean.setThumbupFlag(liveBodBean.getThumbupFlag());
                                bean.setCollectionFlag(liveBodBean.getCollectionFlag());
                                break;
                            }
                        }
                        mLiveAdapter.updateData(mlivelist);
                        mLiveAdapter.notifyDataSetChanged();

                    }

                }
                break;
            default:
                break;
        }
    }

    private void checkToken() {
        // The listener is removed in onDestroyView, so each registration here is paired with one
        // removal.
        TokenManager.getInstance().addTokenListener(tokenListener);
    }

    private void getMqttServer() {
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getServerInfo("ZmqSend")
                //线程调度 ，使输出rxjava输出到主线程
                .compose(Transformer.switchSchedulers())
                //网络请求设置
                .subscribe(new DataObserver<List<ServerBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w("获取数据失败，请检查网络连接!" + errorMsg);
                    }

                    @Override
                    protected void onSuccess(List<ServerBean> data) {
                        if (data != null && !data.isEmpty()) {
                            ServerBean serverBean = data.get(0);
                            String serverIP = serverBean.getServerIP();
                            String serverPort = serverBean.getServerPort();
                            MqttContants.RECEIVE_SERVERURI = "tcp://" + serverIP + ":" + serverPort;
                            KLog.w("Mqtt地址:" + MqttContants.RECEIVE_SERVERURI);
//                            开启mqtt监听
                            MqttReceive mqtt = MqttReceive.getInstance();

                            mqtt.start(getActivity().getApplication(), new MqttReceive.MqttClientCallBack() {
                                @Override
                                public void addToHistory(String invitation) {
                                    KLog.w(invitation);
                                }
                            });
                        }
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }
                });
    }

    /**
     * Type 0 means the user's token is no longer valid: a login dialog opens on the UI thread, and
     * cancelling it logs out and closes all activities. Type 1 means another app's logout caused
     * it, and is only logged.
     */
    private TokenListener tokenListener = new TokenListener() {
        @Override
        public void tokenInvalid(int Type) {
            if (Type == 0) {
                Log.i(TAG, "tokenInvalid: 用户失效");
                //是否需要退出应用？
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (opreation == null) {
                            opreation = new LoginOperate(getContext());
                        }
                        opreation.openLoginDialog(new LoginBack() {
                            @Override
                            public void loginSuccess() {   //如果登录成功
                            }
                        }, false, false, new ExitBack() {
                            @Override
                            public void exit() { //点击了取消按钮
                                // Cancel logs out first, then finishes this activity and every
                                // activity AppManager tracks.
                                opreation.logOut();
                                getActivity().finish();
                                AppManager.getAppManager().finishAllActivity();
                            }
                        });
                    }
                });
            } else if (Type == 1) {
                Log.i(TAG, "tokenInvalid: 其他应用退出导致失效");
            }
        }
    };


    /**
     * 广播接收器
     */
    private final BroadcastReceiver ClassMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String s = intent.getStringExtra("manage_info");
            Log.i(TAG, "onReceive: " + s);
            if (action.equals("LiveNewMsg")) {   //直播新消息
                String decodeJson = intent.getStringExtra("manage_info");
                if (!TextUtils.isEmpty(decodeJson)) {
                    try {
                        JSONObject jsonObject = new JSONObject(decodeJson);
                        String ConferenceID = jsonObject.getString("ConferenceID");
                        String Operation = jsonObject.getString("Operation");
                        Log.i(TAG, "onReceive: ConferenceID " + ConferenceID + " Operation" + Operation);

                        // The operation value is only logged. Any valid message reloads the whole
                        // selected day rather than patching one item.
                        mPresenter.getLiveBod(mSelectedDate);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * 获取 zmq 服务器地址及端口
     */
    public void getZmqServer() {
        // Sends two separate requests. "MeetingSubscribe" supplies the host and receive port and
        // starts ZmqReceive. "MeetingRequest" supplies only the send port. Nothing orders them, so
        // the receiver may start before zmqSendPort is set.
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getServerInfo("MeetingSubscribe")
                //线程调度 ，使输出rxjava输出到主线程
                .compose(Transformer.switchSchedulers())
                //网络请求设置
                .subscribe(new DataObserver<List<ServerBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        ToastUtils.showToast("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected boolean isHideToast() {
                        return true;
                    }

                    @Override
                    protected void onSuccess(List<ServerBean> data) {
                        if (data != null && !data.isEmpty()) {
                            ServerBean serverBean = data.get(0);
                            ConstDefine.zmqServer = serverBean.getServerIP();
                            ConstDefine.zmqReceivePort = serverBean.getServerPort();
                            // Starts receiving only after zmqServer and zmqReceivePort are stored,
                            // because the receiver reads them from ConstDefine.
                            ZmqReceive.getInstance(MainFragment.this.getActivity()).startReceive();  //开启 ZmQ
                        }
                    }
                });
        //获取zmqSend端口
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getServerInfo("MeetingRequest")
                .compose(Transformer.switchSchedulers())
                .subscribe(new DataObserver<List<ServerBean>>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                        ToastUtils.showToast("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(List<ServerBean> data) {
                        if (data != null && !data.isEmpty()) {
                            ServerBean serverBean = data.get(0);
                            ConstDefine.zmqSendPort = serverBean.getServerPort();
                        }

                    }
                });

    }

    /**
     * 获取Openfire服务器信息
     */
    private void getOpenfireServerInfo() {
        // ConstDefine.V1 selects which API method is called; both responses go through
        // analysisOpenfireServerinfo.
        if (ConstDefine.V1) {
            RxHttpUtils
                    .getSInstance()
                    .baseUrl(ConstDefine.WebUrl)
                    .createSApi(ApiService.class)
                    .getOpenfireServerInfoV1("OPenfire")
                    .compose(Transformer.switchSchedulers())
                    //网络请求设置
                    .subscribe(new CommonObserver<String>() {
                        @Override
                        protected void onError(String errorMsg) {
                            KLog.w(errorMsg);
                            AbToastUtil.showToast(getActivity(), "获取数据失败，请检查网络连接!");
                        }

                        @Override
                        protected void onSuccess(String response) {
                            KLog.w(response);
                            analysisOpenfireServerinfo(response);

                        }
                    });
        } else {

            RxHttpUtils
                    .getSInstance()
                    .baseUrl(ConstDefine.WebUrl)
                    .createSApi(ApiService.class)
                    .getOpenfireServerInfo("OPenfire")
                    .compose(Transformer.switchSchedulers())
                    //网络请求设置
                    .subscribe(new CommonObserver<String>() {
                        @Override
                        protected void onError(String errorMsg) {
                            KLog.w(errorMsg);
                            AbToastUtil.showToast(getActivity(), "获取数据失败，请检查网络连接!");
                        }

                        @Override
                        protected void onSuccess(String response) {
                            KLog.w(response);
                            analysisOpenfireServerinfo(response);

                        }
                    });

        }
    }

    /**
     * 解析服务器信息
     *
     * @param response
     */
    private void analysisOpenfireServerinfo(String response) {
        // Reads the "data" field of the response. A non-empty value marks a chat server present
        // and splits it into host and port. A missing or empty value marks none and takes the host
        // from WebUrl, leaving the port unchanged. Both cases set isInternet false. Malformed JSON
        // is caught and changes no config.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String data = jsonObject.optString("data");
            if (!TextUtils.isEmpty(data)) {
                ConstDefine.hasOpenfireServer = true;
                String openfireUrl = jsonObject.getString("data");
                ConstDefine.isInternet = false;
                Constants.SERVER_HOST = ToolUtil.analysisDomainname(openfireUrl); //服务器domainName
                Constants.SERVER_PORT = ToolUtil.analysisDomainPort(openfireUrl);  //服务器端口号
            } else {
                ConstDefine.hasOpenfireServer = false;
                ConstDefine.isInternet = false;
                Constants.SERVER_HOST = ToolUtil.analysisDomainname(ConstDefine.WebUrl); //服务器domainName
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinds views first; the handler, receiver and token listener are then released so none
        // of them calls into this fragment after its view is gone.
        unbinder.unbind();
        if (mhandler != null) {
            // Passing null removes every pending message, which stops both keepalive loops and any
            // pending tablet first-item selection.
            mhandler.removeCallbacksAndMessages(null);
        }

        getActivity().unregisterReceiver(ClassMessageReceiver);
        TokenManager.getInstance().removeTokenListener(tokenListener);
        super.onDestroyView();
    }

    @Override
    public void onSupportVisible() {
        // Tablets force landscape and phones portrait each time the home page becomes visible
        // again.
        if (DeviceUtils.isTablet()) { //判断是平板设置成横屏
            ScreenUtils.setLandscape(getActivity());  //首页主页是横屏
        } else {
            ScreenUtils.setPortrait(getActivity());
        }
        //1,设置头像
        //可用的图片路径
        if (TextUtils.isEmpty(ConstDefine.photoUrl)) {
            if (!TextUtils.isEmpty(CurrentUser.PhotoPath)) {
                Picasso.get().load(CurrentUser.PhotoPath + "?t=" + System.currentTimeMillis())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .into(ivMainPersoncenter);
            }
        } else {
            if (!TextUtils.isEmpty(ConstDefine.photoUrl)) {
                Picasso.get().load(ConstDefine.photoUrl + "?t=" + System.currentTimeMillis())
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)

                        .into(ivMainPersoncenter);
            }
        }

//        2.刷新数据
        mRefreshLayout.autoRefresh();

//        3.获取IP地址
        mPresenter.getLocalip();

//        4.更新版本
        getVersions();

        super.onSupportVisible();
    }

    /**
     * 获取版本号
     */
    private static void getVersions() {
        // Stores the server's version text as ConstDefine.ENV_VERSION. Integer.valueOf throws
        // NumberFormatException on non-numeric text, and empty text leaves the old value.
        RxHttpUtils
                .getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getVersions()
                //线程调度 ，使输出rxjava输出到主线程
                .compose(Transformer.switchSchedulers())
                //网络请求设置
                .subscribe(new DataObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                    }

                    @Override
                    protected void onSuccess(String data) {
                        if (!TextUtils.isEmpty(data)) {
                            ConstDefine.ENV_VERSION = Integer.valueOf(data);
                        }
                    }
                });
    }

    /**
     * The phone layout's search icon and avatar open the search and personal-center pages.
     */
    @OnClick({R.id.iv_search, R.id.iv_main_personcenter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                start(SearchFragment.newInstance());
                break;
            case R.id.iv_main_personcenter:
                start(PersonCenterFragment.newInstance());
                break;
        }

    }

    /**
     * Keeps only items whose decoded start time contains selectedDate, and inserts copies at index
     * 0. Input A then B therefore ends up as B, A in front of existing rows. The view shown here
     * does not clear the list, and an empty input changes nothing.
     */
    @Override
    public void showLiveList(List<LiveBodBean> livePojos, String selectedDate) {

        // Posted before filtering, even for an empty result, so the tablet player reads mlivelist
        // 500 ms later. Items added in that window are included in its first-item choice.
        mhandler.sendEmptyMessageDelayed(SUCCESS_CLICK_PAD_VIDEO, 500); //发送之后调用顺利播放直播
        if (livePojos == null || livePojos.isEmpty()) {

        } else {

            for (LiveBodBean bean : livePojos) {
                //只保留开始时间在所选日期的直播
                String startTime = ToolUtil.decodeJson(bean.getStartTime());
                if (!TextUtils.isEmpty(startTime) && startTime.contains(selectedDate)) {
                    mEmptyView.setVisibility(View.INVISIBLE);
                    mlivelist.add(0, new LiveBodBean(bean));
                }
            }
            mLiveAdapter.updateData(mlivelist);
            mLiveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void goToBod(LiveBodBean liveBodBean) {
        //加载点播页面
        start(BodFragment.newInstance(liveBodBean));
    }

    /**
     * Stops the embedded tablet player before opening the full live page so two streams do not
     * play at once.
     */
    @Override
    public void goToLive(LiveBodBean bean) {
        //停止播放
        if (mVideoPadView != null) {
            mVideoPadView.stopPlay();
        }
        start(LiveFragment.newInstance(bean));
    }

    /**
     * The adapter is updated before the null check, so only showing the empty view depends on
     * mEmptyView being bound.
     */
    @Override
    public void clearList() {
        mlivelist.clear();
        mLiveAdapter.updateData(mlivelist);
        mLiveAdapter.notifyDataSetChanged();
        if (mEmptyView == null) return;
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty mSelectedDate counts as today; otherwise it must equal
     * CommonUtil.getyyyyMMdd() exactly.
     */
    @Override
    public boolean isToday() {

        if (!TextUtils.isEmpty(mSelectedDate)) {
            if (mSelectedDate.equals(CommonUtil.getyyyyMMdd())) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        //停止播放
        if (mVideoPadView != null) {
            mVideoPadView.stopPlay();
        }
    }

    @Override
    public void finishRefresh() {  //结束刷新
        mRefreshLayout.finishRefresh();
    }

    /**
     * Appends copies of the recorded items after any live rows, forcing each copy's live flag to
     * false so taps open the recorded page. An empty or null input leaves the list and empty view
     * as they are.
     */
    @Override
    public void showBodList(List<LiveBodBean> livePojos) {

        if (livePojos == null || livePojos.isEmpty()) {
            return;
        }
        mEmptyView.setVisibility(View.INVISIBLE);
        for (LiveBodBean bean : livePojos) {
            LiveBodBean bean1 = new LiveBodBean(bean);
            bean1.setLive(false);
            mlivelist.add(bean1);
        }
        mLiveAdapter.updateData(mlivelist);
        mLiveAdapter.notifyDataSetChanged();
    }


    @Override
    public void setCalendaerTopView(String curDate) {
        mCusCalendarTopView.setTitle(curDate);
    }


    @Override  //根据手机视图还是pad视图,隐藏或显示订制视图
    public void hideCusCalendarView(boolean shouldHide) {
        // true hides the title bar completely (GONE) so it takes no space; false shows it.
        if (shouldHide) {
            mCusCalendarTopView.setVisibility(View.GONE);
        } else {
            mCusCalendarTopView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goToSearch() {

    }

    @Override
    public void showPadDatePickerList() {

    }

    @Override
    public void showSubSystemExit() {
        // The dialog cannot be dismissed by touching outside. Its only button ends the app's
        // activities through Personalset, logs out and finishes this activity.
        CircleDialog.Builder builder = new CircleDialog.Builder();
        builder.setTitle("")
                .setSubTitle("无访问权限，请联系管理员")
                .setCanceledOnTouchOutside(false)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Personalset.finishAll();   //退出程序初始化测试
                        exitApp();
                        getActivity().finish();
                    }
                }).show(getFragmentManager());

    }

    //    退出登录
    private void exitApp() {
        // Maps the logOut result: 1 clears cached data through translate; 0, -1, -2 and -3 show
        // failure, network, timeout and missing-server toasts; any other code is ignored.
        LoginOperate loginOperate = new LoginOperate(getContext());
        int ssoProxyRes = loginOperate.logOut();  //调用退出登录
        switch (ssoProxyRes) {
            case 1:
                translate();
                break;
            case 0:
                ToastUtil.toast(getContext(), "退出失败！");
                break;
            case -1:
                ToastUtil.toast(getContext(), R.string.network_error);
                break;
            case -2:
                ToastUtil.toast(getContext(), R.string.network_timeout);
                break;
            case -3:
                ToastUtil.toast(getContext(), "没有配置服务器！");
                break;
            default:
                break;
        }

    }

    //    切换账号
    private void translate() {
        // Clears FileManager's memory and sets TokenService.isCheck to false.
        FileManager.getInstence().clearMemory();
        TokenService.isCheck = false;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Double-press exit: a press more than 2000 ms after the last hint shows the toast and
        // restarts the timer, while a second press within 2000 ms finishes the activity. Returning
        // true consumes every press.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getActivity(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
        return true;
    }

    @Override
    public void showProgress(boolean flag) {

    }
}
