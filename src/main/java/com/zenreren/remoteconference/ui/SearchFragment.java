/*
 * Runs a conference search from a text query and shows the merged results in one list, with past
 * queries offered as clickable tags from a local SQLite history. A search starts from a submitted
 * query or a tag click. Each search clears the shared result list, bumps a generation counter and
 * fires a live-conference request and an on-demand request, whose replies append to that same list
 * in whatever order they arrive. A reply whose generation no longer matches is dropped, so an
 * older search never adds rows to a newer one. Enter, from the search view or forwarded by the
 * host activity, saves the query to history, and clicking a result opens a live or on-demand
 * screen chosen by the item's live flag.
 */
package com.zenreren.remoteconference.ui;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.allen.library.utils.ToastUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.SearchBodAdapter;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.bean.LiveBodBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.common.OnItemClickListener;
import com.zenreren.remoteconference.common.RecordSQLiteOpenHelper;
import com.zenreren.remoteconference.ui.fragment.BaseFragment;
import com.zenreren.remoteconference.util.FragmentKeyeventListener;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.SearchView;
import com.zenreren.remoteconference.webservice.DataFormat;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FragmentKeyeventListener so the host activity can pass key events to
 * onFragmentKeyEvent once onAttach has registered this fragment.
 */
public class SearchFragment extends BaseFragment implements FragmentKeyeventListener {

    private static final String TAG = "SearchActivity";
    @BindView(R.id.tv_searchcancel)
    TextView tvSearchcancel;
    @BindView(R.id.search_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.progress_bar_search)
    ProgressBar progressBarSearch;
    @BindView(R.id.empty_view)
    TextView mEmptyView;
    @BindView(R.id.iv_return)
    ImageView mIvReturn;
    @BindView(R.id.search_view)
    SearchView searchView;

    /**
     * Result rows from both replies, in arrival order. This is the same list instance given to the
     * adapter, and the click handler indexes it by adapter position, so it must not be replaced,
     * only cleared and appended.
     */
    private List<LiveBodBean> resourceInfoList = new ArrayList<>();
    private List<String> searchList = new ArrayList<>();
    /**
     * Search counter that each request captures when it starts. Example: searching "a" sets it to
     * 1 and searching "b" sets it to 2, so a late reply for "a" still carries 1, fails the match
     * and is ignored.
     */
    private int mSearchGeneration;

    private SearchBodAdapter resourceAdapter;
    private String msubject = "语文";
    private final int BOD_SEARCH = 1;
    private final int CUTVIDEO_SEARCH = 2;
    private int search_mode;
    private int clickPostion;

    private TextView tv_clear;
    private TextView tv_tip;
    private BaseAdapter adapter;

