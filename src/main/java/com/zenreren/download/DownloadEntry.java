/*
 * Serializable value object describing one download and its progress, passed between the UI and
 * the download service. Identity is the Id alone, because equals and hashCode ignore every other
 * field. As a result, an entry with newer progress still matches an older copy held in a list.
 */
package com.zenreren.download;

import java.io.Serializable;

/**
 * description : 下载实体，经 Intent 传给 DownloadService，经 DataWatcher / EventBus 回传给界面。
 * 两个实体的 Id 相同即为同一个下载任务（列表的 indexOf / remove 依此查找）。
 */
public class DownloadEntry implements Serializable {

    /**
     * A fixed serialVersionUID means deserialization does not depend on a hash computed from the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 任务标识（预览页为 url + 用户ID）
     */
    public String Id;
    /**
     * 文件名，保存为 下载目录 + name
     */
    public String name;
    /**
     * 网络下载地址
     */
    public String url;
    /**
     * 所属用户
     */
    public String userId;
    /**
     * 本地保存路径（完成前的临时文件为 downloadpath + ".tmp"）
     */
    public String downloadpath;
    /**
     * 资源类型
     */
    public int fileType;
    /**
     * 文件总大小（字节）
     */
    public int totalLength;
    /**
     * 已下载大小（字节）
     */
    public int currentLength;
    /**
     * 下载进度 0~100
     */
    public int percent;
    /**
     * 下载速度（字节/秒），只在下载中有意义
     */
    public int speed;
    /**
     * 任务状态
     */
    public DownloadStatus status = DownloadStatus.idle;

    public DownloadEntry() {
    }

    /**
     * 复制一个实体（服务把当前状态的副本交给界面，避免界面持有下载线程正在修改的对象）
     */
    public DownloadEntry copy() {
        DownloadEntry entry = new DownloadEntry();
        entry.Id = Id;
        entry.name = name;
        entry.url = url;
        entry.userId = userId;
        entry.downloadpath = downloadpath;
        entry.fileType = fileType;
        entry.totalLength = totalLength;
        entry.currentLength = currentLength;
        entry.percent = percent;
        entry.speed = speed;
        // Each field is assigned directly, so later field writes on either entry do not show in
        // the other.
        entry.status = status;
        return entry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadEntry)) {
            return false;
        }
        DownloadEntry other = (DownloadEntry) o;
        // Two entries whose Id is null are equal to each other, and hashCode gives them 0 to
        // match.
        return Id == null ? other.Id == null : Id.equals(other.Id);
    }

    @Override
    public int hashCode() {
        return Id == null ? 0 : Id.hashCode();
    }

    @Override
    public String toString() {
        return "DownloadEntry{" + name + " " + status + " " + currentLength + "/" + totalLength + "}";
    }
}
