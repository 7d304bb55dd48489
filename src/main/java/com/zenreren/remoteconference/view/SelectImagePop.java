/*
 * A popup on the razerdp BasePopupWindow with three clickable views, each forwarded to one method
 * of an optional SelectImagePopCallback. None of the handlers dismisses the popup, so closing it
 * after a choice is left to the callback or the caller.
 */
package com.zenreren.remoteconference.view;

import android.content.Context;
import android.view.View;

import com.zenreren.remoteconference.R;

import razerdp.basepopup.BasePopupWindow;

public class SelectImagePop extends BasePopupWindow {

    private View tv_poputakephoto;
    private View tv_popucancel;
    private View tv_popuImageselect;
    /**
     * This is null until setSelectImagePopCallback is called, and clicks made before then do
     * nothing.
     */
    SelectImagePopCallback selectImagePopCallback;

    public SelectImagePop(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        // The listeners are attached here, but each reads the callback field at click time, so a
        // callback set after this method has run is still used.
        View view = createPopupById(R.layout.popu_takephoto_select);
        tv_poputakephoto = view.findViewById(R.id.tv_popu_takephoto);
        tv_popucancel = view.findViewById(R.id.tv_popu_cancel);
        tv_popuImageselect = view.findViewById(R.id.tv_pupu_imageselect);

        tv_popuImageselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectImagePopCallback!=null){
                    selectImagePopCallback.onImageSelect();
                }
            }
        });
        tv_popucancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectImagePopCallback!=null){
                    selectImagePopCallback.onCancel();
                }
            }
        });
        tv_poputakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectImagePopCallback!=null){
                    selectImagePopCallback.onTakePhoto();
                }
            }
        });
        return view;
    }

    public void setSelectImagePopCallback(SelectImagePopCallback selectImagePopCallback){
        this.selectImagePopCallback = selectImagePopCallback;
    }

    public interface SelectImagePopCallback{
        void onTakePhoto();
        void onImageSelect();
        void onCancel();

    }
}
