/*
 * Wraps an Apache Commons Net FTPClient, set up from an FTPCfg, to read files from a server.
 * openConnect (or connect, which turns its exceptions into false) opens the control connection,
 * logs in, and sets passive mode, binary type and the control charset. Listing methods and
 * getFTPFile then query the server. getRemoteFileStream opens a download stream, which may start
 * at an offset given beforehand through setRestartOffset. After the stream is read, isDone must be
 * called before any other command; close logs out and disconnects.
 */
package com.zenreren.FTP;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * FTP下载客户端接口
 */
public class FTPClientProxy {
    FTPClient ftpClient;
    FTPCfg config;
    /**
     * Static, so every instance shares it; it starts as GBK and the code only ever sets it to
     * UTF-8, never back.
     */
    private static String LOCAL_CHARSET = "GBK";
    /**
     * Replaced with a new list on each listFiles call.
     */
    private List<FTPFile> list;

    protected FTPClientProxy(FTPCfg config){
        ftpClient = new FTPClient();
        this.config = config;
        list = new ArrayList<FTPFile>();
    }

    public FTPCfg getConfig(){
        return config;
    }

    /***
     * 连接到FTP服务器，连接失败时打印异常并返回false
     *
     */
    public boolean connect(){
        try {
            openConnect();
        } catch (Exception  e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void openConnect() throws Exception {
        //连接
        ftpClient.connect(config.address,config.port);
        //检查连接的返回码
        int reply = ftpClient.getReplyCode();
        // Disconnects before throwing so a refused connection leaves no socket open; connect
        // reports this as false.
        if(!FTPReply.isPositiveCompletion(reply)){
            ftpClient.disconnect();//失败的话断开
            throw new IOException("connect fail: " + reply);
        }
        ftpClient.login(config.user,config.pass);
        reply = ftpClient.getReplyCode();
        if(!FTPReply.isPositiveCompletion(reply)){
            //断开
            ftpClient.disconnect();
            throw new IOException("connect fail: " + reply);
        }
        // Uses the first word of the system reply to pick the listing parser, e.g. "UNIX Type: L8"
        // gives "UNIX".
        FTPClientConfig conf = new FTPClientConfig(ftpClient.getSystemType().split(" ")[0]);
        conf.setServerLanguageCode("zh");
        ftpClient.configure(conf);
        //使用被动模式传输数据
        ftpClient.enterLocalPassiveMode();
        //设置上传文件的类型为二进制类型
        ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
        //设置文件操作的编码
        if(FTPReply.isPositiveCompletion(ftpClient.sendCommand( "OPTS UTF8", "ON"))){	//开启服务器对UTF-8的支持，如果服务器支持就用UTF-8编码，否则仍使用默认编码
            LOCAL_CHARSET = "UTF-8";
        }
        // Later commands encode path names with this charset, so non-ASCII names depend on whether
        // the server accepted UTF-8.
        ftpClient.setControlEncoding(LOCAL_CHARSET);
    }

    /***
     * 登录
     *
     */
    public boolean login(){
        // Does not connect by itself; connect or openConnect must have run first.
        if(!ftpClient.isConnected()){
            return false;
        }
        try {
            boolean result =  ftpClient.login(config.user, config.pass);
            if(!result){
                return false;
            }
            ftpClient.setFileType(7);
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取指定路径下的所有文件
     */
    public FTPFile[] getFTPFiles(String path){
        try {
            FTPFile[] files = ftpClient.listFiles(path);
            return files;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when listing throws, so callers must check for null; listFiles instead
        // passes the IOException on.
        return null;
    }

    /**
     * Each call returns a fresh list holding only the entries of the given path.
     */
    public List<FTPFile> listFiles(String path) throws IOException {
        FTPFile[] files = ftpClient.listFiles(path);
        list = new ArrayList<FTPFile>();
        for (FTPFile f :
                files) {
            list.add(f);
        }
        return list;
    }

    /**
     * 获取指定文件信息
     */
    public FTPFile getFTPFile(String filePath){
        try {
            Log.d("", "getFTPFile.........."+filePath);
            // Asks the server for one entry's details; on IOException the error is logged and null
            // is returned.
            FTPFile file = ftpClient.mlistFile(filePath);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("", "getFTPFile null..........");
        }
        return null;
    }

    /**
     * 获取远程文件的输入流
     */
    public InputStream getRemoteFileStream(String remote){
        InputStream input = null;
        try {
            // Only prints a message on a bad reply code; the download is still tried.
            int i = ftpClient.getReplyCode();
            if(!FTPReply.isPositiveCompletion(i)) {
                System.out.println("FTP服务器拒绝连接");
            }
            String url = remote;
            System.out.println("download url========="+ url);
            // Null here means the transfer did not start; a non-null stream must be closed and
            // then isDone called to read the transfer's final reply.
            input=ftpClient.retrieveFileStream(url);
        }catch(Exception e){
            e.printStackTrace();
        }

        return input;
    }

    /**
     * 关闭数据链接
     */
    public void close(){
        if (ftpClient.isConnected()) {
            try {
                // Even if logout fails, the finally block still disconnects.
                ftpClient.logout();
            } catch (IOException e) {
                e.printStackTrace();
            }finally{
                try {
                    ftpClient.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Affects the next retrieval, e.g. an offset of 1024 starts the download after the first 1024
     * bytes.
     */
    public void setRestartOffset(long offset) {
        ftpClient.setRestartOffset(offset);
    }

    public boolean isDone(){
        try {
            if(ftpClient.isConnected()){
                // True only if the server's final reply for the finished transfer is positive;
                // false when disconnected or on error.
                return ftpClient.completePendingCommand();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
