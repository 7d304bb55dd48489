/*
 * Backs a list of finished downloads. Each row shows the entry's name, type icon and size, plus an
 * operate button whose click hands the entry to DownloadManager according to its status, or opens
 * a preview once it is done and an activity is set. getView fills the shared holder field before
 * setBtntext reads it, so that helper works only inside getView. A parallel isSelected list keeps
 * one checkbox flag per entry, and each checkbox change reports the all-selected result through
 * the SelectCallback. setEditMode swaps the operate button for checkboxes.
 */
package com.zenreren.remoteconference.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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

import androidx.fragment.app.FragmentActivity;

import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadManager;
import com.zenreren.download.DownloadStatus;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.common.SelectCallback;
import com.zenreren.remoteconference.ui.fragment.DownloadedFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewMusicFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewPhotoFragment;
import com.zenreren.remoteconference.ui.fragment.PreviewVideoFragment;
import com.zenreren.remoteconference.util.FileType;
import com.zenreren.remoteconference.util.TDevice;
import com.zenreren.remoteconference.util.ToolUtil;

import io.julian.appchooser.AppChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class DownloadedAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<DownloadEntry> arrlistentry;
    private SelectCallback mselectCallback;
    /**
     * One flag per entry in arrlistentry, indexed by list position; getView calls
     * isSelected.get(position), so it must hold at least as many items as the list, which
     * updateData rebuilds after the list changes.
     */
    public List<Boolean> isSelected;
    private int myPostion;
    private int resid = R.drawable.res_types_01;
    private boolean mbIsEdit = false; //是否是编辑模式
    /**
     * Holder of the row currently being bound; overwritten on every getView call and read by
     * setBtntext, so it refers to the right row only during that call.
     */
    private ViewHolder holder;
    /**
     * The done branch of the click handler is skipped while this is null, which holds until
     * setActivity is called and again after destory.
     */
    private FragmentActivity mActivity;
    /**
     * Parent of the DownloadedFragment passed to the constructor; preview fragments are pushed
     * with its start method.
     */
    private final SupportFragment mFragment;

    private void setMyPostion(int myPostion) {
        this.myPostion = myPostion;
    }


    public void setSelectCallback(SelectCallback mselectCallback) {
        this.mselectCallback = mselectCallback;
    }

    /**
     * Every entry starts unselected; a null list leaves isSelected empty, and getCount then
     * returns 0.
     */
    public DownloadedAdapter(ArrayList<DownloadEntry> arrlistentry, Context context, DownloadedFragment fragment) {
        this.arrlistentry = arrlistentry;
        this.context = context;
        mFragment = (SupportFragment) fragment.getParentFragment();
        //设置是否选中(值为false，根据需要排除指定item选中)
        isSelected = new ArrayList<>();
        //初始化false
        if (arrlistentry != null) {
            for (int i = 0; i < arrlistentry.size(); i++) {
                isSelected.add(false);
            }
        }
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
        // The position doubles as the id, so an entry's id changes when items before it are added
        // or removed.
        return position;
    }

    private static final String TAG = "DownloadAdapter";



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only when it carries a holder in its tag; otherwise inflates a new
        // row and caches its child views in the tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_download, null);
            holder = new ViewHolder();
            //获取控件
            holder.ivopreate = (ImageView) convertView.findViewById(R.id.iv_downloadoperate);
            holder.tv_resName = (TextView) convertView.findViewById(R.id.tv_resourcename);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.id_downloading_download_progress_bar);
            holder.restypeicon = (ImageView) convertView.findViewById(R.id.iv_restype);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.id_downloaded_check_box);
            holder.tv_downloadProcess = (TextView) convertView.findViewById(R.id.tv_download_process);
            holder.tvdownloadDate = (TextView) convertView.findViewById(R.id.tv_download_date);

            //将holder与view绑定
            convertView.setTag(holder);

        }
        final DownloadEntry entry = arrlistentry.get(position);

        holder.tv_resName.setText(entry.name);
        holder.progressBar.setProgress(entry.percent);
        // Offsets the base icon id by fileType - 1, so fileType 1 shows res_types_01 and fileType
        // 3 the id two above it.
        holder.restypeicon.setBackgroundResource(resid + entry.fileType - 1);

        // Status text and icon are fixed to the downloaded form whatever entry.status is; only the
        // operate button image follows the status.
        holder.tv_downloadProcess.setText("已下载");
        Drawable drawable = context.getResources().getDrawable(R.drawable.file_downloaded_icon);//获取已下载图标
