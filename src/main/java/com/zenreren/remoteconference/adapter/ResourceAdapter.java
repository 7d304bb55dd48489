/*
 * Binds a list of DownloadEntry objects to rows that show the name, the downloaded and total
 * bytes, a progress bar, a type icon and one operate button whose picture and click action follow
 * the entry's DownloadStatus. Clicking the button calls DownloadManager to add, pause or resume
 * the download. When the download is done and an activity was given through setActivity, clicking
 * opens the file in a player, a photo preview or an app chooser. In edit mode the button is hidden
 * and a checkbox is shown instead, and its checked state is kept in the static isSelected list,
 * one flag per position. getView stores the row's holder in a field before calling setBtntext,
 * which reads that field, so the two must run in that order.
 */
package com.zenreren.remoteconference.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadStatus;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.ui.CloudBodPlayActivity;
import com.zenreren.remoteconference.ui.PreviewPhotoActivity;
import com.zenreren.remoteconference.util.FileType;
import com.zenreren.remoteconference.util.ToolUtil;

import io.julian.appchooser.AppChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceAdapter extends BaseAdapter {
    /**
     * Base for the type icon: a row uses resid + fileType - 1, so fileType 1 gives res_type_01
     * itself and fileType 3 gives the id two above it. This relies on the type drawables having
     * consecutive resource ids.
     */
    private int resid = R.drawable.res_type_01;
    private ArrayList<DownloadEntry> arrlistentry;
    //定义上下文对象
    private Context context;
    /**
     * Shared across calls: each getView overwrites it, and setBtntext and the click handler read
     * whatever row it held last.
     */
    private ViewHolder holder;
    private static final String TAG = "DownloadAdapter";
    private AppCompatActivity mActivity = null;
    private boolean mbIsEdit = false;
    /**
     * Static, so every adapter shares it and each new constructor replaces it. getView indexes it
     * by position, so it must be at least as long as the list.
     */
    public static List<Boolean> isSelected;
    private int myPostion;

    /**
     * A null list leaves isSelected empty, and getCount then reports 0 rows.
     */
    public ResourceAdapter(ArrayList<DownloadEntry> arr, Context context) {
        this.arrlistentry = arr;
        this.context = context;
        isSelected = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                isSelected.add(false);
            }
        }
        Log.i(TAG, "DownloadingAdapter: " + (arr != null ? arr.size() : 0));
    }

    private void setMyPostion(int position) {
        myPostion = position;
    }

    @Override
    public int getCount() {
        return arrlistentry != null ? arrlistentry.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return arrlistentry.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
        // inflated and tagged.
        if (view != null && view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.listview_item_download, null);
            holder = new ViewHolder();
            holder.ivopreate = view.findViewById(R.id.iv_downloadoperate);//下载
            holder.tv_resName = view.findViewById(R.id.tv_resourcename);
            holder.tv_downloadProcess = view.findViewById(R.id.tv_download_process);
            holder.progressBar = view.findViewById(R.id.id_downloading_download_progress_bar);
            holder.restypeicon = view.findViewById(R.id.iv_restype);
            holder.checkBox = view.findViewById(R.id.id_downloaded_check_box);
            view.setTag(holder);
        }
        // The entry is captured for the click listener, so a click acts on the entry bound here
        // but reads its status at click time, not at bind time.
        final DownloadEntry entry = arrlistentry.get(position);
        Log.i(TAG, "getView: position " + position);
        Log.i(TAG, "getView: position " + position + "  entry.name" + entry.name);
        holder.tv_resName.setText(entry.name);
        holder.tv_downloadProcess.setText(ToolUtil.formatFileSize(entry.currentLength) + "/" + ToolUtil.formatFileSize(entry.totalLength));
        holder.progressBar.setProgress(entry.percent);
        // Made visible on every bind, because setBtntext hides it for done entries and a recycled
        // row may still be hidden.
        holder.progressBar.setVisibility(View.VISIBLE);
        // Example: fileType 2 selects resid + 1. A fileType of 0 or less would point below the
        // first icon.
        holder.restypeicon.setBackgroundResource(resid + entry.fileType - 1);
        setBtntext(entry);
        holder.ivopreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: " + arrlistentry.get(position).name + "\tentry.status " + entry.status);
                // The click follows the same status cases as setBtntext, so the picture on the
                // button matches what the click will do.
                if (entry.status == DownloadStatus.idle) {
                    DownloadManager.getInstance(context).add(entry);
                } else if (entry.status == DownloadStatus.downloading) {
                    DownloadManager.getInstance(context).pause(entry);
                } else if (entry.status == DownloadStatus.pause) {
                    DownloadManager.getInstance(context).resume(entry);
                } else if (entry.status == DownloadStatus.waiting) {
                    Toast.makeText(context, "等待中，请稍候...", Toast.LENGTH_SHORT).show();
                } else if (entry.status == DownloadStatus.done) {
                    // Without an activity, a click on a finished entry does nothing, because
                    // showFile also needs mActivity.
                    if (mActivity != null) {
                        // Types 1 and 3 play the local downloadpath in CloudBodPlayActivity. Type
                        // 4 previews entry.url rather than the local path. Type 2 and any other
                        // value go to the chooser.
                        int type = FileType.getFileType(entry.url);
                        if (type == 1 || type == 3) {
                            Intent intent = new Intent(holder.tv_resName.getContext(), CloudBodPlayActivity.class);
                            intent.putExtra("data", entry.downloadpath);
                            intent.putExtra("title", entry.name);
                            intent.putExtra("isDownload", true);
                            holder.checkBox.getContext().startActivity(intent);
                        } else if (type == 2) {
                            showFile(entry.downloadpath);
                        } else if (type == 4) {
                            Intent intent = new Intent(holder.checkBox.getContext(), PreviewPhotoActivity.class);
                            intent.putExtra("PicturePath", entry.url);
                            holder.checkBox.getContext().startActivity(intent);
                        } else {
                            showFile(entry.downloadpath);
                        }
                    }
                }
            }
        });

        // The old listener is detached first so that restoring this position's state does not
        // write into the flag of the position the recycled row showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isSelected.get(position));
        //每个checkbox设置Tag
        holder.checkBox.setTag(position);
        //checkbox的选中事件
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                int key = (int) compoundButton.getTag();
                //保存checkbox选中状态
                isSelected.set(key, b);
            }
        });
        // Only one of the button and the checkbox is visible at a time, chosen by the flag that
        // setEditMode sets.
        if (mbIsEdit) {
            holder.ivopreate.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.ivopreate.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Only stores the flag. Rows change the next time getView runs, for example after
     * notifyDataSetChanged.
     */
    public void setEditMode(boolean isEdit) {
        mbIsEdit = isEdit;
    }

    /**
     * Idle and paused entries both show the start picture. A done entry also hides the progress
     * bar. An unknown status leaves the recycled row's previous picture in place.
     */
    private void setBtntext(DownloadEntry entry) {
        if (entry.status == DownloadStatus.idle) {
            holder.ivopreate.setBackgroundResource(R.drawable.download_start);
        } else if (entry.status == DownloadStatus.downloading) {
            holder.ivopreate.setBackgroundResource(R.drawable.download_pause);
        } else if (entry.status == DownloadStatus.pause) {
            holder.ivopreate.setBackgroundResource(R.drawable.download_start);
        } else if (entry.status == DownloadStatus.waiting) {
            holder.ivopreate.setBackgroundResource(R.drawable.download_waiting);
        } else if (entry.status == DownloadStatus.done) {
            holder.ivopreate.setBackgroundResource(R.drawable.download_file_open_to);
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses mActivity as the chooser's host, so it is called only from the branch that has already
     * checked that mActivity is not null.
     */
    private void showFile(String path) {
        File file = new File(path);
        AppChooser.from(mActivity)
                .file(file)
                .load();
    }

    public void setActivity(AppCompatActivity activity) {
        mActivity = activity;
    }

    /**
     * After this call, finished entries can no longer be opened, because the done branch checks
     * mActivity first.
     */
    public void destroy() {
        mActivity = null;
    }

    public class ViewHolder {
        ImageView ivopreate;
        TextView tv_resName;//资源名称
        TextView tv_downloadProcess;//进程
        ProgressBar progressBar;//进度球
        ImageView restypeicon;//资源类型
        CheckBox checkBox;
    }
}
