/*
 * Drives a camera screen that captures one photo and submits it as the current user's roll-call
 * photo for a conference. onCreate asynchronously fetches FTP details and an HTTP base address. It
 * also starts a preview, switching to the front camera if one exists. The take button works in two
 * steps: the first press schedules an autofocus-and-capture, and the second press runs
 * SavePhotoAsync. SavePhotoAsync writes the picture to external storage, compresses it, uploads it
 * over FTP and, on success, announces the photo URL over ZMQ and MQTT before finishing. The
 * conference ID and roll-call time come from the launching intent, onNewIntent or a "naming"
 * EventBus event, and they name the remote folder.
 */
package com.zenreren.remoteconference.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.allen.library.RxHttpUtils;
import com.allen.library.interceptor.Transformer;
import com.allen.library.observer.CommonObserver;
import com.zenreren.FTP.FTPUtils;
import com.zenreren.FTP.Result;
import com.zenreren.cpbase.authentication.base.CurrentUser;
import com.zenreren.remoteconference.R;
import com.zenreren.remoteconference.app.ApiService;
import com.zenreren.remoteconference.app.AppManager;
import com.zenreren.remoteconference.bean.FtpBean;
import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.mqtt.MqttReceive;
import com.zenreren.remoteconference.util.EventThing;
import com.zenreren.remoteconference.util.ToolUtil;
import com.zenreren.remoteconference.view.CameraPreview;
import com.zenreren.remoteconference.zmq.ZmqSend;
import com.socks.library.KLog;
import com.vondear.rxui.view.dialog.RxDialogTool;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class CameraActivity extends AppCompatActivity {

    private static final String TAG = "CameraActivity";
    private FrameLayout preview;
    private CameraPreview mPreview;
    private Camera mCamera;
    public File pictureFile;
    /**
     * True from the moment a picture is captured until the user retakes it; while true, the take
     * button means "confirm and upload" and the return button means "retake".
     */
    private boolean istakeOver = false;
    /**
     * Built again in each SavePhotoAsync.onPreExecute from the latest FTP host, port and
     * credentials, then used on the background thread.
     */
    private FTPUtils ftpUploadTool;
    /**
     * Path part that follows host and port in the FTP URL, set by getFtpInfo; it is prefixed to
     * muploadPath to form the remote directory.
     */
    private String endFix;
    private int PreviewWidth;
    private int PreviewHeight;
    private Bitmap mbitmap;
    private String mhttpAddress;
    private String muploadPath;
    private FtpBean mFtpBean = null;
    private String mphotoPath;
    private String mtakeTime;
    private String mconferenceID;
    private String mnamedTime;
    private String mftpIP;
    private int mftpPort;
    /**
     * Message code sent after a delay from the take button; the handler answers it by calling
     * takePhoto.
     */
    private int HANDLER_TAKE_PHOTO = 2;
    private Handler mHandler;
    private static int Cur_State;
    @BindView(R.id.iv_take_preview)
    ImageView ivTakePreview;
    @BindView(R.id.iv_takephoto_return)
    TextView ivTakephotoReturn;
    @BindView(R.id.iv_takephoto)
    ImageView ivTakephoto;
    @BindView(R.id.iv_switch_camera)
    ImageView ivSwitchCamera;
    /**
     * Raw JPEG bytes from the last capture, kept so savePhoto can decode them again when mbitmap
     * is null.
     */
    private byte[] mBitMapData;
    private String mWanUrl;
    /**
     * onCreate switches to the front camera when one exists, so after startup this is 0 on such
     * devices.
     */
    private int cameraPosition = 1;//1代表后置摄像头，0代表前置摄像头
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     */
    public static CameraActivity mInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        // Handler bound to the main thread, so takePhoto runs there after the one-second delay.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == HANDLER_TAKE_PHOTO) {
                    takePhoto();
                }
            }
        };
        // Needed for receiveNaming to get events; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addActivity(this);
        mInstance = this;
        mconferenceID = getIntent().getStringExtra("conferenceid");
        mnamedTime = getIntent().getStringExtra("nametime");
        // Both requests return asynchronously, so mFtpBean and mhttpAddress may still be null when
        // the user confirms; the take button checks for that and asks again.
        getFtpInfo();
        getHttpServerInfo();
        // Camera.open() with no index opens the first back-facing camera, which may be null if the
        // camera is unavailable; a preview is attached at once either way.
        mCamera = getCameraInstance();
        mPreview = new CameraPreview(this, mCamera);

        preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mPreview);

        //获取手机摄像头 前置=1  后置=0
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo( );
        int numberOfCameras = Camera.getNumberOfCameras( );
        // Same search as switchCamera's front branch: it releases the default camera and rebuilds
        // the preview view on the first front-facing camera. Without a front camera, the default
        // camera stays and cameraPosition stays 1.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraPosition == 1) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//前置
                    if (mCamera != null) {
                        mCamera.stopPreview( );
                        mCamera.release( );
                    }
                    mCamera = null;
                    mCamera = Camera.open(i);
                    preview.removeView(mPreview);
                    mPreview = null;
                    mPreview = new CameraPreview(this, mCamera);
                    preview.addView(mPreview);
                    mCamera.startPreview( );
                    cameraPosition = 0;
                    break;
                }
            }
        }
        Log.i(TAG, "onCreate: ");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mconferenceID = intent.getStringExtra("conferenceid");
        mnamedTime = intent.getStringExtra("nametime");
    }

    /**
     * Stores the JSON "data" field as the base of the published photo URL; if parsing fails,
     * mhttpAddress stays null and the next confirm press asks again.
     */
    private void getHttpServerInfo() {
        RxHttpUtils.getSInstance()
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getHttpInfo(0)
                .compose(Transformer.switchSchedulers())
                .subscribe(new CommonObserver<String>( ) {
                    @Override
                    protected void onError(String errorMsg) {
                        Log.i(TAG, "getHttpServerInfo onError: ");
                    }

                    @Override
                    protected void onSuccess(String data) {
                        Log.i(TAG, "onSuccess: data");
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(data);
                            mhttpAddress = jsonObject.getString("data");//http地址信息
                        } catch (JSONException e) {
                            e.printStackTrace( );
                        }
                    }
                });
    }


    /**
     * Toggles between the first front-facing and the first back-facing camera. The current camera
     * must be stopped and released before Camera.open(i), because the old API allows only one open
     * client. The CameraPreview view is replaced because it is bound to a single Camera instance.
     */
    private void switchCamera() {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo( );
        int numberOfCameras = Camera.getNumberOfCameras( );
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraPosition == 1) {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//前置
                    mCamera.stopPreview( );//停掉原来摄像头的预览
                    mCamera.release( );//释放资源
                    mCamera = null;//取消原来摄像头
                    mCamera = Camera.open(i);//打开当前选中的摄像头
                    preview.removeView(mPreview);
                    mPreview = null;
                    mPreview = new CameraPreview(this, mCamera);
                    preview.addView(mPreview);
                    mCamera.startPreview( );//开始预览
                    cameraPosition = 0;
                    break;
                }
            } else {
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {//后置
                    mCamera.stopPreview( );//停掉原来摄像头的预览
                    mCamera.release( );//释放资源
                    mCamera = null;//取消原来摄像头
                    mCamera = Camera.open(i);//打开当前选中的摄像头
                    preview.removeView(mPreview);
                    mPreview = null;
                    mPreview = new CameraPreview(this, mCamera);
                    preview.addView(mPreview);
                    mCamera.startPreview( );//开始预览
                    cameraPosition = 1;
                    break;
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Picks the first supported preview size with non-negative sides, but only when more than one
     * size is listed; otherwise both stay 0. The result is logged.
     */
    private void getSize() {
        int cameraWidth = 0;
        int cameraHeight = 0;
        try {
            WindowManager wn = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wn.getDefaultDisplay( );
            Camera.Parameters parameters = mCamera.getParameters( );
            List<Camera.Size> list = parameters.getSupportedPreviewSizes( );
            if (list.size( ) > 1) {
                for (Camera.Size size : list) {
                    if (size.width >= 0 && size.height >= 0) {
                        cameraWidth = size.width;
                        cameraHeight = size.height;
                        break;
                    }
                }
            }
            Log.i(TAG, "getSize: PreviewWidth " + cameraWidth + "  PreviewHeight " + cameraHeight);
        } catch (Exception e) {
            Log.e(TAG, e.toString( ));
        }
    }

    /**
     * 监听发来的重命名的时间戳
     */
    @Subscribe
    public void receiveNaming(EventThing thing) {
        // Replaces the roll-call time only for events titled "naming", so a photo uploaded after
        // the event goes into the new time folder and its URL reflects it.
        if (!TextUtils.isEmpty(thing.getTitle( )) && thing.getTitle( ).equals("naming")) {
            mnamedTime = (String) thing.getMsg( );
            KLog.w("收到点名时间" + mnamedTime);
        }
    }

    /**
     * Check if this device has a camera
     */
    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager( ).hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any exception from Camera.open is caught and logged, and null is returned instead.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open( ); // attempt to get a Camera instance
        } catch (Exception e) {
            Log.d(TAG, "打开Camera失败失败");
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Tries the same upload up to three times, stopping at the first success, and returns true if
     * any attempt succeeded. The remote file name is always the lowercased user ID plus ".jpg",
     * whatever the local file is called. An IOException ends the retries at once.
     */
    public boolean uploadPhoto(File file) {

        boolean isSucc = false, isSucc1 = false, isSucc2 = false;
        try {
            String uid = CurrentUser.UserID.toLowerCase( );
            Result result = ftpUploadTool.uploading(file,
                    endFix + muploadPath, mconferenceID, mnamedTime, uid + ".jpg", true);
            isSucc = result.isSucceed( );
            //连续上传三次
            if (!isSucc) {
                result = ftpUploadTool.uploading(file,
                        endFix + muploadPath, mconferenceID, mnamedTime, uid + ".jpg", true);

                isSucc1 = result.isSucceed( );
                if (!isSucc1) {
                    result = ftpUploadTool.uploading(file,
                            endFix + muploadPath, mconferenceID, mnamedTime, uid + ".jpg", true);

                    isSucc2 = result.isSucceed( );
                }
            }
        } catch (IOException e) {
            e.printStackTrace( );
        }
        return (isSucc || isSucc1 || isSucc2);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        if (mCamera != null) {
            mCamera.stopPreview( );
            mCamera.release( );
            mCamera = null;
        }
        if (mPreview != null) {
            mPreview = null;
        }
        if (mbitmap != null && !mbitmap.isRecycled( )) {
            mbitmap.recycle( );
            mbitmap = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mFtpBean = null;
        EventBus.getDefault( ).unregister(this);
        mInstance = null;
        ConstDefine.IsOpendCamera = false;
        ConstDefine.hasReceiveRenamed = false;
        AppManager.getAppManager( ).removeActivity(this);
        super.onDestroy( );
    }

    private void takePhoto() {
        // The picture is taken whether or not focusing succeeded; only the camera argument being
        // non-null is checked.
        mCamera.autoFocus(new Camera.AutoFocusCallback( ) {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (camera != null) {
                    mCamera.takePicture(null, null, mPicture);
                }
            }
        });
    }

    /**
     * Runs once the JPEG is ready. It keeps the bytes and a decoded bitmap for savePhoto, freezes
     * the preview, and puts the buttons into confirm-or-retake mode.
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback( ) {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            mBitMapData = data;
            mbitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            mCamera.stopPreview( );
            // Re-enables the take button that was disabled when the capture was scheduled, so the
            // user can now confirm.
            ivTakephoto.setClickable(true);
            istakeOver = true;
            ivTakephotoReturn.setText("重拍");
            ivTakephoto.setImageResource(R.drawable.take_sure);
            ivSwitchCamera.setVisibility(View.GONE);
        }
    };

    @OnClick({R.id.iv_switch_camera, R.id.iv_takephoto, R.id.iv_takephoto_return})
    public void onViewClicked(View view) {
        switch (view.getId( )) {
            case R.id.iv_switch_camera:
                switchCamera( );
                break;
            case R.id.iv_takephoto:
                // Second press: upload only when both the FTP details and the HTTP address have
                // arrived. Otherwise it shows a toast and asks again for whichever one is still
                // missing.
                if (istakeOver) {
                    if (mFtpBean == null || mhttpAddress == null) {
                        Toast.makeText(getApplicationContext(), "服务器信息获取中，请稍后重试", Toast.LENGTH_SHORT).show();
                        if (mFtpBean == null) {
                            getFtpInfo( );
                        }
                        if (mhttpAddress == null) {
                            getHttpServerInfo( );
                        }
                        break;
                    }
                    try {
                        RxDialogTool.loadingHttp(CameraActivity.this, "正在上传点名头像");
                    } catch (Exception e) {
                        e.printStackTrace( );
                    }
                    new SavePhotoAsync( ).execute( );
                } else {
                    // Disabling the button until onPictureTaken stops repeated presses from
                    // queuing more captures during the one-second delay.
                    ivTakephoto.setClickable(false);
                    mHandler.sendEmptyMessageDelayed(HANDLER_TAKE_PHOTO, 1000);
                }
                break;
            case R.id.iv_takephoto_return:
                // After a capture, "return" restarts the preview and restores the pre-capture
                // buttons. Before a capture, it closes the screen.
                if (istakeOver) {
                    mCamera.startPreview( );
                    istakeOver = false;
                    ivTakephoto.setClickable(true);
                    ivTakephotoReturn.setText("取消");
                    ivTakephoto.setImageResource(R.drawable.take_photo);
                    ivSwitchCamera.setVisibility(View.VISIBLE);
                    ivTakePreview.setVisibility(View.GONE);
                } else {
                    finish( );//取消拍照
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills mFtpBean, the FTP host and port, and endFix from the first entry of the server list;
     * mFtpBean being non-null is what the take button checks.
     */
    private void getFtpInfo() {
        RxHttpUtils.getSInstance( )
                .baseUrl(ConstDefine.WebUrl)
                .createSApi(ApiService.class)
                .getFtpInfo(0)
                .compose(Transformer.switchSchedulers( ))
                .subscribe(new CommonObserver<FtpBean>( ) {
                    @Override
                    protected void onError(String errorMsg) {
                        KLog.w(errorMsg);
                    }

                    @Override
                    protected void onSuccess(FtpBean data) {
                        Log.i(TAG, "onSuccess: data");
                        mFtpBean = data;
                        // The LAN URL is always parsed. The WAN URL overrides host and port only
                        // when it is non-empty and ConstDefine.isInternet is set.
                        String mfptUrl = ToolUtil.decodeJson(data.getData( ).get(0).getUrl( ));
                        mWanUrl = ToolUtil.decodeJson(data.getData( ).get(0).getWANUrl( ));//外网FTP链接
                        mftpIP = ToolUtil.analysisDomainname(mfptUrl);
                        mftpPort = ToolUtil.analysisDomainPort(mfptUrl);
                        if (!TextUtils.isEmpty(mWanUrl)) {
                            if (ConstDefine.isInternet) {//--------------------外网
                                mftpIP = ToolUtil.analysisDomainname(mWanUrl);
                                mftpPort = ToolUtil.analysisDomainPort(mWanUrl);
                            }
                        }
                        endFix = "";
                        if (mfptUrl.contains("//")) {
                            mfptUrl = mfptUrl.split("//")[1];
                        }
                        if (mfptUrl.contains("/")) {
                            String temp = mfptUrl.split("/")[0];
                            endFix = mfptUrl.substring(temp.length( ));//机构文件夹名
                        }
                        muploadPath = "/H1/LiveMeeting/";//FTP点名头像路径
                    }
                });
    }

    /**
     * Runs the save, compress and upload steps off the main thread, then does the announcing and
     * UI work back on the main thread.
     */
    private class SavePhotoAsync extends AsyncTask<Void, Void, Boolean> {

        public SavePhotoAsync() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute( );
            // Runs on the main thread before doInBackground, so it reads the FTP fields last
            // written by getFtpInfo.
            ftpUploadTool = new FTPUtils(mftpIP, mftpPort,
                    ToolUtil.decodeJson(mFtpBean.getData( ).get(0).getUserName( )),
                    ToolUtil.decodeJson(mFtpBean.getData( ).get(0).getUserPwd( )));
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // A failed connect is only printed; savePhoto still runs, and its upload attempts
                // report the result.
                ftpUploadTool.openConnect( );
            } catch (IOException e) {
                e.printStackTrace( );
            }
            boolean photoSta = savePhoto( );
            try {
                // Closed after every attempt, whether the save succeeded or not.
                ftpUploadTool.closeConnect( );
            } catch (IOException e) {
                e.printStackTrace( );
            }
            return photoSta;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The bitmap is no longer needed once the upload finishes, so its memory is freed here
            // in both outcomes.
            if (mbitmap != null && !mbitmap.isRecycled( )) {
                mbitmap.recycle( );
                mbitmap = null;
            }
            if (aBoolean) {
                //同步信息 @param head  LMNM11
                JSONObject jo = new JSONObject();
                String uid = CurrentUser.UserID.toLowerCase();
                try {
                    jo.put("ConferenceID", mconferenceID);
                    jo.put("UserID", uid);
                    // The URL does not use endFix: it is mhttpAddress + "/H1/LiveMeeting/" +
                    // conference ID + "/" + roll-call time + "/" + lowercased user ID + ".jpg".
                    jo.put("PhotoUrl", mhttpAddress + muploadPath + mconferenceID + "/" + mnamedTime + "/" + uid + ".jpg");
                    // The ZMQ message is the "LMNM11" head followed directly by the JSON text.
                    ZmqSend.getInstance().clientSendMsg("LMNM11" + jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Head", "LMNM11");
                    jsonObject.put("ConferenceID", mconferenceID);
                    jsonObject.put("UserID", uid);
                    jsonObject.put("PhotoUrl", mhttpAddress + muploadPath + mconferenceID
                            + "/" + mnamedTime + "/" + uid + ".jpg");
                    // The MQTT copy carries the same fields, with the head placed inside the JSON
                    // as "Head".
                    MqttReceive.getInstance().publishMessage(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), "点名成功！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "保存或上传图片失败！", Toast.LENGTH_SHORT).show();
            }
            // The loading dialog opened in onViewClicked is dismissed on both success and failure;
            // the screen stays open on failure so the user can try again.
            RxDialogTool.loadingHttpCancel();
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Runs on the background thread. It writes the full-quality JPEG locally, lets Luban produce a
     * compressed copy, and uploads that copy; any exception makes the result false.
     */
    private boolean savePhoto() {
        mphotoPath = Environment.getExternalStorageDirectory( ) + "/conference2/Picture/";
        mtakeTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date( ));
        String uid = CurrentUser.UserID.toLowerCase( );
        // Example: user ID "ABC" gives "<external storage>/conference2/Picture/<14-digit
        // timestamp>_abc.jpg", so each capture gets its own local file.
        String photoServerPath = mphotoPath + mtakeTime + "_" + uid + ".jpg";
        try {
            File appDir = new File(mphotoPath);
            File file = new File(photoServerPath);
            if (!appDir.exists( )) {
                appDir.mkdirs( );
            }
            if (!file.exists( )) {
                file.createNewFile( );
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            if (mbitmap == null) {
                if (mBitMapData != null) {
                    mbitmap = BitmapFactory.decodeByteArray(mBitMapData, 0, mBitMapData.length);
                }
            }
            mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);//压缩图片100是不压缩
            bos.flush( );
            bos.close( );
            // Luban's synchronous get() returns the compressed files, and the first one is the one
            // uploaded.
            List<File> files = Luban.with(CameraActivity.this)
                    .load(file)
                    .get( );
            return uploadPhoto(files.get(0));
        } catch (Exception e) {
            e.printStackTrace( );
            return false;
        }
    }

}
