/*
 * Base class for the app's activities. On creation, each activity is pushed onto the AppManager
 * stack. If its class has any public @Subscribe method, it is also registered with the default
 * EventBus. On destruction, it is unregistered if registered and removed from that stack.
 */
package com.zenreren.remoteconference.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenreren.remoteconference.app.AppManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * Activity 基类：加入 AppManager 的栈（退出登录时一并关闭）；子类有 @Subscribe 方法时在
 * onCreate 注册到 EventBus、onDestroy 注销。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isRegistered guards unregister, because onCreate skips registration for classes without
        // subscriber methods.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        AppManager.getAppManager().removeActivity(this);
    }

    private boolean hasSubscriber() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }
}
