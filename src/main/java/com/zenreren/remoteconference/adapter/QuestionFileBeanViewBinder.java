/*
 * Shows each QuestionFileBean as an item_question_file_bean tile in a MultiType list, either as a
 * picture loaded with Picasso or as a fixed icon, and reports taps on the tile to an
 * OnClickListener. onCreateViewHolder inflates the tile, and the ViewHolder binds iv_select
 * through ButterKnife. onBindViewHolder picks the picture source and sets the click handler for
 * the bound bean.
 */
package com.zenreren.remoteconference.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.bean.QuestionBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.util.FileUtil;
import com.zenreren.remoteconference.util.ToolUtil;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class QuestionFileBeanViewBinder extends ItemViewBinder<QuestionBean.QuestionFileBean, QuestionFileBeanViewBinder.ViewHolder> {

    private OnClickListener onClickListener;

    public QuestionFileBeanViewBinder(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_select)
        ImageView mIvSelect;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnClickListener {

        void onClick(QuestionBean.QuestionFileBean questionFileBean);

    }


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_question_file_bean, parent, false);
        return new ViewHolder(root);
    }


    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final QuestionBean.QuestionFileBean questionFileBean) {
        // A picture is loaded only when FileUtil.getType returns 0 for the decoded local URL. Any
        // other type shows icon_other, and nothing is loaded.
        if (FileUtil.getType(ToolUtil.decodeJson(questionFileBean.getHttpUrl())) == 0) {
            String localHttpUrl = questionFileBean.getHttpUrl();
            String wanHttpUrl = questionFileBean.getWANHttpUrl();
            String httpUrl = localHttpUrl;
            // The WAN URL replaces the local one only when ConstDefine.isInternet is set and the
            // WAN URL is non-empty. For example, isInternet true with an empty WAN URL still loads
            // the local URL.
            if (ConstDefine.isInternet && !TextUtils.isEmpty(wanHttpUrl)) {
                httpUrl = wanHttpUrl;
            }
            Picasso.get().load(ToolUtil.encodeJson(ToolUtil.decodeJson(httpUrl))).into(holder.mIvSelect);
        } else {
            holder.mIvSelect.setImageResource(R.drawable.icon_other);
        }

        holder.mIvSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null listener makes taps on the tile do nothing; otherwise the bean bound at
                // this moment is passed on.
                if (onClickListener != null) {
                    onClickListener.onClick(questionFileBean);
                }
            }
        });
    }
}
