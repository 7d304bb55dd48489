/*
 * Lets the user gather up to four images with a text comment and hands them back to the fragment
 * that started it. The first image arrives as a serialized TImage argument and seeds the Items
 * list shown in a horizontal RecyclerView. Gallery pick and camera capture go through a lazily
 * created TakePhoto proxy, whose takeSuccess callback appends each result to that same list.
 * Tapping an image opens a preview, and its delete action removes it after confirmation. Send
 * returns the paths and text as result code 3 and then pops. The static isOpen flag is raised by
 * newInstance and lowered in onDestroyView.
 */
package com.zenreren.remoteconference.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.adapter.ImageReviewSelectViewBinder;
import com.zenreren.remoteconference.ui.fragment.PreviewPhotoFragment;
import com.zenreren.themetalk.adapter.MyImageAdapter;

import java.io.File;
import java.util.ArrayList;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.yokeyword.fragmentation.SupportFragment;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/*图片评论
 * */
public class ImageCommentFragment extends SupportFragment implements TakePhoto.TakeResultListener, InvokeListener, View.OnClickListener {


    private final static String TAG = "ImageCommentActivity";

    ImageView mIvTakePhoto;
    ImageView mIvSelectPhoto;
    private ConstraintLayout mclroot;
    private PopupWindow popupWindowimagePreview;
    private EditText etcommentimage;
    private TextView tvsend;
    private ImageView ivreturn;
    private MyImageAdapter madapter;
    private ViewPager mViewPager;
    private RecyclerView mRecyclerView;
    /**
     * Backs multiTypeAdapter and is the single source for the four-image checks and for the paths
     * sent back; each change is followed by notifyDataSetChanged.
     */
    private Items mItems;
    private MultiTypeAdapter multiTypeAdapter;
    private TakePhoto takePhoto;
    /**
     * Holds the pending TakePhoto call when invoke gets WAIT, so onRequestPermissionsResult can
     * resume it after the user answers.
     */
    private InvokeParam invokeParam;
    /**
     * Set from the argument and overwritten by each successful take; send reads mItems, not this
     * field.
     */
    private TImage mimageFilepath;
    private final int REQUEST_CODE = 1;
    /**
     * Static, so it is shared by every instance: true from newInstance onward, before any view
     * exists, and false again once a view is destroyed.
     */
    public static boolean isOpen = false;//编辑界面是否开启

