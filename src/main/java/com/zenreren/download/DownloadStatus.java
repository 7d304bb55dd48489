package com.zenreren.download;

/**
 * description : 下载任务状态
 */
public enum DownloadStatus {


    /**
     * 初始状态
     */
    idle,
    /**
     * 等待状态
     */
    waiting,
    /**
     * 连接中状态
     */
    connecting,
    /**
     * 下载中状态
     */
    downloading,
    /**
     * 暂停状态
     */
    pause,
    /**
     * 继续状态
     */
    resume,
    /**
     * 取消状态
     */
    cancel,
    /**
     * 下载完成状态
     */
    done,
    /**
     * 下载失败状态
     */
    error
}
