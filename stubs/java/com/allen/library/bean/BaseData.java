// Stand-in for RxHttpUtils 2.x (com.allen.library), which no registry serves: only the members this app calls.
package com.allen.library.bean;

/**
 * 接口的外层：{"code":..,"msg":"..","data":..}
 */
public class BaseData<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
