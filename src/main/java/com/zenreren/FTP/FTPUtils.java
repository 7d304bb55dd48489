/*
 * Wraps an FTPClientProxy that owns the FTPClient. The constructor only fills an FTPCfg, and
 * openConnect logs in through the proxy. uploading connects on demand, walks or creates the target
 * folder, can refuse to overwrite, stores the file and returns a Result with the server's reply.
 * An IO failure during an upload becomes a failed Result and drops the connection, so the next
 * call reconnects. closeConnect logs out and disconnects.
 */
package com.zenreren.FTP;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * FTP上传工具：文件上传到 远程根目录/会议ID/点名时间/文件名，目录不存在则逐级创建。
 * 连接由 FTPClientProxy 建立（被动模式、二进制）。
 */
public class FTPUtils {

    private static final String TAG = "FTPUtils";

    /**
     * Every method works on mProxy.ftpClient, including its current working directory, which
     * uploading changes.
     */
    private final FTPClientProxy mProxy;

    public FTPUtils(String host, int port, String user, String pwd) {
        FTPCfg cfg = new FTPCfg();
        cfg.address = host;
        cfg.port = port;
        cfg.user = user;
        cfg.pass = pwd;
        mProxy = new FTPClientProxy(cfg);
    }

    /**
     * 连接并登录
     */
    public void openConnect() throws IOException {
        try {
            mProxy.openConnect();
        } catch (IOException e) {
            // IOExceptions pass through unchanged; any other exception from the proxy is wrapped,
            // so callers only ever see IOException.
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * 退出登录并断开
     */
    public void closeConnect() throws IOException {
        FTPClient client = mProxy.ftpClient;
        if (client.isConnected()) {
            try {
                client.logout();
            } finally {
                client.disconnect();
            }
        }
    }

    /**
     * 上传文件到 remoteBaseDir/conferenceId/namedTime/remoteFileName。
     * 未连接时先连接；连接或传输失败返回失败的结果并断开，下次调用重新连接。
     *
     * @param isReplace 远程已有同名文件时是否覆盖
     */
    public Result uploading(File localFile, String remoteBaseDir, String conferenceId, String namedTime,
                            String remoteFileName, boolean isReplace) throws IOException {
        FTPClient client = mProxy.ftpClient;
        // For example "/up", "c1", "0901" gives "/up/c1/0901".
        String remoteDir = remoteBaseDir + "/" + conferenceId + "/" + namedTime;
        try {
            if (!client.isConnected()) {
                openConnect();
            }
            // On success the client is left inside remoteDir, so the later listFiles and storeFile
            // use bare names relative to it.
            if (!changeToDirectory(client, remoteDir)) {
                return new Result(false, "cannot enter " + remoteDir + ": " + client.getReplyString());
            }
            if (!isReplace) {
                // A null or empty array means no entry of that name was listed, so the upload goes
                // ahead.
                FTPFile[] files = client.listFiles(remoteFileName);
                if (files != null && files.length > 0) {
                    return new Result(false, remoteFileName + " exists in " + remoteDir);
                }
            }
            InputStream input = new FileInputStream(localFile);
            boolean stored;
            // The local stream is closed whether storeFile returns or throws.
            try {
                stored = client.storeFile(remoteFileName, input);
            } finally {
                input.close();
            }
            // When the server refuses the file, stored is false and the reply text is returned
            // rather than thrown.
            return new Result(stored, remoteDir + "/" + remoteFileName + " " + client.getReplyString());
        } catch (IOException e) {
            Log.e(TAG, "uploading " + localFile + ": " + e);
            // Disconnecting makes isConnected false, so the next upload calls openConnect again.
            // This path also catches a failed openConnect.
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (IOException ignored) {
                }
            }
            return new Result(false, String.valueOf(e));
        }
    }

    /**
     * 进入远程目录，不存在的层级逐级创建；以 "/" 开头的从根目录开始
     */
    private boolean changeToDirectory(FTPClient client, String remoteDir) throws IOException {
        // Absolute paths start from the root, so an upload does not nest under the folder left by
        // the previous one.
        if (remoteDir.startsWith("/") && !client.changeWorkingDirectory("/")) {
            return false;
        }
        // split gives empty parts for a leading or doubled "/", for example "/a//b" gives "", "a",
        // "", "b", and these are skipped.
        for (String dir : remoteDir.split("/")) {
            if (dir.length() == 0) {
                continue;
            }
            if (!client.changeWorkingDirectory(dir)) {
                // The result of makeDirectory is ignored; only the second change of directory
                // decides success, which also covers a folder that already exists.
                client.makeDirectory(dir);
                if (!client.changeWorkingDirectory(dir)) {
                    return false;
                }
            }
        }
        return true;
    }
}
