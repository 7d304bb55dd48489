/*
 * Shows a popup with a delete button and a cancel button, built from a layout inside
 * onCreateContentView. Each button's click handler forwards to the one listener stored through
 * setOnDeletePopListener, and does nothing while that listener is null. Neither handler dismisses
 * the popup itself.
 */
package com.zenreren.themetalk.view;

import android.content.Context;
import android.view.View;

import com.zenreren.themetalk.R;

import razerdp.basepopup.BasePopupWindow;

public class DeletePop extends BasePopupWindow {

    private View tv_popucancel;
    private View tv_popudelete;
    /**
     * Package-private and may be null. It is read at click time, so a listener set later still
     * receives clicks.
     */
    OnDeletePopListener onDeletePopListener;

    public DeletePop(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        View v;
        v = createPopupById(R.layout.pupu_deletereply);
        tv_popudelete = v.findViewById(R.id.tv_pupu_delete);
        tv_popucancel = v.findViewById(R.id.tv_popu_cancel);
        tv_popudelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeletePopListener != null) {
                    onDeletePopListener.onDelete();
                }
            }
        });
        tv_popucancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onDeletePopListener != null) {
                    onDeletePopListener.onCancel();
                }
            }
        });
        return v;
    }

    public interface OnDeletePopListener {
        void onDelete();

        void onCancel();
    }

    /**
     * Can be called before or after the content view is created, because the handlers look the
     * field up only when a button is clicked.
     */
    public void setOnDeletePopListener(OnDeletePopListener onDeletePopListener) {
        this.onDeletePopListener = onDeletePopListener;
    }
}