    private View msearchHistoryLayout;
    private SQLiteDatabase db;
    private RecordSQLiteOpenHelper helper;
    private TagContainerLayout mFlexContainerLayout;
    private Unbinder unbinder;

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Fills the @BindView fields through SearchFragment_ViewBinding, so those fields are
        // usable only after this call and not in earlier lifecycle steps.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding because init uses the bound search view, list and refresh layout.
        init(view);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reapplied on every return to this screen, not only on first creation.
        ScreenUtils.setPortrait(getActivity());
    }

    private void init(View view) {
        // The helper gets the application context rather than the fragment's, so it does not hold
        // on to the activity.
        helper = new RecordSQLiteOpenHelper(getContext().getApplicationContext());
        tv_tip = view.findViewById(R.id.tv_tip);
        mFlexContainerLayout = view.findViewById(R.id.listView);
        tv_clear = view.findViewById(R.id.tv_clear);
        msearchHistoryLayout = view.findViewById(R.id.layout_search_history);
        // The adapter receives the same list object that the network replies append to.
        resourceAdapter = new SearchBodAdapter(resourceInfoList,getContext());

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (searchView != null) {
                    // Hides the keyboard and drops focus before searching, so the results are not
                    // covered by the input method.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
//                        强制失去焦点
                        searchView.clearFocus();
                    }
                    getData(query);
                }
                // True tells the search view the submit was handled here.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.i(TAG, "onQueryTextChange: s " + s);
                // Whitespace-only text such as "   " reloads the history tags, and because it is
                // not equal to "", it also takes the highlight branch below.
                if (s.trim().length() == 0) {
                    tv_tip.setText("搜索历史");
                    queryData("");
                }
                // Typing only changes the highlighted substring in the rows already shown. A
                // request is sent only on submit or on a tag click. Clearing the text empties the
                // list.
                if (!s.equals("")) {
                    progressBarSearch.setVisibility(View.VISIBLE);
                    resourceAdapter.setMatchSubString(s);
                    progressBarSearch.setVisibility(View.GONE);
                } else {
                    if (resourceInfoList != null) {
                        resourceInfoList.clear();
                    }
                    resourceAdapter.updateData(resourceInfoList);
                    resourceAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        // The search box gets focus and the keyboard opens as soon as the screen is built.
        searchView.requestFocus();
        KeyboardUtils.showSoftInput(getActivity());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        mRecyclerView.addItemDecoration(itemDecoration);
        // 禁用下拉刷新
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more never fetches anything. It only ends the loading state after a 2000 ms
                // delay, since each search returns all its rows in one pair of replies.
                refreshLayout.finishLoadMore(2000);
            }
        });

        resourceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                clickPostion = position;
                // Assumes the adapter position matches an index in resourceInfoList, which holds
                // while the adapter shares that list.
                LiveBodBean bean = resourceInfoList.get(position);
                if(bean.isLive()) {
                    //直播会议
                    start(LiveFragment.newInstance(bean));
                } else {
                    //点播会议
                    startForResult(BodFragment.newInstance(bean),2);
                }

                // Opening a result is what saves the query to history, trimmed and only if not
                // already stored.
                if (!helper.hasData(searchView.getQuery().toString().trim())) {
                    helper.insertData(searchView.getQuery().toString().trim());

                }
                Log.i(TAG, "onClick: position " + position);
            }

            @Override
            public void onLongClick(int position) {

            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored records, then reloads so the tag view becomes empty too.
                helper.deleteData();
                queryData("");
            }

        });

        mFlexContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                progressBarSearch.setVisibility(View.VISIBLE);
                // The search runs before the text box is set to the tag's text, so at that moment
                // the empty-view message reads the text the box held before.
                getData(text);
                resourceAdapter.setMatchSubString(text);
                progressBarSearch.setVisibility(View.GONE);
                searchView.setQuery(text, false);
                hideKeyboard();
            }

            @Override
            public void onTagCrossClick(int position) {
            }

            @Override
            public void onTagLongClick(final int position, final String text) {
            }
        });

        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i(TAG, "onKey: ");
                // Fires once per press, on key-down only. It saves a new query and refreshes the
                // tags but starts no search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    if (!helper.hasData(searchView.getQuery().toString().trim())) {
                        helper.insertData(searchView.getQuery().toString().trim());
                        queryData("");
                    }
                }
                return false;
            }
        });
        // Shows the full history as tags when the screen opens.
        queryData("");
    }

    private void hideKeyboard() {
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be an AppActivity, otherwise this cast throws. Registering here lets the
        // activity forward key events before the view exists.
        super.onAttach(activity);
        ((AppActivity)activity).setFragmentKeyeventListener(this);
    }

    /**
     * Shows the history panel and replaces the tags with the records the helper returns for filter
     * s. An empty s is used everywhere to reload the full list.
     */
    private void queryData(String s) {
        msearchHistoryLayout.setVisibility(View.VISIBLE);
        searchList = helper.queryData(s);
        adapter = new ArrayAdapter<String>(getContext(), R.layout.item_search_history, R.id.tv_search_history, searchList);
        mFlexContainerLayout.setTags(searchList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Order matters. The list is cleared and the counter bumped before either request starts, so
     * both requests capture the new value and rows from an earlier search can no longer be
     * appended.
     */
    private void getData(String quString) {
        if(resourceInfoList != null) {
            resourceInfoList.clear();
        }
        mSearchGeneration++;
        // Shows the empty message until a reply with rows hides it.
        showEmptyView(true);
        getLiveData(quString);
        getBodData(quString);
    }

    private void getBodData(String quString) {
        final int generation = mSearchGeneration;
        // The request argument joins the current user id and the raw query with a fixed separator
        // string.
        String searchJson =  CurrentUser.UserID+"|||||"+quString;
        RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class).getCollectionConference(searchJson)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>() {
                    @Override
                    protected void onError(String errorMsg) {
                        Log.i(TAG, "onFailure: ");
                        ToastUtils.showToast("获取数据失败，请检查网络连接!");
                    }

                    @Override
                    protected void onSuccess(String content) {
                        Log.i(TAG, "onSuccess: content " + content);
                        // Drops replies from a superseded search, or from a view that has been
                        // torn down.
                        if (generation != mSearchGeneration) {
                            return;
                        }
                        // Any reply for the current search replaces the history panel with
                        // results.
                        msearchHistoryLayout.setVisibility(View.GONE);
                        List<LiveBodBean> courseResList = DataFormat.getInstance().getCourseRes(content);
                        if (courseResList != null && !courseResList.isEmpty()) {
                            for (LiveBodBean bean:courseResList) {
                                // Marking every on-demand row as not live makes the click handler
                                // open BodFragment for it.
                                bean.setLive(false);
                            }
                            resourceInfoList.addAll(courseResList);
                        }
                        // This reply both shows and hides the empty view, judged on the whole
                        // merged list. If live rows arrived first, they keep it hidden even when
                        // this reply has none.
                        if(resourceInfoList == null || resourceInfoList.isEmpty()) {
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                        }
                        resourceAdapter.updateData(resourceInfoList);
                        // Reattaches the same adapter on each reply. Both replies do this, so the
                        // second one redraws the merged list.
                        mRecyclerView.setAdapter(resourceAdapter);
                        if (resourceInfoList != null && resourceInfoList.size() > 0) {
                            hideKeyboard();
                        }
                    }
                });
    }

    /**
     * The message depends on the text in the search box at call time. Example: with "math" in the
     * box it names "math", and with an empty box it shows the generic no-data text.
     */
    private void showEmptyView(boolean isVisble) {
        if(isVisble) {
            //显示 EmptyView
            mEmptyView.setVisibility(View.VISIBLE);
            String keywords = searchView.getQuery().toString();
            if(TextUtils.isEmpty(keywords)) {
                mEmptyView.setText("暂无数据");
            } else {
                mEmptyView.setText("找不到关于\"" + keywords + "\"的会议");
            }

        } else {
            mEmptyView.setVisibility(View.INVISIBLE);
        }
    }

    private void getLiveData(String quString) {
        final int generation = mSearchGeneration;
        // The flag picks the endpoint. The V1 request puts a fixed prefix before the query encoded
        // by ToolUtil.encodeJson, while the other path sends the raw query.
        if(ConstDefine.V1) {
            String searchJson = "1|50|" + ToolUtil.encodeJson(quString);
            RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl)
                    .createSApi(ApiService.class).searchAllConferenceV1(searchJson)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new CommonObserver<String>() {
                        @Override
                        protected void onError(String errorMsg) {
                            KLog.w(errorMsg);
                            ToastUtils.showToast("获取数据失败，请检查网络连接!");
                        }

                        @Override
                        protected void onSuccess(String content) {
                            KLog.w(content);
                            if (generation != mSearchGeneration) {
                                return;
                            }
                            msearchHistoryLayout.setVisibility(View.GONE);
                            List<LiveBodBean> liveResList = DataFormat.getInstance().getLiveData(content);
                            if (liveResList != null && !liveResList.isEmpty()) {
                                for(LiveBodBean bean:liveResList) {
                                    // Rows from the live endpoint are marked live so a click opens
                                    // LiveFragment.
                                    bean.setLive(true);
                                }
                                resourceInfoList.addAll(liveResList);
                            }
                            // This reply can only hide the empty view, never show it, so an empty
                            // live result leaves that decision to the on-demand reply.
                            if(resourceInfoList != null && !resourceInfoList.isEmpty()) {
                                showEmptyView(false);
                            }
                            resourceAdapter.updateData(resourceInfoList);
                            mRecyclerView.setAdapter(resourceAdapter);
                            if (resourceInfoList != null && resourceInfoList.size() > 0) {
                                hideKeyboard();
                            }
                        }
                    });
        } else {
            RxHttpUtils.getSInstance().baseUrl(ConstDefine.WebUrl)
                    .createSApi(ApiService.class).searchAllConference(quString)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new CommonObserver<String>() {
                        @Override
                        protected void onError(String errorMsg) {
                            KLog.w(errorMsg);
                            ToastUtils.showToast("获取数据失败，请检查网络连接!");
                        }

                        @Override
                        protected void onSuccess(String content) {
                            KLog.w(content);
                            if (generation != mSearchGeneration) {
                                return;
                            }
                            msearchHistoryLayout.setVisibility(View.GONE);
                            List<LiveBodBean> liveResList = DataFormat.getInstance().getLiveData(content);
                            // Here the rows keep whatever live flag DataFormat gave them, and the
                            // empty view is hidden only if this reply itself has rows.
                            if (liveResList != null && !liveResList.isEmpty()) {
                                showEmptyView(false);
                                resourceInfoList.addAll(liveResList);
                            }
                            resourceAdapter.updateData(resourceInfoList);
                            mRecyclerView.setAdapter(resourceAdapter);
                            if (resourceInfoList != null && resourceInfoList.size() > 0) {
                                hideKeyboard();
                            }
                        }
                    });
        }

    }

    /**
     * The cancel text and the return icon share this handler, which hides the keyboard before
     * leaving the screen.
     */
    @OnClick({R.id.tv_searchcancel,R.id.iv_return})
    public void onViewClicked() {
        KeyboardUtils.hideSoftInput(getActivity());
        pop();
    }


    @Override
    public void onDestroyView() {
        // The keyboard is hidden before the view is torn down. Replies still on their way are
        // dropped, as for an earlier search.
        hideSoftInput();
        mSearchGeneration++;
        super.onDestroyView();
    }

    /**
     * Key events forwarded by AppActivity. Enter saves the query to history. Delete removes the
     * last character by hand. Returns true only for Delete while this screen is shown, which is
     * consumed; other keys are not.
     */
    @Override
    public boolean onFragmentKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            if (!helper.hasData(searchView.getQuery().trim())) {
                helper.insertData(searchView.getQuery().trim());
                queryData("");
            }
        } else if(event.getKeyCode() == KeyEvent.KEYCODE_DEL && !isHidden()) {
                // Key-up of Delete is consumed without editing, so each press removes exactly one
                // character, on key-down.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                String query = searchView.getQuery();
                if (query != null) {
                    try {
                        // With an empty query, length minus one is -1 and substring throws. The
                        // catch leaves the text unchanged and the key is still consumed.
                        query = query.substring(0, query.length() - 1);
                        searchView.setQuery(query, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
        }
        return false;
    }
}
