/*
 * Keeps the server base address in the private "cpbase_login" preferences. Every write is
 * normalised, so callers can append API paths directly.
 */
package com.zenreren.cpbase.authentication.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 平台服务器基础地址（登录界面填写，保存在 SharedPreferences 中）
 */
public class AddressOperater {
    /**
     * Package-private so LoginOperate opens the same file.
     */
    static final String SP_NAME = "cpbase_login";
    private static final String KEY_ADDRESS = "address";

    private final SharedPreferences mSp;

    public AddressOperater(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 形如 "http://host:port/" 的地址（以 "/" 结尾）；没有配置时为 ""
     */
    public String getBaseAddress() {
        return mSp.getString(KEY_ADDRESS, "");
    }

    /**
     * 保存服务器地址：没有协议时补 "http://"，末尾补 "/"；空地址清除设置
     */
    public void setBaseAddress(String address) {
        String value = address == null ? "" : address.trim();
        if (!TextUtils.isEmpty(value)) {
            if (!value.startsWith("http://") && !value.startsWith("https://")) {
                value = "http://" + value;
            }
            if (!value.endsWith("/")) {
                value = value + "/";
            }
        }
        // apply updates the in-memory map at once, so an immediate getBaseAddress already returns
        // the new value.
        mSp.edit().putString(KEY_ADDRESS, value).apply();
    }
}
