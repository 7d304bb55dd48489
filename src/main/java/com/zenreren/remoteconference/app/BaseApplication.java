/*
 * Sets up the process once at start-up and exposes the application through static accessors.
 * onCreate stores the context and instance, then sets the download directory, crash reporting, the
 * VM StrictMode policy, the shared HTTP client, the video player, Stetho and the chat module, in
 * that order. The static block registers SmartRefreshLayout's default header and footer when the
 * class loads, before any refresh layout is built. context(), getInstance() and getDownloadPath
 * return null, and showToast does nothing, until onCreate has run.
 */
package com.zenreren.remoteconference.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.view.Gravity;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.allen.library.RxHttpUtils;
import com.allen.library.config.OkHttpConfig;
import com.allen.library.gson.GsonAdapter;
import com.example.multichatroom.activity.MyApplication;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.kk.taurus.ijkplayer.IjkPlayer;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.record.PlayRecordManager;
import com.zenreren.download.util.FileUtil;
import com.zenreren.remoteconference.util.SimplexToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.Bugly;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class BaseApplication extends Application {
    /**
     * Set in onCreate. showToast checks it for null before use.
     */
    private static Context _context;
    private static BaseApplication instance;

    /**
     * Empty in the shown code. It is handed to the OkHttp builder as the global header set when
     * the client is built in onCreate.
     */
    private Map<String, Object> headerMaps = new HashMap<>();//全局公共头

    /**
     * Casts the stored application context to this class.
     */
    public static synchronized BaseApplication context() {
        return (BaseApplication) _context;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _context = getApplicationContext();
        instance = this;
        // Resolved first, so getDownloadPath has a value by the time later setup runs.
        mSaveDirPath = FileUtil.getFileDownloadDir(getApplicationContext());
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        initCustomRxHttpUtils();
        initPlayerBase();
        //初始化stetho数据库调试
        Stetho.initializeWithDefaults(this);
        MyApplication.init(this);
    }

    /**
     * 初始化播放器
     */
    private void initPlayerBase() {

        //初始化底层
        PlayerConfig.setUseDefaultNetworkEventProducer(true);
        // PlayerLibrary is initialized before IjkPlayer is registered as a decoder on top of it.
        PlayerLibrary.init(this);

        //初始化ijkplayer
        IjkPlayer.init(this);

        //初始化播放记录
        PlayerConfig.playRecord(true);
        // Play records are kept for at most 100 items.
        PlayRecordManager.setRecordConfig(new PlayRecordManager.RecordConfig.Builder().setMaxRecordCount(100).build());


    }

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                ClassicsHeader mRefreshHeader = new ClassicsHeader(context);
                return mRefreshHeader;
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context);
            }
        });
    }

    //自定义全局的OkHttp配置
    private void initCustomRxHttpUtils() {
        // Builds one client with a Stetho interceptor, caching, debug logging and timeouts of 5
        // each. RxHttpUtils then gets RxJava2 call adapters and two converters. The scalars
        // converter is listed first so String return types receive the raw body, and Gson handles
        // the bean types. The base URL set here is what relative endpoint paths in ApiService
        // resolve against.
        OkHttpClient okHttpClient = new OkHttpConfig.Builder(getApplicationContext())
                .setAddInterceptor(new StethoInterceptor())
                .setHeaders(headerMaps)//添加全局header
                .setCache(true)
                .setReadTimeout(5)
                .setWriteTimeout(5)
                .setConnectTimeout(5)
                .setDebug(true)//请及时关闭各种Log打印
                .build();

        //以下设置的所有参数是全局参数,同样的参数可以在请求中重新设置
        RxHttpUtils.getInstance()
                .init(this)
                .config()
                .setCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .setConverterFactory(ScalarsConverterFactory.create(), GsonConverterFactory.create(GsonAdapter.buildGson()))
                .setBaseUrl("https://api.douban.com/")
                .setOkClient(okHttpClient);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are loaded before onCreate and any
        // class they contain are used.
        MultiDex.install(base);
    }


    //下载地址
    private String mSaveDirPath;


    /**
     * 获取下载地址
     *
     * @return
     */
    public String getDownloadPath() {
        // Null until onCreate has run.
        return mSaveDirPath;
    }

    /**
     * 显示自定义Toast
     *
     * @param content
     */
    public static void showToast(String content) {
        // Defaults to a long toast at the bottom with an x offset of 0.
        showToast(content, Toast.LENGTH_LONG, 0, Gravity.BOTTOM);
    }

    /**
     * 显示自定义Toast
     *
     * @param content
     * @param duration
     * @param xOffset
     * @param gravity
     */
    public static void showToast(String content, int duration, int xOffset, int gravity) {
        // Silently skipped when no context has been stored yet. The text, gravity and duration are
        // passed on to SimplexToast.
        if (_context != null)
            SimplexToast.show(_context, content, gravity, duration);
    }


}