//把图标放在文字左侧
        holder.tv_downloadProcess.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.tv_downloadProcess.setCompoundDrawablePadding(10);//设置图片和text之间的间距
        holder.progressBar.setVisibility(View.GONE);
        holder.tvdownloadDate.setVisibility(View.VISIBLE);

        // The date view shows the formatted total length of the file.
        holder.tvdownloadDate.setText(ToolUtil.formatFileSize(entry.totalLength));
        setBtntext(entry);//设置图片
        // The listener captures this row's entry, so each rebind replaces it with one acting on
        // the entry now at this position.
        holder.ivopreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: " + arrlistentry.get(position).name + "\tentry.status " + entry.status);

                // Each status maps to one DownloadManager call: idle adds the entry, downloading
                // pauses it, pause resumes it, waiting does nothing.
                if (entry.status == DownloadStatus.idle)       //初始状态或者错误状态
                {
                    DownloadManager.getInstance(context).add(entry);

                } else if (entry.status == DownloadStatus.downloading) {  //下载中，暂停
                    DownloadManager.getInstance(context).pause(entry);
                } else if (entry.status == DownloadStatus.pause)   //已暂停，继续下载
                {
                    DownloadManager.getInstance(context).resume(entry);
                } else if (entry.status == DownloadStatus.waiting) {
                    //等待中，不做处理
                } else if (entry.status == DownloadStatus.done && mActivity != null) {  //下载完成
                    //开始预览
                    int type = FileType.getFileType(entry.url);
                    // The type derived from the entry's URL picks the viewer: 1 and 3 open the
                    // video and music fragments on the local file, 2 opens WPS, 4 opens the photo
                    // fragment with the URL rather than the local path, and any other type goes to
                    // the app chooser.
                    if (type == 1) {
                        mFragment.start(PreviewVideoFragment.newInstance(entry.downloadpath, entry.name, 0L));
                    } else if (type == 3) {
                        mFragment.start(PreviewMusicFragment.newInstance(entry.downloadpath, entry.name, 0L));
                    } else if (type == 2) {
                        //判断是否安装了wps
                        if (ToolUtil.isAppInstalled(context, "cn.wps.moffice_eng")) {
                            //wps已安装，用wps打开
                            openfile(entry.downloadpath, context);
                        } else {
                            //提示安装wps
                            Toast.makeText(context, "请安WPS后进行预览", Toast.LENGTH_SHORT).show();
                            // Without WPS the user gets a toast and is sent to the store page for
                            // that package instead of a preview.
                            TDevice.gotoMarket(context, "cn.wps.moffice_eng");
                        }
                    } else if (type == 4) {
                        mFragment.start(PreviewPhotoFragment.newInstance(entry.url, entry.name, 0L));
                    }
                    //其他类型，采用系统打开
                    else {
                        showFile(entry.downloadpath);
                    }
                }
            }
        });
        // 先移除旧监听，避免复用的view在setChecked时改写其他位置的选中状态
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isSelected.get(position));
        holder.checkBox.setTag(position);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position comes from the checkbox tag set during this bind, so a recycled
                // view writes to the slot it currently shows.
                int p = (int) buttonView.getTag();
                isSelected.set(p, isChecked); //重新设置Boolean值
                // setSelectCallback must have been called before any checkbox is toggled.
                mselectCallback.switchSelectState(getAllSelectState());
            }
        });
        // Runs after setBtntext, so the progress bar visibility chosen there is replaced here; in
        // both modes the bar ends hidden.
        if (mbIsEdit) {
            holder.ivopreate.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.ivopreate.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Starts the WPS document activity directly with extras asking for read-only mode, a close
     * broadcast and clearing buffer and trace; a missing file only shows a toast, and a missing
     * WPS activity is printed rather than thrown.
     */
    private void openfile(String path, Context context) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("OpenMode", "ReadOnly");
        bundle.putBoolean("SendCloseBroad", true);
        bundle.putString("ThirdPackage", "com.zenreren.conferencedemand");

        bundle.putBoolean("ClearBuffer", true);
        bundle.putBoolean("ClearTrace", true);

        // NEW_TASK lets the start succeed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("cn.wps.moffice_eng",
                "cn.wps.moffice.documentmanager.PreStartActivity2");

        File file = new File(path);
        if (!file.exists()) {
            Toast.makeText(context, "该文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.setData(Uri.fromFile(file));
        intent.putExtras(bundle);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    //得到是否全选状态
    private boolean getAllSelectState() {
        // Returns true only when every flag is set, so an empty list counts as all selected; for
        // [true, false] it returns false at index 1.
        for (int i = 0; i < isSelected.size(); i++) {
            if (!isSelected.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only read in getView, so rows switch mode when they are next bound.
     */
    public void setEditMode(boolean mbIsEdit) {
        this.mbIsEdit = mbIsEdit;
    }

    /**
     * Sets the operate icon from the status: start for idle and pause, pause for downloading, a
     * clock for waiting, none for done; it writes through the holder field, so it must run after
     * getView has set that field.
     */
    private void setBtntext(DownloadEntry entry) {
        if (entry.status == DownloadStatus.idle)       //初始状态或者错误状态
        {
            holder.ivopreate.setImageResource(R.drawable.download_start);

            holder.progressBar.setVisibility(View.INVISIBLE);
        } else if (entry.status == DownloadStatus.downloading) //下载中
        {
            holder.ivopreate.setImageResource(R.drawable.download_pause);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else if (entry.status == DownloadStatus.pause)   //下载暂停
        {
            holder.ivopreate.setImageResource(R.drawable.download_start);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else if (entry.status == DownloadStatus.waiting) //任务等待
        {
            holder.ivopreate.setImageResource(R.drawable.icon_time);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else if (entry.status == DownloadStatus.done) //下载完成
        {
            holder.ivopreate.setImageDrawable(null);
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clears every selection and resizes isSelected to the current list, keeping
     * isSelected.get(position) in getView in range after entries are added or removed.
     */
    public void updateData() {
        //设置是否选中(值为false，根据需要排除指定item选中)
        isSelected.clear();
        //初始化false
        if (arrlistentry != null) {
            for (int i = 0; i < arrlistentry.size(); i++) {
                isSelected.add(false);
            }
        }
    }

    public class ViewHolder {
        ImageView ivopreate;
        TextView tv_resName;
        TextView tv_downloadProcess;
        ProgressBar progressBar;
        ImageView restypeicon;
        CheckBox checkBox;
        TextView tvdownloadDate;

    }


    /**
     * Drops the activity reference, so finished items cannot be opened until setActivity is called
     * again.
     */
    public void destory() {
        mActivity = null;
    }
    /**  * 对文件操作  */  private void showFile(String path) {
        // Reached only from the done branch, where mActivity was checked to be non-null;
        // AppChooser lets the user pick an app that opens the file.
        AppChooser.from(mActivity)
                    .file(new File(path)).load();
    }

    public void setActivity(FragmentActivity activity) {
        this.mActivity = activity;
    }

}
