/*
 * Wraps one FTPClient for uploads. connect sets the encoding, connects, checks the greeting, logs
 * in, switches to binary and passive mode and records the home directory. changeToDirectory uses
 * that home directory for relative paths. uploadFile expects an existing connection.
 * uploadMultiFile, and uploadSingleFile through it, connects by itself, enters the directory,
 * stores each file under its local name and reports each file to the listener, closing in finally
 * when asked. The client's working directory is state shared by all these calls, and each upload
 * changes it.
 */
package com.zenreren.remoteconference.util.ftp;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP上传管理：连接（二进制、被动模式、GBK 控制编码），远程目录逐级创建，上传单个或多个文件。
 */
public class FTPManager {

    private static final String TAG = "FTPManager";

    private static final String FTP_UPLOAD_SUCCESS = "ftp文件上传成功";
    private static final String FTP_UPLOAD_FAIL = "ftp文件上传失败";

    private final FTPClient ftpClient;
    private final String host;
    private final int port;
    private final String userName;
    private final String password;
    /** 登录后的工作目录，相对路径都从这里算起 */
    private String homeDir;

    public FTPManager(String host, int port, String userName, String password) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        ftpClient = new FTPClient();
    }

    /**
     * 连接并登录FTP服务器
     *
     * @return 登录成功返回 true
     */
    public boolean connect() throws IOException {
        // An open connection returns true without a new login and keeps the recorded homeDir.
        if (ftpClient.isConnected()) {
            return true;
        }
        // 控制编码要在连接前设置才对本次连接生效
        ftpClient.setControlEncoding("GBK");
        ftpClient.connect(host, port);
        // The socket can open while the server refuses with a non-positive reply code; that counts
        // as failure and the connection is dropped.
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
            ftpClient.disconnect();
            return false;
        }
        if (!ftpClient.login(userName, password)) {
            ftpClient.disconnect();
            return false;
        }
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        // Passive mode is a client-side setting that applies to the data connections opened by
        // later transfers.
        ftpClient.enterLocalPassiveMode();
        // Recorded so changeToDirectory can start relative paths from the login directory again
        // after earlier uploads moved away.
        homeDir = ftpClient.printWorkingDirectory();
        return true;
    }

    /**
     * 上传一个文件到远程路径（remote 以 "/" 结尾时视为目录，文件名沿用本地文件名），远程目录不存在则逐级创建。
     * 需先 connect。
     */
    public boolean uploadFile(String localFile, String remoteFile) throws IOException {
        File file = new File(localFile);
        String remoteDir;
        String remoteName;
        // Split at the last slash. "a/b/c.txt" gives dir "a/b/" and name "c.txt". "a/b/" gives an
        // empty name, so the local name is used. "c.txt" gives an empty dir.
        int slash = remoteFile.lastIndexOf('/');
        if (slash < 0) {
            remoteDir = "";
            remoteName = remoteFile;
        } else {
            remoteDir = remoteFile.substring(0, slash + 1);
            remoteName = remoteFile.substring(slash + 1);
        }
        if (remoteName.length() == 0) {
            remoteName = file.getName();
        }
        // An empty dir returns true without moving, so the file goes to whatever directory the
        // client is already in.
        if (!changeToDirectory(remoteDir)) {
            return false;
        }
        return store(file, remoteName);
    }

    /**
     * 上传单个文件到远程目录
     *
     * @param isClose 上传后是否关闭连接
     */
    public void uploadSingleFile(File singleFile, String remoteDir, boolean isClose, UploadProgressListener listener) throws IOException {
        LinkedList<File> files = new LinkedList<File>();
        files.add(singleFile);
        uploadMultiFile(files, remoteDir, isClose, listener);
    }

    /**
     * 上传多个文件到远程目录，每个文件上传后通知一次成功或失败
     *
     * @param isClose 上传后是否关闭连接
     */
    public void uploadMultiFile(LinkedList<File> fileList, String remoteDir, boolean isClose, UploadProgressListener listener) throws IOException {
        try {
            boolean ready;
            try {
                // A failed connect, whether it returns false or throws, does not abort: each file
                // still gets a FAIL callback.
                ready = connect() && changeToDirectory(remoteDir);
            } catch (IOException e) {
                Log.e(TAG, "connect: " + e);
                ready = false;
            }
            for (File file : fileList) {
                boolean ok = false;
                if (ready) {
                    try {
                        // An IOException on one file is logged and leaves ok false, and the loop
                        // goes on to the next file.
                        ok = store(file, file.getName());
                    } catch (IOException e) {
                        Log.e(TAG, "upload " + file + ": " + e);
                    }
                }
                // The success size is the local file length; a failure reports 0.
                if (listener != null) {
                    if (ok) {
                        listener.onUploadProgress(FTP_UPLOAD_SUCCESS, file.length(), file);
                    } else {
                        listener.onUploadProgress(FTP_UPLOAD_FAIL, 0, file);
                    }
                }
            }
        } finally {
            // In finally, so the connection is closed as requested even when a listener throws.
            if (isClose) {
                closeFTP();
            }
        }
    }

    /**
     * 退出登录并断开连接
     */
    public void closeFTP() {
        if (ftpClient.isConnected()) {
            try {
                // A failed logout still reaches disconnect through the inner finally.
                ftpClient.logout();
            } catch (IOException e) {
                Log.e(TAG, "logout: " + e);
            } finally {
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    Log.e(TAG, "disconnect: " + e);
                }
            }
        }
    }

    /**
     * 进入远程目录，不存在的层级逐级创建；以 "/" 开头的从根目录开始，其余的从登录后的目录开始
     */
    private boolean changeToDirectory(String remoteDir) throws IOException {
        if (remoteDir == null || remoteDir.length() == 0) {
            return true;
        }
        // Each call first resets to "/" or homeDir, so it does not depend on where the last upload
        // left the client. "/up/2/" walks up and then 2 from the root; "docs/x" walks docs and
        // then x from home.
        if (!ftpClient.changeWorkingDirectory(remoteDir.startsWith("/") ? "/" : homeDir)) {
            return false;
        }
        for (String dir : remoteDir.split("/")) {
            // split yields empty strings for leading or doubled slashes, and these are skipped.
            if (dir.length() == 0) {
                continue;
            }
            if (!ftpClient.changeWorkingDirectory(dir)) {
                // The makeDirectory result is ignored; only the second changeWorkingDirectory
                // decides whether the level counts as entered.
                ftpClient.makeDirectory(dir);
                if (!ftpClient.changeWorkingDirectory(dir)) {
                    Log.e(TAG, "cannot enter " + dir + " of " + remoteDir + ": " + ftpClient.getReplyString());
                    return false;
                }
            }
        }
        return true;
    }

    private boolean store(File file, String remoteName) throws IOException {
        // The stream is closed in finally whether storeFile returns true, returns false or throws.
        InputStream input = new FileInputStream(file);
        try {
            return ftpClient.storeFile(remoteName, input);
        } finally {
            input.close();
        }
    }

    /**
     * 上传进度监听：每个文件上传结束时以 "ftp文件上传成功" 或 "ftp文件上传失败" 回调一次（在上传线程）
     */
    public interface UploadProgressListener {
        /**
         * uploadSize is the local file length on success and 0 on failure.
         */
        void onUploadProgress(String currentStep, long uploadSize, File file);
    }
}
