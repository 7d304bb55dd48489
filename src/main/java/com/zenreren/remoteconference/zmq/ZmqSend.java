/*
 * Sends UTF-8 text messages over a ZeroMQ REQ socket from one background thread, which starts as
 * soon as the instance is constructed. clientSendMsg appends bytes to the shared datas queue under
 * wlock and wakes the writer. The writer waits on wlock while the queue is empty, then drains it.
 * For each message it sends and blocks up to two seconds for the reply that a REQ socket needs
 * before its next send. A missing reply or stopWrite clears isWrite. The thread then leaves its
 * loop, clears the singleton and closes the socket, so the next getInstance builds a new sender.
 */
package com.zenreren.remoteconference.zmq;

import android.util.Log;

import com.zenreren.remoteconference.common.ConstDefine;
import com.zenreren.remoteconference.util.ToolUtil;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.zeromq.ZMQ;

public class ZmqSend {
    /**
     * Set true before the writer starts. It is cleared by stop or by a reply timeout, and either
     * one ends the writer for good.
     */
    private boolean isWrite = false;
    private WriteRunnable writeRunnable;
    private static ZmqSend mzmqSend;
    /**
     * Each Vector method is synchronized on its own, so the drain loop can read and remove while
     * write adds, without holding wlock.
     */
    private Vector<byte[]> datas = new Vector<byte[]>();
    private static final String TAG = "ZmqSend";
    public static ZmqSend getInstance(){
        if(mzmqSend==null){
            mzmqSend=new ZmqSend();

        }
        return mzmqSend;
    }
    /**
     * Every construction, including direct use of the constructor, starts its own thread and
     * connection.
     */
    public ZmqSend() {
        isWrite = true;
        writeRunnable = new WriteRunnable();
        new Thread(writeRunnable).start();
    }
    public void clientSendMsg(String str) {
        Log.i(TAG, "clientSendMsg: "+str);
        try {
            // UTF-8 support is required on every Java platform, so the catch does not run in
            // practice.
            writeRunnable.write(str.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    public void stopWrite() {

        writeRunnable.stop();

    }
    private class WriteRunnable implements Runnable {
        private Object wlock = new Object();

        public void write(byte[] bt) {
            synchronized (wlock) {
                datas.add(bt);
                wlock.notify();
            }
        }

        public void stop() {
            synchronized (wlock) {
                isWrite = false;
                wlock.notify();
                // With the singleton cleared here, a getInstance call right after stop builds a
                // new sender while the old thread may still be finishing.
                mzmqSend=null;

            }
        }

        @Override
        public void run() {
            // sendsocket
            ZMQ.Context context = ZMQ.context(1);
            ZMQ.Socket requester = context.socket(ZMQ.REQ);
            try {
                System.out.println("开始连接：WriteRunnable tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSendPort);
                requester.connect("tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSendPort);
                requester.setReceiveTimeOut(2000);
                System.out.println("连接成功：WriteRunnable tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqSendPort);
            } catch (Exception e) {
                e.printStackTrace();
            }

            while (isWrite && !Thread.currentThread().isInterrupted()) {

                synchronized (wlock) {

                    // The size check and the wait both happen under wlock, and write adds and
                    // notifies under the same lock. A message queued between the check and the
                    // wait therefore cannot be missed.
                    if (datas.size() <= 0) {
                        try {
                            wlock.wait();
                        } catch (InterruptedException e) {
                            continue;
                        }

                    }
                }

                // The lock is not held while sending and waiting for the reply, so write()
                // does not wait on the network.
                while (datas.size() > 0) {
                    // This loop is the only code that removes elements, so remove(0) drops the
                    // element just read.
                    byte[] data = datas.firstElement();
                    datas.remove(0);
                    // 已停止时丢弃队列中剩余的消息
                    if (!isWrite) {
                        synchronized (wlock) {
                            wlock.notify();
                        }
                        continue;
                    }

                    try {
                        Log.i(TAG, "run: wait send ");
                        requester.send(data, ZMQ.DONTWAIT);
                        ToolUtil.writeLogFile("发送ZMQ推送消息：" + new String(data), 1);
                        // 超时未收到应答时结束发送线程
                        byte[] reply = requester.recv(0);
                        if (reply != null) {
                            Log.i(TAG, "reply  " + reply);
                            Thread.sleep(1);
                        } else {
                            Log.i(TAG, "reply null " + reply);
                            isWrite = false;
                            synchronized (wlock) {
                                wlock.notify();
                            }
                            break;
                        }
                    } catch (Exception e) {
                        // The failure is printed and the drain moves on to the next message.
                        e.printStackTrace();
                    }

                }

            }
            // Runs once after the loop ends, so a later getInstance builds a fresh sender and
            // connection.
            mzmqSend=null;
            requester.close();
            Log.i(TAG, "run: TCP发送线程结束");

        }
    }
}
