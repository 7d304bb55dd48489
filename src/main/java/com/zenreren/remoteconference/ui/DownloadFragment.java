/*
 * Hosts two child screens stacked in one layout, a downloaded list at index 0 and a downloading
 * list at index 1, with only one shown at a time. The indicator picks the index, and a single edit
 * button toggles edit mode on the shown child while its label switches between edit and cancel.
 * Each child's edit state is kept in its own flag, and leaving a tab turns edit mode off on the
 * child left behind. The fragment is registered with EventBus while its view exists, so Boolean
 * events reach setEditText.
 */
package com.zenreren.remoteconference.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.EditInface;
import com.zenreren.remoteconference.ui.fragment.BaseFragment;
import com.zenreren.remoteconference.ui.fragment.DownloadedFragment;
import com.zenreren.remoteconference.ui.fragment.DownloadingFragment;
import com.zenreren.remoteconference.view.DownloadFragmentIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadFragment extends BaseFragment implements EditInface {

    private static final String TAG = "DownloadActivity";

    @BindView(R.id.iv_download_return)
    ImageView ivDownloadReturn;
    @BindView(R.id.tv_download_edit)
    TextView mEditText;
    /**
     * Index of the shown child, 0 or 1; every handler uses it to choose the child and its edit
     * flag.
     */
    private int mInitIndex = 0;

    /**
     * Edit flag of the downloading child at index 1; mbDownloadedEdit below pairs with index 0.
     */
    private boolean mbDownloadingEdit = false;
    private boolean mbDownloadedEdit = false;
    private Unbinder unbinder;


    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_download, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);

        mListView = (ListView) view.findViewById(R.id.id_home_downloaded_list);


        mFragments = new Fragment[2];
        mFragments[0] = new DownloadedFragment();
        mFragments[1] = new DownloadingFragment();
        // Both children are added and hidden, then index 0 is shown, matching mInitIndex and the
        // indicator set below.
        getChildFragmentManager().beginTransaction().add(R.id.id_home_download_fragment_downloaded, mFragments[0])
                .add(R.id.id_home_download_fragment_downloading, mFragments[1])
                .hide(mFragments[0]).hide(mFragments[1]).show(mFragments[0]).commit();

        mIndicator = (DownloadFragmentIndicator) view
                .findViewById(R.id.id_home_download_fragment_indicator);
        mInitIndex = 0;
        mIndicator.setIndicator(0);
        mIndicator.setOnDownloadIndicateListener(onDownloadIndicateListener);

        return view;
    }

    private DownloadFragmentIndicator mIndicator;
    public Fragment[] mFragments;

    private ListView mListView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // The children and indicator are released along with the bindings.
        mFragments = null;
        mIndicator = null;

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public boolean setEditText(Boolean bIsEdit) {
        Log.i(TAG, "setEditText: bIsEdit " + bIsEdit);
            if(bIsEdit){
                mEditText.setText(this.getResources().getText(R.string.download_edit));
                return false;
            } else {
                mEditText.setText(this.getResources().getText(R.string.cancel));
                return true;
            }
    }

    private DownloadFragmentIndicator.OnDownloadIndicateListener onDownloadIndicateListener = new DownloadFragmentIndicator.OnDownloadIndicateListener() {

        @Override
        public void onIndicate(View v, int which) {
            // Re-selecting the shown tab does nothing and keeps its edit state.
            if (mInitIndex == which) {
                return;
            }
            getChildFragmentManager().beginTransaction().hide(mFragments[0]).hide(mFragments[1])
                    .show(mFragments[which]).commit();
            mInitIndex = which;
            // After the swap, the edit button shows only if the newly shown list has entries, and
            // the child just left has edit mode turned off and its flag reset.
            if (mInitIndex == 0) {
                if(((DownloadedFragment)mFragments[0]).getDownloadlist().size() == 0){
                    mEditText.setVisibility(View.GONE);
                } else {
                    mEditText.setVisibility(View.VISIBLE);
                }
                ((DownloadingFragment)mFragments[1]).setEditMode(false);
                mbDownloadingEdit = false;
            } else { // 1
                if(((DownloadingFragment)mFragments[1]).getDownloadlist().size() == 0){
                    mEditText.setVisibility(View.GONE);
                } else {
                    mEditText.setVisibility(View.VISIBLE);
                }
                ((DownloadedFragment)mFragments[0]).setEditMode(false);
                mbDownloadedEdit = false;
            }
            // The label goes back to the edit text on every tab switch.
            mEditText.setText(getResources().getText(R.string.download_edit));
        }
    };

    @Override
    public void downloadFileEdit() {

        if(mInitIndex == 0){
            mbDownloadedEdit = setEditText(mbDownloadedEdit);
            ((DownloadedFragment) mFragments[0]).setEditMode(mbDownloadedEdit);
            if(((DownloadedFragment)mFragments[0]).getDownloadlist().size() == 0){
                mEditText.setVisibility(View.GONE);
            } else {
                mEditText.setVisibility(View.VISIBLE);
            }
        } else if(1 == mInitIndex) {
            mbDownloadingEdit = setEditText(mbDownloadingEdit);
            ((DownloadingFragment) mFragments[1]).setEditMode(mbDownloadingEdit);
            if(((DownloadingFragment)mFragments[1]).getDownloadlist().size() == 0){
                mEditText.setVisibility(View.GONE);
            } else {
                mEditText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideEdit(){
        // Only hides the button; the edit flags and the children's modes are left as they are.
        mEditText.setVisibility(View.GONE);
    }

    @OnClick({R.id.iv_download_return, R.id.tv_download_edit})
    public void onViewClicked(View view) {

        // Back pops this screen; the edit button runs the same toggle as downloadFileEdit.
        switch (view.getId()) {
            case R.id.iv_download_return:
                pop();
                break;
            case R.id.tv_download_edit:
                downloadFileEdit();
                break;
            default:
                break;
        }
    }
}
