/*
 * Uploads local files to an FTP server with Apache Commons Net. Three methods drive an FTPClient
 * directly: they connect, log in, require a positive reply, optionally walk into or create a
 * nested directory under a root, switch to binary passive transfers, store the file, and then
 * disconnect in a finally block. The other three pass connection details, local paths and, for
 * progress, an UploadProgressListener to FTPManager. Failures are mostly printed and turned into a
 * false result or silence rather than thrown, so callers should rely on the boolean where a method
 * returns one.
 */
package com.zenreren.remoteconference.util.ftp;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP上传工具
 */
public class FtpUpload {

    /**
     * 上传一个文件到根路径下的多级目录中
     *
     * @param hostname
     * @param root      根路径
     * @param username
     * @param password
     * @param port      端口
     * @param localPath 本地文件路径
     * @param path      文件所在的目录名路径， 如wav,wav/123
     * @param fileName  上传后的文件名
     * @return
     */
    public static boolean uploadFile(String hostname, String root, String username, String password, int port,
                                     String localPath, String path, String fileName) {
        // flag stays false until storeFile runs, so a failed login or any failure before the store
        // reports false.
        boolean flag = false;
        try {
            FTPClient ftpClient = new FTPClient();
            try {
                ftpClient.connect(hostname, port);
                int reply;
                boolean isLogin = ftpClient.login(username, password);
                reply = ftpClient.getReplyCode();
                // Both the login result and the reply code must pass. A false login or a reply
                // outside 200-299 returns false, and the finally block below still disconnects.
                if (!isLogin || !FTPReply.isPositiveCompletion(reply)) {
                    return flag;
                }
                ftpClient.changeWorkingDirectory(root);// 切换到根目录
                //循环创建 用户的多级路径
                String[] childPath = path.split("/");
                // Splitting "wav/123" gives ["wav","123"]. The loop enters wav, creating it if the
                // change fails, then enters 123 inside it, so the file lands in root/wav/123. A
                // leading or doubled slash yields an empty segment, which is also sent as a
                // directory name.
                for (int i = 0; i < childPath.length; i++) {
                    //已经存在就进入到目录 没有就创建目录
                    if (!ftpClient.changeWorkingDirectory(childPath[i])) {
                        // The result of makeDirectory is only logged as "true" or "false". If
                        // creation fails, the next change also fails and the client stays in the
                        // parent directory.
                        Log.e("makeDirectory", ftpClient.makeDirectory(childPath[i]) + "");
                        ftpClient.changeWorkingDirectory(childPath[i]);
                    }
                }
                // 1024 * 1024 * 10 = 10,485,760 bytes of transfer buffer.
                ftpClient.setBufferSize(1024 * 1024 * 10);
                ftpClient.setControlEncoding("GBK");
                // In passive mode the client opens the data connection to the server. The setting
                // applies to transfers started after this call, so it must come before storeFile.
                ftpClient.enterLocalPassiveMode();// 设置被动模式
                FileInputStream input = new FileInputStream(localPath);
                try {
                    // Binary type sends the bytes unchanged instead of translating line endings as
                    // ASCII transfers do.
                    ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);// 设置传输协议
                    // flag takes the boolean returned by storeFile.
                    flag = ftpClient.storeFile(fileName, input);// 上传文件
                } finally {
                    // Closing in finally releases the local file even when storeFile throws.
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // This wrapper, and the one thrown from disconnect, are caught by the outer catch
                // below, so the method returns flag instead of throwing.
                throw new RuntimeException("FTP客户端出错！", e);
            } finally {
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException("关闭FTP连接发生异常！", e);
                }
            }
        } catch (Exception e) {
            // Everything thrown above ends here. If only the disconnect failed after a successful
            // store, flag is already true and true is returned.
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * FTP上传
     *
     * @param hostname   ip地址
     * @param port       端口
     * @param username   用户名
     * @param password   密码
     * @param localPath  本地文件路径
     * @param remotePath FTP路径
     * @return boolean
     */
    public static boolean uploadFile(String hostname, int port, String username, String password, String localPath, String remotePath) {
        // Connect and upload are both FTPManager calls. && skips the upload when connect returns
        // false.
        boolean flag = false;
        try {
            FTPManager manager = new FTPManager(hostname, port, username, password);
            // closeFTP runs, and flag becomes true, only when both connect and upload succeed. Any
            // exception returns false.
            if (manager.connect() && manager.uploadFile(localPath, remotePath)) {
                manager.closeFTP();
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return flag;
    }

    /**
     * 上传多个文件的工具类,上传完成返回 true,失败返回 false
     *
     * @param hostname
     * @param port     端口
     * @param root     根路径 就称root吧
     * @param username
     * @param password
     * @param path     文件所在的目录名路径， 如wav,wav/123
     * @param fileName 上传文件路径列表
     * @return
     */
    public boolean uploadFiles(String hostname, int port, String root, String username, String password, String path, ArrayList<String> fileName) {
        // Uploads a list of local files into root/path over one connection. Each file is stored
        // under its bare name from File.getName(), so "/sdcard/a/rec.wav" becomes "rec.wav".
        FTPClient ftpClient = new FTPClient();
        boolean flag = false;
        try {
            ftpClient.connect(hostname, port);
            int reply;
            boolean isLogin = ftpClient.login(username, password);
            reply = ftpClient.getReplyCode();
            if (!isLogin || !FTPReply.isPositiveCompletion(reply)) {
                return flag;
            }
            ftpClient.changeWorkingDirectory(root);// 切换到根目录
            //循环创建 用户的多级路径
            String[] childPath = path.split("/");
            for (int i = 0; i < childPath.length; i++) {
                //已经存在就进入到目录 没有就创建目录
                if (!ftpClient.changeWorkingDirectory(childPath[i])) {
                    Log.e("makeDirectory", ftpClient.makeDirectory(childPath[i]) + "");
                    ftpClient.changeWorkingDirectory(childPath[i]);
                }
            }
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);// 设置传输协议
            // This buffer is 1024 bytes, unlike the 10 MiB used by the single-file root/path
            // variant.
            ftpClient.setBufferSize(1024);
            ftpClient.setControlEncoding("GBK");
            ftpClient.enterLocalPassiveMode();
            //循环上传
            for (String filename : fileName) {
                File file = new File(filename);
                FileInputStream stream = new FileInputStream(file);
                try {
                    // The first storeFile that returns false ends the method with false. Files
                    // already stored stay on the server, and later ones are not tried.
                    if (!ftpClient.storeFile(file.getName(), stream)) {
                        return flag;
                    }
                } finally {
                    stream.close();
                }
            }
            // Reached only when every file was stored, which includes an empty list, so an empty
            // list returns true.
            flag = true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // FTP and file I/O errors are printed and yield false. A disconnect failure here
                // is also only printed.
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * 上传一个文件的工具类,上传完成返回 true,失败返回 false
     *
     * @param hostname
     * @param port
     * @param username
     * @param password
     * @param localPath   本地路径
     * @param convertPath 文件名
     * @return
     */
    public static boolean uploadFile(String hostname, String port, String username, String password,
                                     String localPath, String convertPath) {
        FTPClient ftpClient = new FTPClient();
        boolean flag = false;
        try {
            // Integer.parseInt throws NumberFormatException for a non-numeric port. Only
            // IOException is caught, so that exception reaches the caller after the finally block
            // disconnects.
            ftpClient.connect(hostname, Integer.parseInt(port));
            int reply;
            boolean isLogin = ftpClient.login(username, password);
            reply = ftpClient.getReplyCode();
            if (!isLogin || !FTPReply.isPositiveCompletion(reply)) {
                return flag;
            }

            ftpClient.setBufferSize(1024);
            ftpClient.setControlEncoding("GBK");
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);// 设置传输协议
            ftpClient.enterLocalPassiveMode();
            // localPath and convertPath are joined with no separator, so localPath must end with
            // one. For example, "/sdcard/rec/" + "a.wav" reads /sdcard/rec/a.wav and stores it as
            // a.wav in the directory the login starts in.
            FileInputStream input = new FileInputStream(localPath + convertPath);
            try {
                flag = ftpClient.storeFile(convertPath, input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                // Unlike the IOException catch above, a disconnect failure here escapes as a
                // RuntimeException and the upload result is lost.
                throw new RuntimeException("关闭FTP连接发生异常！", e);
            }
        }
        return flag;
    }


    /**
     * 上传一个文件
     *
     * @param path      服务器ip
     * @param port
     * @param username
     * @param password
     * @param fileName  本地文件完整路径
     */
    public static void uploadFile(String path, int port, String username, String password, String localPath, String fileName, boolean flag, FTPManager.UploadProgressListener listener) {

        FTPManager ftp = null;
        // fileName is wrapped in a File, and FTPManager.uploadSingleFile handles connection and
        // transfer, with localPath, flag and listener passed through unchanged. Any exception is
        // printed and not rethrown.
        File f = new File(fileName);
        try {
            ftp = new FTPManager(path, port, username, password);
            ftp.uploadSingleFile(f, localPath, flag, listener);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实现 多文件上传
     *
     * @param path      服务器ip
     * @param port      端口
     * @param username
     * @param password
     * @param fileName  本地文件完整路径列表
     */
    public static void uploadFiles(String path, int port, String username, String password, String localPath, List<String> fileName, boolean flag, FTPManager.UploadProgressListener listener) {

        FTPManager ftp = null;
        // The list order is kept: each path becomes a File in the same position before
        // uploadMultiFile receives them. A null list throws at size(), outside the try, so that
        // exception reaches the caller.
        LinkedList<File> files = new LinkedList<File>();
        for (int i = 0; i < fileName.size(); i++) {
            File f1 = new File(fileName.get(i));
            files.add(f1);
        }
        try {
            ftp = new FTPManager(path, port, username, password);
            ftp.uploadMultiFile(files, localPath, flag, listener);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
