/*
 * Bottom dialog offering two choices. The base BottomDialog gets its content from createView, and
 * ButterKnife binds the two text views. Each click notifies an optional OnClickItemListener and
 * then dismisses the dialog. The listener is fixed at construction, and onDestroyView undoes the
 * binding.
 */
package com.zenreren.remoteconference.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.util.BottomDialog;

public class BottomPhotoDialog extends BottomDialog {

    @BindView(R.id.tv_take_photo)
    TextView mTvTakePhoto;

    @BindView(R.id.tv_select_photo)
    TextView mTvSelectPhoto;

    @Override
    protected View createView(LayoutInflater inflate, ViewGroup viewGroup) {
        return inflate.inflate(R.layout.view_photo_list, viewGroup, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must run on the view returned by the superclass before onViewCreated sets
        // listeners on the bound fields. The returned Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the click then only dismisses the dialog.
                if (onClickItemListener != null) {
                    onClickItemListener.onClickTakePhoto();
                }
                // Dismissal runs after the callback, so the listener is called while the dialog is
                // still showing.
                BottomPhotoDialog.this.dismiss();
            }
        });
        mTvSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickSelectPhoto();
                }
                BottomPhotoDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields after the base class tears down the view. A second call would
        // throw from BottomPhotoDialog_ViewBinding.
        unbinder.unbind();
    }


    public interface OnClickItemListener {
        void onClickTakePhoto();

        void onClickSelectPhoto();
    }

    private BottomPhotoDialog.OnClickItemListener onClickItemListener = null;


    /**
     * The listener may be null.
     */
    public BottomPhotoDialog(BottomPhotoDialog.OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    Unbinder unbinder;
}
