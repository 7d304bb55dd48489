/*
 * Wraps a response envelope made of a status code, a message, an error code and a list of DataBean
 * entries, each pairing a subsystem ID with a state value. All three codes stay Strings, so
 * comparing them needs string equality.
 */
package com.zenreren.remoteconference.bean;

import java.util.List;

public class SubSystemStateResult {

    private String StatusCode;
    private String Msg;
    private String ErrCode;
    private List<DataBean> Data;

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String StatusCode) {
        this.StatusCode = StatusCode;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getErrCode() {
        return ErrCode;
    }

    public void setErrCode(String ErrCode) {
        this.ErrCode = ErrCode;
    }

    public List<DataBean> getData() {
        return Data;
    }

    public void setData(List<DataBean> Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String SysID;
        /**
         * SysState is a boxed Integer, so it is null when absent, and unboxing it into an int then
         * throws NullPointerException.
         */
        private Integer SysState;

        public String getSysID() {
            return SysID;
        }

        public void setSysID(String SysID) {
            this.SysID = SysID;
        }

        public Integer getSysState() {
            return SysState;
        }

        public void setSysState(Integer SysState) {
            this.SysState = SysState;
        }
    }
}
