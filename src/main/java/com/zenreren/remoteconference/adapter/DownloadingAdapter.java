/*
 * Binds a list of download entries to list rows, each showing a name, percent progress, the
 * downloaded and total sizes, a status or speed text, and an operate button. Tapping the button
 * pauses, resumes or re-adds the entry through DownloadManager, depending on its current status.
 * Checkbox state lives in the static isSelected list, indexed by position. The constructor fills
 * that list with one false per entry, and getView pads it if the list has grown since. Every
 * checkbox change reports to SelectCallback whether all rows are now checked. setEditMode only
 * stores a flag, which rows pick up the next time they are bound.
 */
package com.zenreren.remoteconference.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadStatus;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.SelectCallback;
import com.zenreren.remoteconference.util.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中列表的 Adapter：每行显示文件名、进度、已下载/总大小、状态或速度，
 * 以及暂停/继续按钮；编辑模式下按钮换成勾选框。
 */
public class DownloadingAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept by reference, so changes to it appear once the list view rebinds.
     */
    private ArrayList<DownloadEntry> arrlistentry;
    private SelectCallback mselectCallback;
    /**
     * 每行一个勾选标记，按位置对应；静态，新建 Adapter 时重置。
     */
    public static List<Boolean> isSelected;
    /**
     * fileType 1 maps to this drawable, and higher types to the resource ids that follow it.
     */
    private int resid = R.drawable.res_types_01;
    private boolean mbIsEdit = false; //是否是编辑模式

    public DownloadingAdapter(ArrayList<DownloadEntry> arrlistentry, Context context) {
        this.arrlistentry = arrlistentry;
        this.context = context;
        isSelected = new ArrayList<>();
        if (arrlistentry != null) {
            for (int i = 0; i < arrlistentry.size(); i++) {
                isSelected.add(false);
            }
        }
    }

    public void setSelectCallback(SelectCallback mselectCallback) {
        this.mselectCallback = mselectCallback;
    }

    @Override
    public int getCount() {
        return arrlistentry != null ? arrlistentry.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return arrlistentry.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is reused only when it carries a holder tag; otherwise a fresh row is
        // inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_download, null);
            holder = new ViewHolder();
            holder.ivopreate = convertView.findViewById(R.id.iv_downloadoperate);
            holder.tv_resName = convertView.findViewById(R.id.tv_resourcename);
            holder.progressBar = convertView.findViewById(R.id.id_downloading_download_progress_bar);
            holder.restypeicon = convertView.findViewById(R.id.iv_restype);
            holder.checkBox = convertView.findViewById(R.id.id_downloaded_check_box);
            holder.tv_downloadProcess = convertView.findViewById(R.id.tv_download_process);
            holder.tv_state = convertView.findViewById(R.id.tv_download_date);
            convertView.setTag(holder);
        }
        // Captured as final so that the click listener set below acts on this row's entry; the
        // listener is replaced on every bind, so recycled rows never act on an old entry.
        final DownloadEntry entry = arrlistentry.get(position);

        holder.tv_resName.setText(entry.name);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(entry.percent);
        // A fileType of 0 or below leaves the icon as it is.
        if (entry.fileType > 0) {
            // 类型图标与已下载列表相同：res_types_01 起按 fileType 顺序排列
            holder.restypeicon.setBackgroundResource(resid + entry.fileType - 1);
        }
        // For example, formatted current and total sizes joined as "current/total".
        holder.tv_downloadProcess.setText(ToolUtil.formatFileSize(entry.currentLength) + "/" + ToolUtil.formatFileSize(entry.totalLength));
        holder.tv_state.setVisibility(View.VISIBLE);
        holder.tv_state.setText(getStateText(entry));
        setOperateIcon(holder, entry);

        holder.ivopreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Active states (downloading, connecting, waiting) pause the entry, a paused entry
                // resumes, a done entry does nothing, and every other status, including null, adds
                // the entry again.
                if (entry.status == DownloadStatus.downloading || entry.status == DownloadStatus.connecting
                        || entry.status == DownloadStatus.waiting) {
                    DownloadManager.getInstance(context).pause(entry);
                } else if (entry.status == DownloadStatus.pause) {
                    DownloadManager.getInstance(context).resume(entry);
                } else if (entry.status != DownloadStatus.done) {
                    // 初始、失败或已取消：重新加入下载
                    DownloadManager.getInstance(context).add(entry);
                }
            }
        });

        // Pads the flags when the list has grown since construction, so get(position) stays in
        // range.
        while (isSelected.size() <= position) {
            isSelected.add(false);
        }
        // The old listener is removed before setChecked; otherwise restoring a recycled checkbox's
        // state would fire the previous binding's listener and overwrite that row's flag.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isSelected.get(position));
        // The position is read back from the tag in the listener, so the flag written always
        // belongs to this binding's row.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int p = (int) buttonView.getTag();
                isSelected.set(p, isChecked);
                if (mselectCallback != null) {
                    mselectCallback.switchSelectState(getAllSelectState());
                }
            }
        });
        // Edit mode swaps the operate button for the checkbox in the same place.
        if (mbIsEdit) {
            holder.ivopreate.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.ivopreate.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A null status shows nothing; downloading shows the speed per second; idle and any status not
     * listed fall to the default text.
     */
    private String getStateText(DownloadEntry entry) {
        if (entry.status == null) {
            return "";
        }
        switch (entry.status) {
            case waiting:
                return "等待中";
            case connecting:
                return "连接中";
            case downloading:
                return ToolUtil.formatFileSize(entry.speed) + "/s";
            case pause:
                return "已暂停";
            case cancel:
                return "已取消";
            case error:
                return "下载失败";
            case done:
                return "已下载";
            default:
                return "未下载";
        }
    }

    /**
     * Done entries show no image; the button stays visible, but its click does nothing.
     */
    private void setOperateIcon(ViewHolder holder, DownloadEntry entry) {
        if (entry.status == DownloadStatus.downloading || entry.status == DownloadStatus.connecting) {
            holder.ivopreate.setImageResource(R.drawable.download_pause);
        } else if (entry.status == DownloadStatus.waiting) {
            holder.ivopreate.setImageResource(R.drawable.icon_time);
        } else if (entry.status == DownloadStatus.done) {
            holder.ivopreate.setImageDrawable(null);
        } else {
            holder.ivopreate.setImageResource(R.drawable.download_start);
        }
    }

    /**
     * 当前列表的每一行是否都已勾选
     */
    public boolean getAllSelectState() {
        // Example: with count 3 and flags [true, true], the loop finds no false, but a size of 2
        // is less than 3, so the result is false. With count 0 the result is true. Flags beyond
        // count are ignored.
        int count = getCount();
        for (int i = 0; i < count && i < isSelected.size(); i++) {
            if (!isSelected.get(i)) {
                return false;
            }
        }
        return isSelected.size() >= count;
    }

    /**
     * Takes effect only when rows are bound again, so callers must refresh the list afterwards.
     */
    public void setEditMode(boolean mbIsEdit) {
        this.mbIsEdit = mbIsEdit;
    }

    public class ViewHolder {
        ImageView ivopreate;
        TextView tv_resName;
        TextView tv_downloadProcess;
        TextView tv_state;
        ProgressBar progressBar;
        ImageView restypeicon;
        CheckBox checkBox;
    }
}
