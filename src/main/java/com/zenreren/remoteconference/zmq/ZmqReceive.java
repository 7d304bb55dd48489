/*
 * Subscribes over ZeroMQ to four message-type prefixes from the server named in ConstDefine. Each
 * received message is rebroadcast as an Android broadcast with action "LiveNewMsg", and its
 * content goes under an extra key chosen by its type. startReceive sets the volatile isReceiving
 * flag and then runs ReadRunnable on a new thread, which owns the ZeroMQ context and socket for
 * its whole life. stopReceive clears that flag, and the loop notices within the one-second receive
 * timeout before closing the socket and terminating the context.
 */
package com.zenreren.remoteconference.zmq;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenreren.remoteconference.common.ConstDefine;

import org.zeromq.ZMQ;

public class ZmqReceive extends Thread {
    public static final String ACTION_MESSAGE="LiveNewMsg";
    private volatile boolean isReceiving = false;
    private ReadRunnable readRunnable;
    private static ZmqReceive mZmqReceive;
    private Context mContext;
    private static final String TAG = "ZmqReceive";

    /**
     * Lazily creates the shared receiver. While an instance exists, the context passed on later
     * calls is ignored.
     */
    public static ZmqReceive getInstance(Context context){
        if(mZmqReceive == null){
            mZmqReceive = new ZmqReceive(context);
        }
        return mZmqReceive;
    }
    public ZmqReceive( Context context){
        mContext = context;
        readRunnable = new ReadRunnable();
    }

    /**
     * recvStr waits at most the receive timeout, so the loop sees the cleared flag even when no
     * message arrives. Clearing the instance makes the next getInstance build a fresh
     * receiver.
     */
    public void stopReceive() {
        readRunnable.stop();
        mZmqReceive = null;

    }

    /**
     * 开启接收线程
     */
    public void startReceive() {
        // The flag must be true before the thread starts, or the loop condition fails on its first
        // check and the thread exits at once. If the sleep is interrupted, the catch skips the
        // start, so no thread runs while the flag stays true.
        isReceiving = true;
        try {
            Thread.sleep(5);
            new Thread(readRunnable).start();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private class ReadRunnable implements Runnable {

        @Override
        public void run() {
            //TCP连接接收消息
            ZMQ.Context context = ZMQ.context(1);
            // A SUB socket passes only messages whose first frame begins with a subscribed prefix.
            // With no subscriptions, nothing arrives.
            ZMQ.Socket subscriber = context.socket(ZMQ.SUB);
            try {
                System.out.println("开始连接：ReadRunnable tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqReceivePort);
                // ZeroMQ connects asynchronously, so the success line means the call returned, not
                // that the server was reached. A thrown exception is only printed, and the loop
                // still runs.
                subscriber.connect("tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqReceivePort);
                System.out.println("连接成功：ReadRunnable tcp://" + ConstDefine.zmqServer + ":" + ConstDefine.zmqReceivePort);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Matching is by prefix, so a type such as "LMNM001" passes this filter. It then
            // matches no branch in sendMessage and is dropped.
            subscriber.subscribe("LMNM00".getBytes());
            subscriber.subscribe("LMME00".getBytes());
            subscriber.subscribe("LMMV00".getBytes());
            subscriber.subscribe("LMMQ00".getBytes());
            // Bounded wait so the loop can notice stop() without a further message.
            subscriber.setReceiveTimeOut(1000);
            while (isReceiving) {
                // 每条消息由类型帧和内容帧组成
                String type = subscriber.recvStr();
                // A null means the 1000 ms timeout elapsed. The loop goes back and rechecks the
                // flag.
                if (type == null) {
                    continue;
                }
                // Reads the content frame. If this read times out, info is null and is broadcast
                // as null.
                String info = subscriber.recvStr();
                sendMessage(mContext, type, info);
            }
            // The socket is closed before term, because term waits until every socket of the
            // context is closed.
            Log.e("HYL", "close recevier");
            subscriber.close();
            context.term();
        }

        private void stop() {
            isReceiving = false;
        }

    }


    /**
     * Runs on the receiving thread and maps each type to one extra key on the same action. Any
     * other type is logged and not broadcast.
     */
    public void sendMessage(Context context,String type, String info) {
        Log.i(TAG, "sendMessage: "+type+"-->"+info);
        if(type.equals("LMNM00")){
            Intent intent=new Intent();
            intent.setAction(ACTION_MESSAGE);
            intent.putExtra("class_info", info);
            context.sendBroadcast(intent);
        }else  if(type.equals("LMME00")){
            Intent intent=new Intent();
            intent.setAction(ACTION_MESSAGE);
            intent.putExtra("manage_info", info);
            context.sendBroadcast(intent);
        }else  if(type.equals("LMMV00")){
            Intent intent=new Intent();
            intent.setAction(ACTION_MESSAGE);
            intent.putExtra("vote_info", info);
            context.sendBroadcast(intent);
        }else  if(type.equals("LMMQ00")){
            Intent intent=new Intent();
            intent.setAction(ACTION_MESSAGE);
            intent.putExtra("question_info", info);
            context.sendBroadcast(intent);
        }

    }
}