    /**
     * The image is stored under "filepath", and init reads it back under the same key to make it
     * the first list item.
     */
    public static ImageCommentFragment newInstance(TImage path) {
        ImageCommentFragment fragment = new ImageCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("filepath", path);
        fragment.setArguments(args);
        isOpen = true;
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the saved state to TakePhoto, paired with onSaveInstanceState below, so what it
        // stored there is restored after recreation.
        this.getTakePhoto().onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_image_comment, container, false);
        init(view);
        return view;
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        this.getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isOpen = false;
    }

    private void init(View view) {
        mRecyclerView = view.findViewById(R.id.rlcommentimage);
        mIvTakePhoto = view.findViewById(R.id.iv_take_photo);
        mIvSelectPhoto = view.findViewById(R.id.iv_select_photo);
        mclroot = view.findViewById(R.id.cl_commit_image_root);
        etcommentimage = view.findViewById(R.id.et_comment_image);
        tvsend = view.findViewById(R.id.tv_at_send);
        ivreturn = view.findViewById(R.id.iv_comment_image_close);

        // Reads the TImage stored by newInstance; a fragment built any other way has no arguments
        // to read here.
        mimageFilepath = (TImage) getArguments().getSerializable("filepath");

        etcommentimage.clearFocus();

        multiTypeAdapter = new MultiTypeAdapter();
        mItems = new Items();
        mItems.add(mimageFilepath);
        multiTypeAdapter.setItems(mItems);
        // Horizontal and not reversed, so images show left to right in the order they were added.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(multiTypeAdapter);


        tvsend.setOnClickListener(this);
        ivreturn.setOnClickListener(this);
        mIvSelectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument image counts too, so with it the user can add three more; at four a
                // toast shows and no picker opens.
                if (mItems.size() >= 4) {
                    ToastUtils.showShort("最多添加4张图片");
                    return;
                }
                // Results are compressed toward at most 200 * 1024 = 204800 bytes and a maximum
                // pixel size of 1200.
                CompressConfig config = new CompressConfig.Builder()
                        .setMaxSize(200 * 1024)
                        .setMaxPixel(1200)
                        .create();
                getTakePhoto().onEnableCompress(config, true);
                getTakePhoto().onPickFromGallery();
            }
        });

        mIvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItems.size() >= 4) {
                    ToastUtils.showShort("最多添加4张图片");
                    return;
                }
                // Each capture gets its own file, named by the current time in milliseconds, under
                // a temp folder on external storage. The folder is created if absent so the camera
                // has somewhere to write.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);

                CompressConfig config = new CompressConfig.Builder()
                        .setMaxSize(200 * 1024)
                        .setMaxPixel(1200)
                        .create();
                getTakePhoto().onEnableCompress(config, true);
                getTakePhoto().onPickFromCapture(imageUri);
            }
        });

        multiTypeAdapter.register(TImage.class, new ImageReviewSelectViewBinder(new ImageReviewSelectViewBinder.ImageReviewSelectViewListener() {
            @Override
            public void onClickPreview(TImage item) {
                // Shows the uncompressed original, even when a compressed copy exists.
                start(PreviewPhotoFragment.newInstance(item.getOriginalPath(), item.getOriginalPath(), 0L));
            }

            @Override
            public void onClickDelete(TImage imageSelect) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("");
                builder.setMessage("确认删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Removes the first element equal to the tapped image and redraws the
                        // whole list; once every image is removed, send refuses until another is
                        // added.
                        mItems.remove(imageSelect);
                        multiTypeAdapter.notifyDataSetChanged();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                builder.setCancelable(false).create();
                builder.show();
            }
        }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TakePhoto must see the result so it can finish the pick or capture and call takeSuccess,
        // takeFail or takeCancel.
        this.getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Created once and reused, so settings such as compression carry over between calls;
            // the proxy routes each TakePhotoImpl call through invoke for a permission check
            // first.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Maps the grant result to a permission type and lets PermissionManager act on it with the
        // call stored by invoke.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(getActivity(), type, invokeParam, this);
    }


    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess: ");
        mimageFilepath = result.getImage();

        // Only result.getImage() is taken, so each success adds one image at the end; the
        // four-image limit is checked before a picker opens, not here.
        mItems.add(result.getImage());
        multiTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void takeFail(TResult result, String msg) {
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means a runtime permission request is under way, so the call is kept for
        // onRequestPermissionsResult; any other type goes back unchanged.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_comment_image_close:
                // Closing pops without setting a result.
                pop();
                break;
            case R.id.tv_at_send:
                // An empty list gets a toast and the fragment stays open.
                if (mItems == null || mItems.isEmpty()) {
                    ToastUtils.showShort("请选择一张图片");
                    return;
                }
                Bundle bundle = new Bundle();
                ArrayList<String> list = new ArrayList<>();
                // Every element is a TImage, because only the argument image and takeSuccess
                // results are ever added, so the raw cast reads them safely as TImage.
                for(TImage p:(ArrayList<TImage>)(ArrayList)mItems){
                    // Prefers the compressed file when one was made: a compressed pick yields its
                    // compress path, an uncompressed one its original path.
                    list.add(p.isCompressed() ? p.getCompressPath() : p.getOriginalPath());
                }

                bundle.putStringArrayList("filepath", list);
                bundle.putString("text",etcommentimage.getText().toString());
                // Result code 3 carries the image paths (compressed where available) under "filepath" and the typed text
                // under "text". The text may be empty.
                setFragmentResult(3, bundle);
                // Pops only after the result is set, so it is in place when the fragment returns
                // to the one below it.
                pop();
                break;
        }
    }
}
