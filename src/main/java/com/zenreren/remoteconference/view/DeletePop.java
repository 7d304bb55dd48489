/*
 * Two-button popup for deleting a reply. Its layout is inflated when the library asks for content,
 * and each button forwards its tap to the optional OnDeletePopListener, the delete button as
 * onDelete and the cancel button as onCancel. Neither handler dismisses the popup, so it stays
 * open after a tap unless the listener closes it.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.view.View;

import com.zenreren.remoteconference.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 点击删除弹出只有删除2个按钮的弹框；
 * 若按钮变多，则可进行改造。
 */

public class DeletePop extends BasePopupWindow {
    private View tv_popudelete;
    private View tv_popucancel;

    public DeletePop(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View v = createPopupById(R.layout.pupu_deletereply);
        tv_popudelete = v.findViewById(R.id.tv_pupu_delete);
        tv_popucancel = v.findViewById(R.id.tv_popu_cancel);
        //删除回复
        tv_popudelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接口回调：
                if (onDeletePopListener != null) {
                    onDeletePopListener.onDelete();
                }
            }
        });
        //取消删除回复
        tv_popucancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //接口回调：
                if (onDeletePopListener != null) {
                    onDeletePopListener.onCancel();
                }
            }
        });
        return v;
    }

    /**
     * Null until setOnDeletePopListener is called; both handlers read it at tap time and skip the
     * callback when it is null.
     */
    OnDeletePopListener onDeletePopListener = null;

    /**
     * 设置监听事件
     *
     * @param onDeletePopListener
     */
    public void setOnDeletePopListener(OnDeletePopListener onDeletePopListener) {
        this.onDeletePopListener = onDeletePopListener;
    }

    /**
     * DeletePop的接口回调
     */
    public interface OnDeletePopListener {
        public void onDelete();

        public void onCancel();
    }
}
